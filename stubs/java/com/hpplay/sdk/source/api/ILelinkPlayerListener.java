package com.hpplay.sdk.source.api;

/**
 * Stand-in for the cast SDK's player listener: the error callback RtspClientManager reports to.
 */
public interface ILelinkPlayerListener {
    void onError(int what, int extra);
}
