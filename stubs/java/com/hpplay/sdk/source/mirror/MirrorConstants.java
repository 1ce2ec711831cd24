package com.hpplay.sdk.source.mirror;

/**
 * Stand-in for the cast SDK's mirror constants.
 */
public class MirrorConstants {
    /** Setup type passed to RtspClient.login for the video stream. */
    public static final int videoSetupType = 1;
}
