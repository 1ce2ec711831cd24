package com.hpplay.sdk.source.mirror.rtsp;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Stand-in for the cast SDK's mirror client of an audio receiver (see SocketRtspClient).
 */
public class AudioRtspClient extends SocketRtspClient {

    public AudioRtspClient(Context context, LelinkServiceInfo receiver, int audioPort) {
        super(context, receiver, audioPort);
    }
}
