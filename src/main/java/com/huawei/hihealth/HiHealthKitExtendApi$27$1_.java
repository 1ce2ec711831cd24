package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

public class HiHealthKitExtendApi$27$1_ extends ICommonCallback.Stub {
    public final HiHealthKitExtendApi$27 outer;

    public HiHealthKitExtendApi$27$1_(HiHealthKitExtendApi$27 outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int errCode, String message) {
        Log.i("HiHealthKitExtend", "getSwitch onResult errCode = " + errCode);
        HiHealthKitExtendApi.notifyResult(outer.resultCallback, HiHealthError.filterResultCode(errCode), message);
    }
}
