// Stand-in for Huawei Health Kit's options (com.huawei.hms.hihealth.HiHealthOptions).
package com.huawei.hms.hihealth;

public class HiHealthOptions {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public HiHealthOptions build() {
            return new HiHealthOptions();
        }
    }
}
