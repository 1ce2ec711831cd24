/*
 * Hosts a RemoteView QR-code scanner inside the scan_layout frame and closes the page once a
 * usable code is read. onCreate builds the scanner, sets its callback and adds it to the frame.
 * Each lifecycle callback forwards to the matching RemoteView method after the superclass call, so
 * the scanner follows the page's start, resume, pause, stop and destroy. The back button calls
 * destroyActivity without calling setResult.
 */
package com.selvilix.activity.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

/**
 * 扫描二维码（自定义扫码界面），扫到后把 HmsScan 以 "scanResult" 返回给调用页面。
 * 相机权限由调用页面申请。
 */
public class DefinedActivity extends ConnectStatus implements View.OnClickListener {
    public ImageButton backButton;
    public FrameLayout scanLayout;
    public RemoteView remoteView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defined);
        backButton = findViewById(R.id.basetitle_back);
        backButton.setBackgroundResource(R.mipmap.newc_back_normal);
        backButton.setOnClickListener(this);

        scanLayout = findViewById(R.id.scan_layout);
        // Only QR codes are requested from the scanner; other barcode formats are not decoded.
        remoteView = new RemoteView.Builder().setContext(this).setFormat(HmsScan.QRCODE_SCAN_TYPE).build();
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // A scan counts only when the array is non-empty and its first entry has a
                // non-blank originalValue; later entries are ignored. A null or empty result
                // returns without doing anything, and the page stays open.
                if (result != null && result.length > 0 && result[0] != null
                        && !TextUtils.isEmpty(result[0].originalValue)) {
                    Intent intent = new Intent();
                    // The whole HmsScan object is passed rather than only its text, so the calling
                    // page can read its other fields too.
                    intent.putExtra("scanResult", result[0]);
                    // The result is set before destroyActivity so that it is already attached when
                    // the page closes.
                    setResult(RESULT_OK, intent);
                    destroyActivity();
                }
            }
        });
        // RemoteView gets its own onCreate call with the activity's saved state, after its
        // callback is set and before it is added to the layout.
        remoteView.onCreate(savedInstanceState);
        scanLayout.addView(remoteView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.basetitle_back) {
            destroyActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }
}
