// Stand-in for Huawei ID sign-in parameters (com.huawei.hms.support.hwid.request.HuaweiIdAuthParams):
// the scopes asked for and whether an ID token and access token are wanted.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM =
            new HuaweiIdAuthParams(Collections.emptySet(), false, false);

    final Set<Scope> scopes;
    final boolean idToken;
    final boolean accessToken;

    HuaweiIdAuthParams(Set<Scope> scopes, boolean idToken, boolean accessToken) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public Set<Scope> getRequestScopeList() {
        return scopes;
    }
}
