/*
 * Shows a small dialog-sized window that lists screen-mirroring receivers found by LelinkSourceSDK
 * and starts mirroring to the chosen one. onCreate sizes the window, asks for storage read
 * permission if it is denied, registers the browse and bind listeners and starts browsing. It then
 * builds UIHandler and the list. Browse results reach mBrowseListener on the SDK's side and are
 * posted to UIHandler as what 100, which refreshes the adapter on the main thread. Tapping an item
 * records it in selectedInfo and in the adapter. Open mirrors to that device and closes the page,
 * and close stops playback and closes the page.
 */
package com.selvilix.activity.mainpage;

import android.Manifest;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.selvilix.activity.adapter.BrowseAdapter;
import com.selvilix.ledongymphone.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class LeBoActivity extends Activity implements View.OnClickListener {
    public RecyclerView browseList;
    public LinearLayoutManager layoutManager;
    public Button openButton, closeButton;
    public BrowseAdapter browseAdapter;
    /**
     * Sent with the storage permission request so the result can be matched to it.
     */
    public int permissionRequestCode = 100;
    public LelinkServiceInfo selectedInfo;
    public UIHandler uiHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebo);

        // Sets the window size from dimension resources, so the page appears as a fixed-size
        // panel.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.dp_410);
        lp.height = (int) getResources().getDimension(R.dimen.dp_280);
        getWindow().setAttributes(lp);

        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            //存储读取权限未被允许  获取
            ActivityCompat.requestPermissions(LeBoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        LelinkSourceSDK.getInstance()
                .setBrowseResultListener(mBrowseListener)
                .setBindSdkListener(mBindListener);
        // Browsing starts before uiHandler is assigned on the next line. Results that arrive in
        // that gap are dropped by the null check in onBrowse.
        LelinkSourceSDK.getInstance().startBrowse();
        uiHandler = new UIHandler(LeBoActivity.this);
        closeButton = (Button) findViewById(R.id.btn_close);
        openButton = (Button) findViewById(R.id.btn_open);
        browseList = (RecyclerView) findViewById(R.id.recycler_browse);
        layoutManager = new LinearLayoutManager(LeBoActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        browseList.setLayoutManager(layoutManager);
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        browseAdapter = new BrowseAdapter(getApplicationContext());
        browseList.setAdapter(browseAdapter);
        // A tap stores the device both here and in the adapter, then redraws the whole list so the
        // selection mark moves.
        browseAdapter.setOnItemClickListener(new BrowseAdapter.OnItemClickListener() {

            @Override
            public void onClick(int position, LelinkServiceInfo info) {
                LeBoActivity.this.selectedInfo = info;
                browseAdapter.setSelectInfo(LeBoActivity.this.selectedInfo);
                browseAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts all results except codes -1 and -2 to UIHandler as what 100 with the list as obj. The
     * two failure codes post a toast Runnable, so the toast is always shown on the main thread.
     */
    public IBrowseListener mBrowseListener = new IBrowseListener() {

        @Override
        public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
            Log.i("LeBoActivity", "-------------->list size : " + list.size());
            // -1、-2 时提示授权失败，其余情况把搜索结果交给 UIHandler
            if (resultCode != -1 && resultCode != -2) {
                if (uiHandler != null) {
                    uiHandler.sendMessage(Message.obtain(null, 100, list));
                }
            } else {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }

    };
    /**
     * Sets the SDK option whether or not the bind succeeded.
     */
    public IBindSdkListener mBindListener = new IBindSdkListener() {

        @Override
        public void onBindCallback(boolean success) {
            Log.i("onBindCallback", "--------->" + success);
            LelinkSourceSDK.getInstance().setOption(1048592, true);
        }
    };

    /**
     * Static, with only a WeakReference to the activity, so pending messages do not keep a closed
     * page alive. Once the page is collected, messages are ignored.
     */
    public static class UIHandler extends Handler {

        public WeakReference<LeBoActivity> mActivity;

        public UIHandler(LeBoActivity activity) {
            mActivity = new WeakReference<LeBoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LeBoActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // 100：搜索结果，101：提示信息，102：连接成功
            switch (msg.what) {
                // arg1 chooses the protocol label: 1 is Lelink, 3 is DLNA, 5 is NEW_LELINK, and
                // anything else is IM. For example, arg1 3 with device name "Room" shows "DLNA
                // Room连接成功". The connected device also becomes selectedInfo.
                case 102:
                    try {
                        if (msg.obj != null) {
                            LelinkServiceInfo info = (LelinkServiceInfo) msg.obj;
                            String head;
                            if (msg.arg1 == 1) {
                                head = "Lelink";
                            } else if (msg.arg1 == 3) {
                                head = "DLNA";
                            } else if (msg.arg1 == 5) {
                                head = "NEW_LELINK";
                            } else {
                                head = "IM";
                            }
                            Toast.makeText(activity, head + "  " + info.getName() + "连接成功",
                                    Toast.LENGTH_SHORT).show();
                            activity.selectedInfo = info;
                        }
                    } catch (Exception e) {
                        Log.w("LeBoActivity", e);
                    }
                    break;
                case 100:
                    try {
                        if (msg.obj != null) {
                            // The cast is unchecked. A wrong payload type fails inside the adapter
                            // update and is caught and logged rather than crashing.
                            List<LelinkServiceInfo> list = (List<LelinkServiceInfo>) msg.obj;
                            activity.browseAdapter.updateDatas(list);
                        }
                    } catch (Exception e) {
                        Log.w("LeBoActivity", e);
                    }
                    break;

                // Has no break, so it falls into default, which only breaks.
                case 101:
                    if (msg.obj != null) {
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Mirrors to selectedInfo, so that field and the adapter's selection must name the same
     * device. Item clicks and connection messages set selectedInfo.
     */
    public void startMirror() {
        if (browseAdapter.getSelectInfos().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请选择设备!", Toast.LENGTH_SHORT).show();
            return;
        }
        LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
        playerInfo.setLelinkServiceInfo(selectedInfo);
        LelinkSourceSDK.getInstance().startMirror(playerInfo);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                // Stops any running playback or mirroring before closing, so closing this page
                // also ends the session.
                LelinkSourceSDK.getInstance().stopPlay();
                finish();
                break;
            case R.id.btn_open:
                // Open needs both checks to pass: here the adapter's single selection must be
                // non-null, and startMirror then requires its selection list to be non-empty. Each
                // check has its own toast.
                if (browseAdapter.getSelectInfo() != null) {
                    startMirror();
                } else {
                    Toast.makeText(getApplicationContext(), "没有可镜像设备",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
