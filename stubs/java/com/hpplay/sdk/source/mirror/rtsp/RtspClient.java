package com.hpplay.sdk.source.mirror.rtsp;

import android.content.Context;

import com.hpplay.sdk.source.mirror.callback.MirrorCallback;
import com.hpplay.sdk.source.protocol.ProtocolMessage;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the cast SDK's mirror client: one receiver of the mirror stream. The step
 * methods are named as RtspClientManager calls them.
 */
public interface RtspClient {
    void setMirrorCallback(MirrorCallback mirrorCallback);

    void setLoginToken(String remoteUrl);

    void setRemoteName(String timestamp);

    boolean isStarted();

    int getStatus();

    boolean isAnnounced();

    int login(int type);

    boolean isAudioSetup();

    boolean requestRecord();

    boolean requestGetParameter();

    boolean requestSetParameter();

    boolean isConnecting();

    boolean isConnected();

    boolean stop();

    void release();

    String getUri();

    double getFrameRate();

    boolean isFullScreen();

    int getWidth();

    int getHeight();

    int getStreamWidth();

    int getStreamHeight();

    int getSourceWidth();

    int getSourceHeight();

    void setWidth(int width);

    void setHeight(int height);

    void setStreamWidth(int width);

    void setStreamHeight(int height);

    String getDeviceModel();

    ProtocolMessage getSessionInfo();

    String getMacAddress();

    int getAudioPort();

    String getRemoteIp();

    Context getContext();

    void sendVideoData(ByteBuffer... videoFrame) throws IOException;

    void sendAudioFrame(byte[] audioFrame, int length, long timestamp) throws IOException;
}
