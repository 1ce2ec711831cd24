package com.huawei.hihealth;

import android.util.Log;

public class HiHealthKitExtendApi$25$1 extends ICommonCallback.Stub {
    public final HiHealthKitExtendApi$25 outer;

    public HiHealthKitExtendApi$25$1(HiHealthKitExtendApi$25 outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int resultCode, String message) {
        Log.i("HiHealthKitExtend", "stopRealTimeSportData resultCode = " + resultCode);
        outer.sportCallback.onResult(resultCode);
    }
}
