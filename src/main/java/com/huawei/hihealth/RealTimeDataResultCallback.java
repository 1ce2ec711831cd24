/*
 * Lets callers that pass a plain ResultCallback receive real-time data, with every delivery going
 * through notifyCallback instead of calling the callback directly. val$api is stored but not read
 * in these methods.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

/**
 * Does the same forwarding as RealTimeDataListenerCallback, but into a ResultCallback. onResult carries
 * the code's message as the value.
 */
public class RealTimeDataResultCallback
extends IRealTimeDataCallback.Stub {
    public final HiHealthKitExtendApi val$api;

    public final String val$name;

    public final ResultCallback val$callback;

    public RealTimeDataResultCallback(HiHealthKitExtendApi api, String name, ResultCallback callback) {
        this.val$api = api;
        this.val$name = name;
        this.val$callback = callback;
    }

    @Override
    public void onResult(int resultCode) {
        String str = this.val$name;
        Log.i("HiHealthKitExtend", str + " onResult: " + resultCode);
        // The filtered code is used both as the code and as the key for the message, so the two
        // always agree.
        int errorCode = HiHealthError.filterResultCode(resultCode);
        HiHealthKitExtendApi.notifyCallback(this.val$callback, errorCode, HiHealthError.getErrorMessage(errorCode));
    }

    @Override
    public void onChange(int dataType, String data) {
        // The filtered dataType is sent as the code and the raw data string as the value, so
        // status and change events reach the same callback.
        HiHealthKitExtendApi.notifyCallback(this.val$callback, HiHealthError.filterResultCode(dataType), data);
    }
}
