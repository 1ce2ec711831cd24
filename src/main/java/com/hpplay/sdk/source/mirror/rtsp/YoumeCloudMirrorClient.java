/*
 * Adapts a cloud relay session to the RtspClient interface the manager drives. The constructor
 * copies size, URI and room from the mirror info and, when the provider returns a
 * CloudMirrorManager, registers this object's listener and passes the manager the session, URI,
 * remote IP and UID. login initialises or logs in the manager and waits for it to be ready;
 * requestRecord then waits for the listener's login callback to set recordStarted. Every send and
 * resize call is dropped until recordStarted is true. The receiver handshake queries such as
 * getStatus, isAnnounced and isAudioSetup return fixed values.
 */
package com.hpplay.sdk.source.mirror.rtsp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.hpplay.common.utils.DeviceUtil;
import com.hpplay.sdk.source.api.CloudMirrorListener;
import com.hpplay.sdk.source.api.CloudMirrorManager;
import com.hpplay.sdk.source.bean.MirrorInfoBean;
import com.hpplay.sdk.source.browse.data.BrowseDevice;
import com.hpplay.sdk.source.cloud.mirror.youme.CloudMirrorImpl;
import com.hpplay.sdk.source.common.cloud.SourceDataReport;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.log.SourceLog;
import com.hpplay.sdk.source.mirror.callback.MirrorCallback;
import com.hpplay.sdk.source.protocol.ProtocolMessage;
import com.hpplay.sdk.source.provider.CloudMirrorProvider;

import java.nio.ByteBuffer;

public class YoumeCloudMirrorClient implements RtspClient {
    public static final String TAG = "YoumeCloudMirrorRtspClient";
    public BrowseDevice remoteDevice;
    public int streamWidth;
    public int streamHeight;
    public String deviceModel;
    public String sessionId;
    public Context context;
    public boolean fullScreen;
    public String uri;
    public int status = 0;
    public double frameRate = 30d;
    public int width;
    public int height;
    public int sourceWidth;
    public int sourceHeight;
    public String remoteName;
    public String roomId; //房间号
    public int audioPort = 0;
    public boolean connected;
    public String loginToken;
    public CloudMirrorManager cloudManager;
    public Handler handler;
    /**
     * Set only by the listener on login callback code 1 and never cleared here; it gates every
     * send and resize call.
     */
    public boolean recordStarted;

    /**
     * Width and stream width, and height and stream height, all start from the mirror info size.
     * If the provider returns null, no listener is registered, so login later returns 0 and
     * requestRecord false.
     */
    public YoumeCloudMirrorClient(Context context, BrowseDevice device, MirrorInfoBean mirrorInfoBean) {
        fullScreen = mirrorInfoBean.isFullScreen();
        this.uri = mirrorInfoBean.getUri();
        this.remoteDevice = device;
        this.context = context;
        this.deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        width = mirrorInfoBean.getWidth();
        height = mirrorInfoBean.getHeight();
        streamWidth = mirrorInfoBean.getWidth();
        streamHeight = mirrorInfoBean.getHeight();
        this.roomId = mirrorInfoBean.getRoomId();
        SourceLog.info(TAG, "--------------> " + roomId);
        connected = false;
        cloudManager = CloudMirrorProvider.getCloudMirrorManager();
        if (cloudManager != null) {
            sessionId = mirrorInfoBean.getSessionId();
            // Registering the listener is what lets requestRecord succeed, because the login
            // callback with code 1 sets recordStarted.
            cloudManager.setCloudMirrorListener(cloudListener);
            ((CloudMirrorImpl) cloudManager).setConnectSessionId(mirrorInfoBean.getConnectSessionId());
            ((CloudMirrorImpl) cloudManager).setSessionid(sessionId);
            ((CloudMirrorImpl) cloudManager).setUri(uri);
            ((CloudMirrorImpl) cloudManager).setRemoteIp(device.getIp());
            ((CloudMirrorImpl) cloudManager).setRemoteUid(device.getUid());
        }
    }

    @Override
    public void setMirrorCallback(MirrorCallback mirrorCallback) {
    }

    @Override
    public void setLoginToken(String remoteUrl) {
        loginToken = remoteUrl;
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean isAnnounced() {
        return false;
    }

    @Override
    public boolean isAudioSetup() {
        return false;
    }


    @Override
    public boolean requestGetParameter() {
        return false;
    }

    @Override
    public boolean requestSetParameter() {
        return false;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    /**
     * Releases the manager and always returns false.
     */
    @Override
    public boolean stop() {
        release();
        return false;
    }

    /**
     * Polls recordStarted every 100 ms and returns true once it is set, or false after more than 5
     * s, blocking the caller meanwhile. The flag is checked only after each sleep, so even an
     * already started session waits 100 ms. An interrupt is logged and polling goes on.
     */
    @Override
    public boolean requestRecord() {
        if (cloudManager != null) {
            SourceLog.info(TAG, "sendRequestRecord");
            long startTime = System.currentTimeMillis();
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                   SourceLog.error(TAG, e);
                }
                if (recordStarted) {
                    SourceLog.debug(TAG, "  record success " + startTime);
                    return recordStarted;
                }
                if ((System.currentTimeMillis() - startTime) > 5000) {
                    SourceLog.debug(TAG, "  record false " + startTime);
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor registers it. Only login code 1 and state code 10 are acted on; other codes are
     * ignored.
     */
    public CloudMirrorListener cloudListener = new CloudMirrorListener() {
        @Override
        public void onLoginCallback(int code, int value) {
            SourceLog.info(TAG, "login state callback " + code);
            switch (code) {
                case 1:
                    setRecordStarted(true);
                    break;
            }
        }

        @Override
        public void onStateChangeCallback(int code) {
            switch (code) {
                case 10:
                    // With no handler set, state 10 is dropped.
                    if (getHandler() != null) {
                        getHandler().sendEmptyMessage(100);
                    }
                    break;
            }
        }
    };

    private boolean setRecordStarted(boolean record) {
        recordStarted = record;
        return record;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public double getFrameRate() {
        return frameRate;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public int getStreamWidth() {
        return streamWidth;
    }

    /**
     * getHeight returns the stream height and getStreamHeight the height set by setHeight; the
     * manager's getHeight and getSourceHeight read them in that order.
     */
    @Override
    public int getHeight() {
        return streamHeight;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getStreamHeight() {
        return height;
    }

    /**
     * Lowercased on every read; the stored value keeps its case.
     */
    @Override
    public String getDeviceModel() {
        return deviceModel.toLowerCase();
    }

    @Override
    public ProtocolMessage getSessionInfo() {
        return null;
    }

    @Override
    public int getSourceWidth() {
        return sourceWidth;
    }

    @Override
    public int getSourceHeight() {
        return sourceHeight;
    }

    @Override
    public String getMacAddress() {
        return DeviceUtil.getMac(context);
    }

    @Override
    public int getAudioPort() {
        return audioPort;
    }

    /**
     * The browsed device's IP is the key the manager matches against its queued removals.
     */
    @Override
    public String getRemoteIp() {
        return remoteDevice.getIp();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void release() {
        CloudMirrorManager manager = cloudManager;
        if (manager != null) {
            manager.release();
        }
    }

    @Override
    public void setRemoteName(String timestamp) {
        this.remoteName = timestamp;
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

    /**
     * The type argument is unused here. The manager is initialised at stream width by stream
     * height at 30 fps. If it is still not ready, this logs in and polls every 50 ms for up to 5
     * s. Returns 1 when init is OK and 0 otherwise, including when no manager exists or the login
     * call returns false.
     */
    @Override
    public int login(int type) {
        if (cloudManager != null) {
            // The connect event is reported before any init attempt, so it is sent even when init
            // and login then fail.
            SourceDataReport.getInstance().onConnect(7, 4, 701,
                    System.currentTimeMillis(),
                    sessionId, remoteDevice.getIp(), remoteDevice.getUid(), 0, null);
            if (!cloudManager.isInitOK()) {
                // Passes getHeight(), which returns the stream height, so init uses the stream
                // size on both axes.
                cloudManager.init(context, getStreamWidth(), getHeight(), 30);
            }
            if (cloudManager.isInitOK()) {
                return 1;
            } else {
                String thisUid = Session.getInstance().getUID();
                // Hyphens in the UID become "n" before it is used as the login user ID; for
                // example "ab-cd" becomes "abncd".
                if (thisUid.contains("-")) thisUid = thisUid.replace("-", "n");
                boolean loginStarted = cloudManager.login(thisUid, roomId, loginToken);
                long time = System.currentTimeMillis();
                // If login returns false the wait is skipped and the result rests only on the
                // final isInitOK check.
                while (loginStarted) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                       SourceLog.error(TAG, e);
                    }
                    if (cloudManager.isInitOK()) {
                        SourceLog.warn(TAG, " login successful");
                        break;
                    }
                    if ((System.currentTimeMillis() - time) > 5000) {
                        SourceLog.warn(TAG, " login failed");
                        break;
                    }
                }
            }
            return cloudManager.isInitOK() ? 1 : 0;
        }
        return 0;
    }

    /**
     * Null arrays and frames sent before recording starts are dropped silently, so the manager's
     * sendToDevice sees no error for them.
     */
    @Override
    public void sendVideoData(ByteBuffer... videoFrame) {
        if (videoFrame != null) {
            if (recordStarted) {
                cloudManager.sendData(getStreamWidth(), getHeight(), System.currentTimeMillis(), videoFrame);
            }
        }
    }

    /**
     * Byte-array variant that takes offset, size, flags and a timestamp in microseconds; like the
     * other sends, it is ignored until recording starts.
     */
    public void sendVideoFrame(byte[] decodedBytes, int offsetInBytes, int sizeInBytes, int flags, long presentationTimeUs) {
        if (recordStarted) {
            cloudManager.sendData(decodedBytes, offsetInBytes, sizeInBytes, flags, presentationTimeUs);
        }
    }

    @Override
    public void sendAudioFrame(byte[] audioFrame, int length, long timestamp) {
        if (recordStarted) {
            cloudManager.sendAudio(audioFrame, length, timestamp);
        }
    }

    /**
     * Passes the new size to the manager without updating this client's own width and height
     * fields.
     */
    public void setScreenSize(int width, int height) {
        if (recordStarted) {
            SourceLog.debug(TAG, " resetScreenSize  w " + width + "  h " + height);
            cloudManager.resetScreenSize(width, height);
        }
    }

    /**
     * The handler receives empty message 100 when the state callback reports code 10.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private Handler getHandler() {
        return handler;
    }
}
