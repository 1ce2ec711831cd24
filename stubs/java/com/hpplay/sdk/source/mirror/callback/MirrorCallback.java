package com.hpplay.sdk.source.mirror.callback;

/**
 * Stand-in for the cast SDK's mirror callback type; the callers only pass it on.
 */
public interface MirrorCallback {
}
