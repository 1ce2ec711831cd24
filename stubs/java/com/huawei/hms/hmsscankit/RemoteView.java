// Stand-in for Huawei Scan Kit's camera scan view (com.huawei.hms.hmsscankit.RemoteView). This host
// has no camera: the code the camera would see is read from the system property "hms.scan.code"
// when the view resumes, and handed to the callback as a scan of the asked format.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private final int format;
    private OnResultCallback callback;
    private boolean resumed;

    RemoteView(Activity activity, int format) {
        super(activity);
        this.format = format;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        String code = System.getProperty("hms.scan.code");
        if (code != null) {
            post(() -> {
                if (resumed && callback != null) {
                    callback.onResult(new HmsScan[] {new HmsScan(code, format)});
                }
            });
        }
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        callback = null;
    }

    public static class Builder {
        private Activity context;
        private int format = HmsScan.QRCODE_SCAN_TYPE;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, format);
        }
    }
}
