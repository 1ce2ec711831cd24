/*
 * Full-screen landscape video page. onCreate reads the "urlV" string extra from the launching
 * intent and passes it to the player view through a SuperPlayerModel. With no URL it shows a toast
 * and a fallback background and returns early, so playerView stays null and the back link is never
 * wired. Both the back link and onDestroy release the player and reset it unless it is in floating
 * mode.
 */
package com.selvilix.activity.mainpage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

/**
 * Module:   SuperPlayerActivity
 * <p>
 * Function: 视频播放页面
 * <p>
 */
public class SuperPlayerActivity extends ConnectStatus implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    public SuperPlayerView playerView;

    public String videoUrl;
    public TextView tvVideoComeBack;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_comeback) {
            // The player is released before the page closes, and the reset is skipped while the
            // player is in FLOAT mode.
            playerView.release();
            if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                playerView.resetPlayer();
            }
            destroyActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_super_player);
        RelativeLayout rlLayout = findViewById(R.id.ll_layout);
        videoUrl = getIntent().getStringExtra("urlV") ;
        // TextUtils.isEmpty treats a missing extra (null) and an empty string the same way.
        if(TextUtils.isEmpty(videoUrl)){
            Toast.makeText(SuperPlayerActivity.this,"error:no url in intent!",Toast.LENGTH_SHORT).show();
            rlLayout.setBackgroundResource(R.mipmap.bacv);
            return;
        }
        tvVideoComeBack = findViewById(R.id.video_comeback);
        tvVideoComeBack.setOnClickListener(this);
        playerView = findViewById(R.id.superVodPlayerView);
        SuperPlayerModel model = new SuperPlayerModel();
        // Only the url field of the model is set before playback starts.
        model.url = videoUrl;
        playerView.playWithModel(model);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 没有传入地址时播放器未创建
        if (playerView == null) {
            return;
        }
        playerView.release();
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT)
            playerView.resetPlayer();
    }
}
