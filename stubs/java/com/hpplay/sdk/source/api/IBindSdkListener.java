package com.hpplay.sdk.source.api;

/**
 * Stand-in for the cast SDK's bind listener: told whether the SDK is ready.
 */
public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
