package com.hpplay.sdk.source.mirror.rtsp;

import android.content.Context;
import android.os.Build;

import com.hpplay.common.utils.DeviceUtil;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.log.SourceLog;
import com.hpplay.sdk.source.mirror.callback.MirrorCallback;
import com.hpplay.sdk.source.protocol.ProtocolMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Stand-in for the cast SDK's mirror clients (shared part of LelinkRtspClient and
 * AudioRtspClient). The receiver is a plain device listening on a TCP port: getStatus, isStarted
 * and isConnecting connect to it, the later steps succeed while that connection is open, and the
 * stream's bytes are written to it as they come. Audio datagrams go to audioPort (0: none).
 */
public abstract class SocketRtspClient implements RtspClient {
    private static final String TAG = "SocketRtspClient";
    private final Context context;
    private final LelinkServiceInfo receiver;
    private final int audioPort;
    private volatile SocketChannel channel;
    private String remoteName;
    private int width;
    private int height;
    private int streamWidth;
    private int streamHeight;

    SocketRtspClient(Context context, LelinkServiceInfo receiver, int audioPort) {
        this.context = context;
        this.receiver = receiver;
        this.audioPort = audioPort;
    }

    private synchronized boolean connect() {
        if (isConnected()) {
            return true;
        }
        try {
            channel = SocketChannel.open(new InetSocketAddress(receiver.getIp(), receiver.getPort()));
            SourceLog.info(TAG, "connected to " + receiver.getName() + " as " + remoteName);
            return true;
        } catch (IOException e) {
            SourceLog.error(TAG, e);
            return false;
        }
    }

    /**
     * The plain receiver takes no callback and no login token.
     */
    @Override
    public void setMirrorCallback(MirrorCallback mirrorCallback) {
    }

    @Override
    public void setLoginToken(String remoteUrl) {
    }

    @Override
    public void setRemoteName(String timestamp) {
        this.remoteName = timestamp;
    }

    @Override
    public boolean isStarted() {
        return connect();
    }

    /**
     * 1 when the receiver accepts the connection, 0 when it cannot be reached.
     */
    @Override
    public int getStatus() {
        return connect() ? 1 : 0;
    }

    @Override
    public boolean isAnnounced() {
        return isConnected();
    }

    @Override
    public int login(int type) {
        return isConnected() ? 1 : 0;
    }

    @Override
    public boolean isAudioSetup() {
        return audioPort > 0 && isConnected();
    }

    @Override
    public boolean requestRecord() {
        return isConnected();
    }

    @Override
    public boolean requestGetParameter() {
        return isConnected();
    }

    @Override
    public boolean requestSetParameter() {
        return isConnected();
    }

    @Override
    public boolean isConnecting() {
        return connect();
    }

    @Override
    public boolean isConnected() {
        SocketChannel ch = channel;
        return ch != null && ch.isOpen() && ch.isConnected();
    }

    /**
     * Closes the connection; true if one was open.
     */
    @Override
    public synchronized boolean stop() {
        SocketChannel ch = channel;
        channel = null;
        if (ch == null) {
            return false;
        }
        try {
            ch.close();
        } catch (IOException e) {
            SourceLog.error(TAG, e);
        }
        return true;
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public String getUri() {
        return "rtsp://" + receiver.getIp() + ":" + receiver.getPort();
    }

    @Override
    public double getFrameRate() {
        return 30d;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getStreamWidth() {
        return streamWidth;
    }

    @Override
    public int getStreamHeight() {
        return streamHeight;
    }

    @Override
    public int getSourceWidth() {
        return width;
    }

    @Override
    public int getSourceHeight() {
        return height;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setStreamWidth(int width) {
        this.streamWidth = width;
    }

    @Override
    public void setStreamHeight(int height) {
        this.streamHeight = height;
    }

    @Override
    public String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The plain receiver keeps no session, so there is none to report.
     */
    @Override
    public ProtocolMessage getSessionInfo() {
        return null;
    }

    @Override
    public String getMacAddress() {
        return DeviceUtil.getMac(context);
    }

    @Override
    public int getAudioPort() {
        return audioPort;
    }

    @Override
    public String getRemoteIp() {
        return receiver.getIp();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void sendVideoData(ByteBuffer... videoFrame) throws IOException {
        write(videoFrame);
    }

    @Override
    public void sendAudioFrame(byte[] audioFrame, int length, long timestamp) throws IOException {
        write(ByteBuffer.wrap(audioFrame, 0, length));
    }

    private void write(ByteBuffer... data) throws IOException {
        SocketChannel ch = channel;
        if (ch == null) {
            throw new IOException("not connected to " + receiver.getName());
        }
        synchronized (ch) {
            for (ByteBuffer b : data) {
                while (b.hasRemaining()) {
                    ch.write(b);
                }
            }
        }
    }
}
