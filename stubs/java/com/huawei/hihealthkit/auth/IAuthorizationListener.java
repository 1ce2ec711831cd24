// Stand-in for the health kit's authorization listener (com.huawei.hihealthkit.auth.IAuthorizationListener).
package com.huawei.hihealthkit.auth;

/**
 * Receives the result of an authorization request or status query.
 */
public interface IAuthorizationListener {
    void onResult(int resultCode, Object result);
}
