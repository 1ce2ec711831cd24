package com.huawei.hihealth;

/**
 * Only binds the outer api through connect; no service call follows.
 */
public final class ConnectTask implements Runnable {
    public HiHealthKitExtendApi api;

    public ConnectTask (HiHealthKitExtendApi api) {
        this.api = api;
    }

    @Override
    public final void run() {
        HiHealthKitExtendApi.connect(this.api);
    }

}
