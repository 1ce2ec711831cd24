package com.huawei.hihealth;

import com.huawei.hihealth.error.HiHealthError;

public class HiHealthKitExtendApi$20$1 extends ICommonCallback.Stub {
    public final HiHealthKitExtendApi$20 outer;

    public HiHealthKitExtendApi$20$1(HiHealthKitExtendApi$20 outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int errorCode, String message) {
        // The code is filtered but the service message is forwarded unchanged. resultCallback must
        // be non-null here.
        this.outer.resultCallback.onResult(HiHealthError.filterResultCode(errorCode), message);
    }
}
