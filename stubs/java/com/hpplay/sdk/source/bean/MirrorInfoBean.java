package com.hpplay.sdk.source.bean;

/**
 * Stand-in for the cast SDK's mirror info: the stream's size and the cloud room it goes to.
 * The uri names the cloud server, for example rtsp://127.0.0.1:7200.
 */
public class MirrorInfoBean {
    public String uri;
    public int width;
    public int height;
    public boolean fullScreen;
    public String roomId;
    public String sessionId;
    public String connectSessionId;

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getConnectSessionId() {
        return connectSessionId;
    }
}
