package com.hpplay.sdk.source.api;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Stand-in for the cast SDK's cloud mirror manager: logs in to a room and carries the stream.
 */
public interface CloudMirrorManager {
    void setCloudMirrorListener(CloudMirrorListener listener);

    void init(Context context, int width, int height, int fps);

    boolean isInitOK();

    boolean login(String uid, String roomId, String token);

    void sendData(int width, int height, long timestamp, ByteBuffer... frame);

    void sendData(byte[] data, int offset, int size, int flags, long presentationTimeUs);

    void sendAudio(byte[] audio, int length, long timestamp);

    void resetScreenSize(int width, int height);

    void release();
}
