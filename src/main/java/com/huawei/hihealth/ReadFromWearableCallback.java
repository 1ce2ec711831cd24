/*
 * Receives a wearable read result and any returned bytes. It writes the bytes into the task's
 * OutputStream and reports the outcome to the task's ResultCallback.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.io.IOException;

public class ReadFromWearableCallback extends IReadCallback.Stub {
    public final ReadFromWearableTask outer;

    public ReadFromWearableCallback (ReadFromWearableTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int errorCode, String message, byte[] data) {
        // Only code 0 writes data. A null stream or null data skips the write but still reports
        // success, and any other code is filtered and reported without touching the stream.
        if (errorCode == 0) {
            try {
                if (this.outer.stream != null && data != null) {
                    this.outer.stream.write(data);
                }
            } catch (IOException e) {
                Log.i("HiHealthKitExtend", "readFromWearable IOException");
                HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback,
                        1, HiHealthError.getErrorMessage(1));
                return;
            }

            this.outer.resultCallback.onResult(0, message);
        } else {
            int resultCode = HiHealthError.filterResultCode(errorCode);
            this.outer.resultCallback.onResult(resultCode, message);
        }

    }
}
