/*
 * Passes the service's answer to a stop request on to the StopRealTimeSportDataTask's
 * sportCallback, as the raw resultCode alone.
 */
package com.huawei.hihealth;

import android.util.Log;

public class StopRealTimeSportDataCallback extends ICommonCallback.Stub {
    public final StopRealTimeSportDataTask outer;

    public StopRealTimeSportDataCallback(StopRealTimeSportDataTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int resultCode, String message) {
        Log.i("HiHealthKitExtend", "stopRealTimeSportData resultCode = " + resultCode);
        outer.sportCallback.onResult(resultCode);
    }
}
