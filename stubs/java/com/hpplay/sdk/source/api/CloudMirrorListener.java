package com.hpplay.sdk.source.api;

/**
 * Stand-in for the cast SDK's cloud mirror listener: login result and state changes.
 */
public interface CloudMirrorListener {
    void onLoginCallback(int code, int value);

    void onStateChangeCallback(int code);
}
