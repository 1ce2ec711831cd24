package com.huawei.hihealth.listener;

/**
 * Receives the outcome of a kit operation: a kit result code and its value (data, count or
 * message).
 */
public interface ResultCallback {
    void onResult(int resultCode, Object result);
}
