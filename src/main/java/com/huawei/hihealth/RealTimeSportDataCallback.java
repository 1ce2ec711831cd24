/*
 * Relays live sport callbacks from the service to the sportCallback of the
 * StartRealTimeSportDataTask that registered it, logging each call first.
 */
package com.huawei.hihealth;

import android.os.Bundle;
import android.util.Log;

public class RealTimeSportDataCallback extends ISportDataCallback.Stub {
    public final StartRealTimeSportDataTask outer;

    public RealTimeSportDataCallback(StartRealTimeSportDataTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int errCode) {
        Log.i("HiHealthKitExtend", "startRealTimeSportData onResult errCode = " + errCode);
        // errCode is forwarded as received, without the filterResultCode mapping other callbacks
        // apply, so host codes from 1000 up can reach the caller.
        outer.sportCallback.onResult(errCode);
    }

    @Override
    public void onDataChanged(int sportState, Bundle bundle) {
        Log.i("HiHealthKitExtend", "startRealTimeSportData onDataChanged sportState = " + sportState);
        Log.i("HiHealthKitExtend", "startRealTimeSportData onDataChanged bundle = " + bundle);
        outer.sportCallback.onDataChanged(sportState, bundle);
    }
}
