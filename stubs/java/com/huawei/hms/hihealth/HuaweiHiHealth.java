// Stand-in for Huawei Health Kit's entry (com.huawei.hms.hihealth.HuaweiHiHealth).
package com.huawei.hms.hihealth;

import android.content.Context;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiHiHealth {

    public static SettingController getSettingController(Context context, AuthHuaweiId account) {
        return new SettingController();
    }
}
