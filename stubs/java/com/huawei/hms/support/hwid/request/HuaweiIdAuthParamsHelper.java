// Stand-in for Huawei ID's parameter builder (com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper).
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HuaweiIdAuthParamsHelper {
    private final Set<Scope> scopes;
    private boolean idToken;
    private boolean accessToken;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        scopes = new LinkedHashSet<>(params.scopes);
        idToken = params.idToken;
        accessToken = params.accessToken;
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        scopes.addAll(scopeList);
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(scopes, idToken, accessToken);
    }
}
