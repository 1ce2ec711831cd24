package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

public class HiHealthKitExtendApi$26$1 extends ICommonCallback.Stub {
    public final HiHealthKitExtendApi$26 outer;

    public HiHealthKitExtendApi$26$1(HiHealthKitExtendApi$26 outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int resultCode, String message) {
        Log.i("HiHealthKitExtend", "getHealthyLivingData result:" + resultCode);
        outer.capabilityCallback.onResult(HiHealthError.filterResultCode(resultCode), message);
    }
}
