package com.hpplay.sdk.source.mirror.rtsp;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Stand-in for the cast SDK's mirror client of a Lelink receiver (see SocketRtspClient).
 */
public class LelinkRtspClient extends SocketRtspClient {

    public LelinkRtspClient(Context context, LelinkServiceInfo receiver, int audioPort) {
        super(context, receiver, audioPort);
    }
}
