/*
 * Shows the teaching-course menu, which has a back button and three image entries, and sends every
 * tap to one click handler that switches on the view id. The purchased-courses entry opens the
 * video list only when the stored "tap_run" value is 2. The playback entry signs a request with a
 * seconds timestamp and an MD5 digest, fetches a list over HTTP, and passes the raw reply text to
 * the playback screen. A Handler opens the player screen when it gets a message whose what is 5.
 */
package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.TransformDataUtils;
import com.selvilix.utils.UtilsClick;
import com.xwdz.http.QuietOkHttp;
import com.xwdz.http.callback.StringCallBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 这是教学课程界面
 * 教学课程子项下包含 已购课程、直播回放、进入直播选项
 */
public class CoachingModelActivity extends ConnectStatus implements View.OnClickListener {
    public ImageButton backImageButton;
    public ImageView curriculumImageView;   //已购课程
    public ImageView playbackImageView;     //直播回放
    public ImageView liveImageView;         //进入直播
    public ImageView logoImage;
    public TextView titleText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_model);
        initView();
    }

    /**
     * Must run after setContentView in onCreate, or the lookups return null. Each clickable view
     * registers this activity as its listener, so onClick tells the views apart only by id.
     */
    public void initView() {
        logoImage = findViewById(R.id.basetitle_logo);
        titleText = findViewById(R.id.basetitle_logo_text);
        Glide.with(this).load(R.mipmap.logos).into(logoImage);
        titleText.setText("教学课程");

        backImageButton = findViewById(R.id.basetitle_back);

        backImageButton.setBackgroundResource(R.mipmap.newc_back_normal);

        backImageButton.setOnClickListener(this);

        curriculumImageView = findViewById(R.id.iv_curriculum);

        curriculumImageView.setOnClickListener(this);

        playbackImageView = findViewById((R.id.iv_playback));

        playbackImageView.setOnClickListener(this);

        liveImageView = findViewById(R.id.iv_live);

        liveImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basetitle_back:
                destroyActivity();
                break;

            // 已购课程
            case R.id.iv_curriculum:
                // A tap that UtilsClick.isInvalidClick rejects, using a 300 window, returns before
                // any work, so repeated taps cannot open the list twice.
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                // The value is read through ConnectStatus. Only 2 opens the list, with itemId 4.
                // Any other value, including whatever getInt gives for an unset key, shows the
                // no-courses toast.
                int tap_run = getInt("tap_run");
                if (tap_run == 2) {
                    Map<String, Object> device = new HashMap<String, Object>();
                    device.put("itemId", 4);
                    activityPageChange(ChooseVideoChildItemActivity.class, device, false);
                } else {
                    toast("暂无课程");
                }

                break;
            // 直播回放
            case R.id.iv_playback:

                //直播回放
                if (UtilsClick.isInvalidClick(v, 300)) {
                    return;
                }
                int itemCodeList = 0;
                // The signature string is "00" plus the seconds value plus the key, hashed with
                // MD5. For example, time 12345 gives s1 "0012345", and then the key is appended
                // before hashing.
                long currentTimeMillis = System.currentTimeMillis();
                long time = currentTimeMillis / 1000L;
                String n = "00";
                String s1 = n + time;
                String k = "YOUR_SIGN_SECRET";
                String result = s1 + k;
                String sign = TransformDataUtils.md5Encoding(result);
                int itemCode = 0;
                String url = "http://courses.example/getvsmlist";
                // mtype and apptype are both sent as "0". The time parameter carries the same
                // seconds value that went into sign, so the two always match.
                QuietOkHttp.get(url).addParams("mtype", itemCode + "").addParams("apptype", itemCodeList + "")
                        .addParams("time", time + "")
                        .addParams("sign", sign)
                        .addParams("moduleName", "2")
                        .addHeaders("method", "get")
                        .execute(new StringCallBack() {
                    @Override
                    public void a(Call call, String response) {
                        Map<String, Object> device = new HashMap<String, Object>();
                        device.put("message", response);
                        activityPageChange(LivePlaybackActivity.class, device, false);
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });


                break;

            case R.id.iv_live:

                break;


        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. A
     * message with what 5 must carry a non-null obj, because its toString() becomes the "urlV"
     * value given to SuperPlayerActivity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5) {
                Map<String, Object> device = new HashMap<String, Object>();
                device.put("urlV", msg.obj.toString());
                activityPageChange(SuperPlayerActivity.class, device, false);
            }
        }
    };
}
