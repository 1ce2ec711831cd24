// Stand-in for Huawei Health Kit's settings (com.huawei.hms.hihealth.SettingController): the health
// app counts as authorised when the signed-in Huawei ID granted a Health Kit scope.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class SettingController {
    private static final String HEALTH_KIT_SCOPE = "https://www.huawei.com/healthkit/";

    public Task<Boolean> getHealthAppAuthorisation() {
        boolean granted = false;
        AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult();
        if (account != null) {
            for (Scope scope : account.getAuthorizedScopes()) {
                granted |= scope.getScopeUri().startsWith(HEALTH_KIT_SCOPE);
            }
        }
        Task<Boolean> task = new Task<>();
        task.setResult(granted);
        return task;
    }
}
