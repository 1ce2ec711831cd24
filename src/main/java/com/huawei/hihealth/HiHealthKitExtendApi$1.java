package com.huawei.hihealth;

/**
 * Only binds the outer api through connect; no service call follows.
 */
public final class HiHealthKitExtendApi$1 implements Runnable {
    public HiHealthKitExtendApi api;

    public HiHealthKitExtendApi$1 (HiHealthKitExtendApi api) {
        this.api = api;
    }

    @Override
    public final void run() {
        HiHealthKitExtendApi.connect(this.api);
    }

}
