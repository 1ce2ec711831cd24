// Stand-in for Huawei ID's entry (com.huawei.hms.support.hwid.HuaweiIdAuthManager): makes the
// sign-in service and keeps the account signed in.
package com.huawei.hms.support.hwid;

import android.content.Context;

import com.huawei.hms.hihealth.HiHealthOptions;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.Collections;

public class HuaweiIdAuthManager {
    private static volatile AuthHuaweiId authResult;

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(context, params);
    }

    public static AuthHuaweiId getAuthResult() {
        return authResult;
    }

    public static void setAuthResult(AuthHuaweiId account) {
        authResult = account;
    }

    // The signed-in account, or one with no scopes granted while nobody is signed in.
    public static AuthHuaweiId getExtendedAuthResult(HiHealthOptions options) {
        AuthHuaweiId account = authResult;
        return account != null ? account : new AuthHuaweiId(Collections.emptySet());
    }
}
