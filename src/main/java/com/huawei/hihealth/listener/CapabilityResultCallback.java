package com.huawei.hihealth.listener;

/**
 * Receives the outcome of a capability query: a kit result code and the answer as text.
 */
public interface CapabilityResultCallback {
    void onResult(int resultCode, String result);
}
