/*
 * Binder callback for getHealthyLivingData. Each onResult from the service is logged, then
 * forwarded to the task's capabilityCallback with the code passed through filterResultCode and the
 * message unchanged.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

public class HealthyLivingDataCallback extends ICommonCallback.Stub {
    public final GetHealthyLivingDataTask outer;

    public HealthyLivingDataCallback(GetHealthyLivingDataTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int resultCode, String message) {
        Log.i("HiHealthKitExtend", "getHealthyLivingData result:" + resultCode);
        outer.capabilityCallback.onResult(HiHealthError.filterResultCode(resultCode), message);
    }
}
