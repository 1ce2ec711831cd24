// Stand-in for the Huawei ID sign-in service (com.huawei.hms.support.hwid.service.HuaweiIdAuthService).
// The account service can't be had here: silent sign-in signs in the device's local account,
// granting the scopes asked for.
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.LinkedHashSet;

public class HuaweiIdAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    private final Context context;
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(Context context, HuaweiIdAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = new AuthHuaweiId(new LinkedHashSet<>(params.getRequestScopeList()));
        HuaweiIdAuthManager.setAuthResult(account);
        Task<AuthHuaweiId> task = new Task<>();
        task.setResult(account);
        return task;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
    }
}
