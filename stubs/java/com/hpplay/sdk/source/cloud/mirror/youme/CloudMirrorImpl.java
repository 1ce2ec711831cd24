package com.hpplay.sdk.source.cloud.mirror.youme;

import android.content.Context;

import com.hpplay.sdk.source.api.CloudMirrorListener;
import com.hpplay.sdk.source.api.CloudMirrorManager;
import com.hpplay.sdk.source.log.SourceLog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cast SDK's cloud mirror engine. The cloud server is the host and port of the
 * uri set by setUri. login connects to it on a worker thread, sends one line
 * "LOGIN uid room token remoteUid session", and then reports login code 1; after that the video
 * and audio bytes are written to the same connection as they come. A write that fails throws
 * UncheckedIOException, so the sender can drop this client.
 */
public class CloudMirrorImpl implements CloudMirrorManager {
    private static final String TAG = "CloudMirrorImpl";
    private CloudMirrorListener listener;
    private String connectSessionId;
    private String sessionId;
    private String uri;
    private String remoteIp;
    private String remoteUid;
    private int width;
    private int height;
    private volatile boolean initOK;
    private volatile SocketChannel channel;

    public void setConnectSessionId(String connectSessionId) {
        this.connectSessionId = connectSessionId;
    }

    public void setSessionid(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setRemoteUid(String remoteUid) {
        this.remoteUid = remoteUid;
    }

    @Override
    public void setCloudMirrorListener(CloudMirrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(Context context, int width, int height, int fps) {
        this.width = width;
        this.height = height;
        SourceLog.info(TAG, "init " + width + "x" + height + " " + fps + "fps for " + remoteIp
                + " connect session " + connectSessionId);
    }

    @Override
    public boolean isInitOK() {
        return initOK;
    }

    /**
     * Returns false when the uri names no server; otherwise the login goes on in the background.
     */
    @Override
    public boolean login(final String uid, final String roomId, final String token) {
        final URI server;
        try {
            server = new URI(uri);
        } catch (Exception e) {
            SourceLog.error(TAG, e);
            return false;
        }
        if (server.getHost() == null || server.getPort() < 0) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SocketChannel ch = SocketChannel.open(
                            new InetSocketAddress(server.getHost(), server.getPort()));
                    String line = "LOGIN " + uid + " " + roomId + " " + token + " " + remoteUid
                            + " " + sessionId + "\n";
                    write(ch, ByteBuffer.wrap(line.getBytes(StandardCharsets.UTF_8)));
                    channel = ch;
                    initOK = true;
                    CloudMirrorListener l = listener;
                    if (l != null) {
                        l.onLoginCallback(1, 0);
                    }
                } catch (IOException e) {
                    SourceLog.error(TAG, e);
                }
            }
        }, "cloud-login").start();
        return true;
    }

    /**
     * width, height and timestamp are ignored in this stub. Only the frame bytes are written, so
     * the server receives no size or timing with them.
     */
    @Override
    public void sendData(int width, int height, long timestamp, ByteBuffer... frame) {
        send(frame);
    }

    @Override
    public void sendData(byte[] data, int offset, int size, int flags, long presentationTimeUs) {
        send(ByteBuffer.wrap(data, offset, size));
    }

    /**
     * The timestamp is ignored, and the audio bytes go unmarked onto the same connection as the
     * video bytes. The server therefore cannot tell the two apart in this stub.
     */
    @Override
    public void sendAudio(byte[] audio, int length, long timestamp) {
        send(ByteBuffer.wrap(audio, 0, length));
    }

    @Override
    public void resetScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        SourceLog.info(TAG, "screen " + this.width + "x" + this.height);
    }

    @Override
    public void release() {
        initOK = false;
        SocketChannel ch = channel;
        channel = null;
        if (ch != null) {
            try {
                ch.close();
            } catch (IOException e) {
                SourceLog.error(TAG, e);
            }
        }
    }

    private void send(ByteBuffer... data) {
        SocketChannel ch = channel;
        if (ch == null) {
            throw new IllegalStateException("not logged in");
        }
        try {
            write(ch, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(SocketChannel ch, ByteBuffer... data) throws IOException {
        synchronized (ch) {
            for (ByteBuffer b : data) {
                while (b.hasRemaining()) {
                    ch.write(b);
                }
            }
        }
    }
}
