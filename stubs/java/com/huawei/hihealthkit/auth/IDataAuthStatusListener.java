// Stand-in for the health kit's authorization status listener (com.huawei.hihealthkit.auth.IDataAuthStatusListener).
package com.huawei.hihealthkit.auth;

/**
 * Receives the authorization status of each write and each read type (1 granted, 0 not).
 */
public interface IDataAuthStatusListener {
    void onResult(int resultCode, String message, int[] writeTypeStatus, int[] readTypeStatus);
}
