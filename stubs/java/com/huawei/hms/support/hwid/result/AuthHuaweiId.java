// Stand-in for a signed-in Huawei ID (com.huawei.hms.support.hwid.result.AuthHuaweiId): the
// scopes the account granted.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Collections;
import java.util.Set;

public class AuthHuaweiId {
    private final Set<Scope> authorizedScopes;

    public AuthHuaweiId(Set<Scope> authorizedScopes) {
        this.authorizedScopes = Collections.unmodifiableSet(authorizedScopes);
    }

    public Set<Scope> getAuthorizedScopes() {
        return authorizedScopes;
    }
}
