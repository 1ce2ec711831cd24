/*
 * Forwards real-time events from the service to a HiRealTimeListener and tags its log line with
 * val$name. Both methods pass their integer through filterResultCode first. The api constructor
 * argument is not stored.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealthkit.data.store.HiRealTimeListener;

public class RealTimeDataListenerCallback
extends IRealTimeDataCallback.Stub {
    public final String val$name;

    public final HiRealTimeListener val$callback;

    public RealTimeDataListenerCallback(HiHealthKitExtendApi api, String name, HiRealTimeListener callback) {
        this.val$name = name;
        this.val$callback = callback;
    }

    @Override
    public void onResult(int resultCode) {
        String str = this.val$name;
        Log.i("HiHealthKitExtend", str + " onResult: " + resultCode);
        this.val$callback.onResult(HiHealthError.filterResultCode(resultCode));
    }

    @Override
    public void onChange(int dataType, String data) {
        // dataType is filtered like a result code, and data is passed on unchanged and not logged.
        this.val$callback.onChange(HiHealthError.filterResultCode(dataType), data);
    }
}
