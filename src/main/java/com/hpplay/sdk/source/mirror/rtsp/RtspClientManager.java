/*
 * Keeps a list of mirror clients and fans video and audio frames out to them. pruneDevices and
 * addDevices run a handshake chosen by each client's type (startMirrorDevice, setupDevice or
 * connectDevice), report any failing step through the player listener, and drop the clients that
 * fail. A non-cloud client whose audio setup passes gets an AudioTarget, so raw audio goes
 * straight to that receiver over one shared UDP socket; in cloud mode audio goes through the
 * clients instead. IPs queued by a failing send or by addRemovedIps are removed only after a send
 * loop ends, so the lists are never changed mid-iteration. Single-value queries such as frame rate
 * and size read client 0 only.
 */
package com.hpplay.sdk.source.mirror.rtsp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.log.SourceLog;
import com.hpplay.sdk.source.mirror.MirrorConstants;
import com.hpplay.sdk.source.mirror.callback.MirrorCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

public class RtspClientManager {

    public static final String TAG = "RtspClientManager";
    /**
     * Active clients. The list passed to the constructor is stored directly, so the caller and
     * this manager share it.
     */
    public LinkedList<RtspClient> devices;
    /**
     * Only read by the throttled log line in sendAudioData.
     */
    public boolean enabled;
    public String remoteUrl;
    /**
     * UDP destinations for non-cloud audio; one is added for each client whose audio setup
     * succeeds during a handshake.
     */
    public LinkedList<AudioTarget> targets = new LinkedList<AudioTarget>();
    /**
     * One socket, bound to any free local port, serves all audio targets. It stays null if
     * creation fails in the constructor, and release() closes it.
     */
    public DatagramSocket socket;
    public ILelinkPlayerListener mPlayerListener;
    public String deviceName;
    /**
     * IPs of clients to drop, filled by sendToDevice and addRemovedIps and drained by
     * removePendingDevices at the end of each buffer send.
     */
    public Vector<String> removeIps = new Vector<>();
    /**
     * IPs of audio targets to drop, filled by addRemovedIps and drained after each UDP send in
     * sendAudioData.
     */
    public Vector<String> removeTargetIps = new Vector<>();
    public String pendingUrl;
    /**
     * Set by addDevices and cleared only by clearBusy; while it is true both send*Buffers methods
     * throw.
     */
    public boolean busy;
    /**
     * Result of the latest handshake step, shared by setupDevice and startMirrorDevice; both
     * return it when they reach their end or catch an exception.
     */
    public boolean setupSucceeded;
    /**
     * Construction time as yyyyMMddHHmmss, given to each client as its remote name before its
     * handshake.
     */
    public String timestamp;
    public Context context;
    /**
     * Reset by pruneDevices and set by connectDevice; decides whether sendAudioData goes through
     * the clients or over UDP.
     */
    public boolean cloudMode = false;
    /**
     * Staging buffer of 10240 bytes that sendAudioData copies each audio frame into.
     */
    public byte[] sendBuffer = new byte[1024 * 10];

    /**
     * If socket creation fails the error is only logged and construction goes on.
     */
    public RtspClientManager(LinkedList<RtspClient> devices) {
        this.devices = devices;
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
           SourceLog.error(TAG, e);
        }
        initTimestamp();
    }

    private void initTimestamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        timestamp = df.format(date);
    }

    public LinkedList<RtspClient> getDevices() {
        return devices;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    /**
     * Runs the handshake for each client's type and removes any client that fails or has no known
     * type; i-- after each removal keeps the index on the element that slid into the freed slot.
     * Returns true if at least one client passed. An exception ends the loop, and clients not yet
     * visited stay in the list unchecked.
     */
    public boolean pruneDevices() {
        // Cleared first so that only a cloud client handshaked in this pass turns cloud mode back
        // on.
        cloudMode = false;
        boolean ret = false;
        try {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i) instanceof LelinkRtspClient) {
                    if (!startMirrorDevice(devices.get(i))) {
                        devices.remove(i);
                        i--;
                    } else {
                        ret = true;
                    }
                } else if (devices.get(i) instanceof AudioRtspClient) {
                    if (!setupDevice(devices.get(i))) {
                        devices.remove(i);
                        i--;
                    } else {
                        ret = true;
                    }
                } else {
                    if (devices.get(i) instanceof YoumeCloudMirrorClient) {
                        if (!connectDevice(devices.get(i))) {
                            devices.remove(i);
                            i--;
                        } else {
                            ret = true;
                        }
                    } else {
                        devices.remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            SourceLog.error(TAG, e);
        }
        return ret;
    }

    /**
     * Calls isConnecting on each client with a 500 ms pause after each one, so the caller blocks
     * about half a second per client; the results are ignored.
     */
    public boolean startDevices() {
        for (int i = 0; i < devices.size(); i++) {
            devices.get(i).isConnecting();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
               SourceLog.error(TAG, e);
            }
        }
        return false;
    }


    public boolean stopDevices() {
        for (int i = 0; i < devices.size(); i++) {
            devices.get(i).stop();

        }
        return false;
    }

    /**
     * The getters below read client 0 only and fall back to 0, false or an empty string when the
     * list is empty.
     */
    public double getFrameRate() {
        return devices.isEmpty() ? 0 : devices.get(0).getFrameRate();
    }

    public boolean isFullScreen() {
        return devices.isEmpty() ? false : devices.get(0).isFullScreen();
    }

    /**
     * The size getters map across client methods: getWidth reads the client's stream width,
     * getSourceWidth its getWidth, getSourceHeight its getStreamHeight, and getHeight its
     * getHeight.
     */
    public int getWidth() {
        return devices.isEmpty() ? 0 : devices.get(0).getStreamWidth();
    }

    public int getHeight() {
        return devices.isEmpty() ? 0 : devices.get(0).getHeight();
    }

    public int getSourceWidth() {
        return devices.isEmpty() ? 0 : devices.get(0).getWidth();
    }

    public int getSourceHeight() {
        return devices.isEmpty() ? 0 : devices.get(0).getStreamHeight();
    }

    public String getDeviceModel() {
        return devices.isEmpty() ? "" : devices.get(0).getDeviceModel();
    }

    /**
     * Maps client 0's class to a type code: audio 1, lelink 5, cloud 7. An empty list or any other
     * class also gives 5.
     */
    public int getDeviceType() {
        if (!devices.isEmpty()) {
            if (devices.get(0) instanceof AudioRtspClient) {
                return 1;
            }
            if (devices.get(0) instanceof LelinkRtspClient) {
                return 5;
            }
            if (devices.get(0) instanceof YoumeCloudMirrorClient) {
                return 7;
            }
        }
        return 5;
    }

    /**
     * Cached from client 0 on the first call with a non-empty list; it is not refreshed if client
     * 0 later changes.
     */
    public Context getContext() {
        if (context == null) {
            if (!devices.isEmpty()) {
                context = devices.get(0).getContext();
            }
        }
        return context;
    }

    public boolean isConnected() {
        return devices.isEmpty() ? false : devices.get(0).isConnected();
    }

    public String getUrl() {
        return devices.isEmpty() ? "" : devices.get(0).getUri();
    }

    /**
     * Removes and stops every client whose remote IP is queued. After a removal i is set to -1, so
     * the loop's increment restarts the scan at the head, because the removal shifted the later
     * elements. Example: clients A, B, C with B queued; B goes at i = 1, the scan restarts at 0
     * and checks A and C again. The queue is cleared at the end, so an IP that matched no client
     * is discarded.
     */
    public void removePendingDevices() {
        if (removeIps.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                for (int j = 0; j < removeIps.size(); j++) {
                    if ((devices.get(i).getRemoteIp()).equals(removeIps.get(j))) {
                        devices.remove(i).stop();
                        i = -1;
                        break;
                    }
                }

            }
            removeIps.clear();
        }
    }

    /**
     * Same restart-from-head scan as removePendingDevices, matching the target address's textual
     * form. Targets are only taken off the list; nothing is closed.
     */
    public void removePendingTargets() {
        if (removeTargetIps.size() > 0) {
            for (int i = 0; i < targets.size(); i++) {
                for (int j = 0; j < removeTargetIps.size(); j++) {
                    if (targets.get(i).ip.getHostAddress().equals(removeTargetIps.get(j))) {
                        targets.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            removeTargetIps.clear();
        }
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Releases every client but leaves them in the list. Clearing the listener stops later
     * failures being reported, and closing the socket makes later UDP audio sends throw.
     */
    public void release() {
        if (!devices.isEmpty()) {
            for (RtspClient client : devices) {
                client.release();
            }
        }
        mPlayerListener = null;
        if (socket != null) {
            socket.close();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void clearBusy() {
        this.busy = false;
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    /**
     * Each IP is queued for both removals: the client goes at the end of the next video or audio
     * buffer send, and its UDP target at the end of the next non-cloud sendAudioData.
     */
    public synchronized void addRemovedIps(LinkedList<String> ips) {
        for (int i = 0; i < ips.size(); i++) {
            removeTargetIps.add(ips.get(i));
            removeIps.add(ips.get(i));
        }
    }

    /**
     * Hands the handler to client 0; a cloud client posts empty message 100 on it when its state
     * changes to 10.
     */
    public void setRenderHandler(Handler handler) {
        if (!devices.isEmpty()) {
            ((YoumeCloudMirrorClient) devices.get(0)).setHandler(handler);
        }
    }

    /**
     * 要做预处理，发送handshake数据
     */
    public synchronized boolean addDevices(LinkedList<RtspClient> newDevices) {
        // ret becomes true once a LelinkRtspClient is seen or an audio client sets up, and next
        // carries it forward. Failed clients are removed from the caller's newDevices list. busy
        // stays true after this method, so sends throw until clearBusy() is called.
        boolean ret = false;
        try {
            busy = true;
            for (int i = 0; i < newDevices.size(); i++) {
                boolean next = ret;
                boolean started;
                if (newDevices.get(i) instanceof LelinkRtspClient) {
                    started = startMirrorDevice(newDevices.get(i));
                    // a lelink client marks the batch as added, whatever its own result
                    next = true;
                } else {
                    // Every client that is not lelink, cloud clients included, goes through the
                    // full receiver handshake here and not through connectDevice.
                    started = setupDevice(newDevices.get(i));
                    next = ret || started;
                }
                if (!started) {
                    newDevices.remove(i);
                    i--;
                }
                ret = next;
            }
            // Nothing is added unless ret is true. Example: a batch holding only one audio client
            // that fails setup adds nothing, while a batch holding a lelink client adds every
            // member that passed.
            if (ret) {
                for (int i = 0; i < newDevices.size(); i++) {
                    devices.add(newDevices.get(i));
                }
            }
        } catch (Exception e) {
           SourceLog.error(TAG, e);
        }
        return ret;
    }

    /**
     * Runs the receiver handshake in order: start check, status, announce, video login, audio
     * setup, record, get-parameter and set-parameter. The first failing step is reported as a
     * (what, extra) pair and returns false. A failed audio setup is reported but not fatal: no
     * AudioTarget is added and the handshake goes on to record. The result is the set-parameter
     * outcome; after an exception it is the last step result stored.
     */
    private boolean setupDevice(RtspClient device) {
        try {
            device.setRemoteName(timestamp);
            SourceLog.info(TAG, "--start runing--");
            setupSucceeded = device.isStarted();
            if (!setupSucceeded) {
                notifyError(211010, 211011);
                return false;
            }
            SourceLog.info(TAG, "start get mirror info");
            // Status 0 and 10 abort with their own extra codes; any other value passes.
            int code = device.getStatus();
            if (code == 0) {
                notifyError(211010, 211012);
                return false;
            } else if (code == 10) {
                notifyError(211010, 211026);
                return false;
            }
            setupSucceeded = device.isAnnounced();
            SourceLog.info(TAG, "Announce" + setupSucceeded);
            if (!setupSucceeded) {
                notifyError(211020, 211021);
                return false;
            }
            // Only a login result of exactly 1 counts as a successful video setup here.
            int videoCode = device.login(MirrorConstants.videoSetupType);
            SourceLog.info(TAG, "VedioSetup" + setupSucceeded);
            if (videoCode != 1) {
                notifyError(211020, 211022);
                return false;
            }
            setupSucceeded = device.isAudioSetup();
            SourceLog.info(TAG, "AudioSetup" + setupSucceeded);
            if (!setupSucceeded) {
                notifyError(211020, 211022);
            }
            if (setupSucceeded) {
                AudioTarget target = new AudioTarget();
                try {
                    // A failed host lookup is only logged; the client goes on with no UDP target.
                    target.ip = InetAddress.getByName(device.getRemoteIp());
                    target.port = device.getAudioPort();
                    targets.add(target);
                } catch (Exception e) {
                   SourceLog.error(TAG, e);
                }
            }
            setupSucceeded = device.requestRecord();
            SourceLog.info(TAG, "tRecord" + setupSucceeded);
            if (!setupSucceeded) {
                notifyError(211020, 211023);
                return false;
            }
            setupSucceeded = device.requestGetParameter();
            SourceLog.info(TAG, "GetParamter" + setupSucceeded);
            if (!setupSucceeded) {
                notifyError(211020, 211024);
                return false;
            }
            setupSucceeded = device.requestSetParameter();
            SourceLog.info(TAG, "SetParamter" + setupSucceeded);
        } catch (Exception e) {
           SourceLog.error(TAG, e);
        }
        return setupSucceeded;
    }

    public void setRemoteUrl(String url) {
        remoteUrl = url;
    }

    /**
     * Cloud handshake: cloud mode is set before any check, so it stays on even if this client then
     * fails. remoteUrl is passed as the login token. Login results 0, 10 and 12 fail with their
     * own extra codes, and any other value goes on to requestRecord. An exception reports the same
     * pair as a result of 0.
     */
    private boolean connectDevice(final RtspClient device) {
        try {
            cloudMode = true;
            device.setLoginToken(remoteUrl);
            int code = device.login(0);
            if (code == 0) {
                notifyError(211010, 211011);
                return false;
            } else if (code == 10) {
                notifyError(211010, 211026);
                return false;
            } else if (code == 12) {
                notifyError(211010, 211027);
                return false;
            }
            SourceLog.debug(TAG, "start get mirror info");
            boolean connectSuccess = device.requestRecord();
            SourceLog.debug(TAG, "---------> connectSuccess " + connectSuccess);
            if (!connectSuccess) {
                notifyError(211020, 211022);
                return false;
            } else {
                SourceLog.info(TAG, "start audio recoder");
            }
            return true;
        } catch (Exception e) {
           SourceLog.error(TAG, e);
            notifyError(211010, 211011);
        }

        return false;
    }

    /**
     * Lelink handshake: status, video login, audio setup and record, with no start or announce
     * steps. Status 12 is rejected as well as 0 and 10, and video login fails only on 12 or 0. As
     * in setupDevice, a failed audio setup is reported but not fatal. An exception reports
     * (211020, 211036) and returns the last step result stored.
     */
    private boolean startMirrorDevice(RtspClient device) {
        try {
            device.setRemoteName(timestamp);
            int code = device.getStatus();
            SourceLog.info(TAG, "--------------sendRequestGetMirrorInfo");
            if (code == 0) {
                notifyError(211010, 211011);
                return false;
            } else if (code == 10) {
                notifyError(211010, 211026);
                return false;
            } else if (code == 12) {
                notifyError(211010, 211027);
                return false;
            }

            SourceLog.info(TAG, "start get mirror info");
            int videoCode = device.login(MirrorConstants.videoSetupType);
            SourceLog.info(TAG, "VedioSetup" + setupSucceeded);
            if (videoCode == 12) {
                notifyError(211000, 211027);
                return false;
            } else if (videoCode == 0) {
                notifyError(211000, 211022);
                return false;
            }
            setupSucceeded = device.isAudioSetup();
            SourceLog.info(TAG, "AudioSetup" + setupSucceeded);
            if (!setupSucceeded) {
                notifyError(211020, 211022);
            }
            if (setupSucceeded) {
                AudioTarget target = new AudioTarget();
                try {
                    target.ip = InetAddress.getByName(device.getRemoteIp());
                    target.port = device.getAudioPort();
                    targets.add(target);
                } catch (Exception e) {
                   SourceLog.error(TAG, e);
                }
            }
            setupSucceeded = device.requestRecord();
            SourceLog.info(TAG, "tRecord" + setupSucceeded);
            if (!setupSucceeded) {
                notifyError(211020, 211023);
                return false;
            }
        } catch (Exception e) {
           SourceLog.error(TAG, e);
            notifyError(211020, 211036);
        }
        return setupSucceeded;
    }

    /**
     * Applies to every client, not only client 0; setHeight works the same way.
     */
    public void setWidth(int width) {
        if (!devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                devices.get(i).setStreamWidth(width);
            }
        }
    }

    public void setHeight(int height) {
        if (!devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                devices.get(i).setStreamHeight(height);
            }
        }
    }

    /**
     * Only client 0 receives the callback.
     */
    public void setMirrorCallback(MirrorCallback mirrorCallback) {
        if (devices != null && !devices.isEmpty()) {
            devices.get(0).setMirrorCallback(mirrorCallback);
        }
    }

    /**
     * 发送Mirror数据，每个设备发送后恢复buffer的position
     */
    public void sendVideoBuffers(ByteBuffer... videoFrame) throws IOException {
        // Fails with an unchecked exception, not IOException, while there are no clients or
        // addDevices has left busy set.
        if (devices.isEmpty() || busy) {
            throw new IllegalArgumentException(" not device !!!");
        }
        // Start positions are captured once, before any send, so each restore goes back to the
        // caller's position and not to wherever the previous client left the buffer.
        int[] videoPositions = new int[videoFrame.length];
        for (int j = 0; j < videoFrame.length; j++) {
            videoPositions[j] = videoFrame[j].position();
        }
        for (int i = 0; i < devices.size(); i++) {
            RtspClient client = devices.get(i);
            sendToDevice(client, videoFrame);
            // The cast calls Buffer.position(int), so the call still links on runtimes whose
            // ByteBuffer has no covariant position override.
            for (int m = 0; m < videoFrame.length; m++) {
                ((Buffer) videoFrame[m]).position(videoPositions[m]);
            }
        }
        // Clients whose send failed are dropped only now, after the loop has finished with the
        // list.
        removePendingDevices();
    }

    /**
     * Only audio receiver clients get these buffers, but positions are still restored after every
     * index.
     */
    public void sendAudioBuffers(ByteBuffer... audioFrame) throws IOException {
        if (devices.isEmpty() || busy) {
            throw new IllegalArgumentException(" not device !!!");
        }
        int[] audioPositions = new int[audioFrame.length];
        for (int i = 0; i < audioFrame.length; i++) {
            audioPositions[i] = audioFrame[i].position();
        }
        for (int j = 0; j < devices.size(); j++) {
            if (devices.get(j) instanceof AudioRtspClient) {
                sendToDevice(devices.get(j), audioFrame);
            }
            for (int m = 0; m < audioFrame.length; m++) {
                ((Buffer) audioFrame[m]).position(audioPositions[m]);
            }
        }
        removePendingDevices();
    }

    /**
     * With one client any failure is rethrown to the caller. With several, the failing client's IP
     * is queued and the rest keep receiving until removePendingDevices drops it.
     */
    public void sendToDevice(RtspClient device, ByteBuffer... frame) throws IOException {
        try {
            device.sendVideoData(frame);
        } catch (Exception e) {
            if (devices.size() == 1) {
                throw e;
            } else {
                removeIps.add(device.getRemoteIp());
            }
        }
    }

    /**
     * Limits the audio debug log to one line per 2 s.
     */
    public long lastLogTime = 0;

    /**
     * A null frame returns quietly after the log. In cloud mode every client gets the staged bytes
     * with the current time. Otherwise one datagram of length bytes goes to each target over the
     * shared socket, then queued targets are removed, and an empty target list throws. A send
     * error whose message is exactly "Operation not permitted" is logged and skipped; any other
     * IOException propagates and skips the target pruning.
     */
    public void sendAudioData(byte[] audioFrame, int length) throws IOException {
        if (System.currentTimeMillis() - lastLogTime > 2000) {
            SourceLog.debug(TAG, "sendAudioData    " + enabled + "   " + length);
            lastLogTime = System.currentTimeMillis();
        }
        if (audioFrame == null) {
            return;
        }
        // length must fit in both audioFrame and the 10240-byte sendBuffer, or arraycopy throws.
        System.arraycopy(audioFrame, 0, sendBuffer, 0, length);
        if (cloudMode) {
            for (int i = 0; i < devices.size(); i++) {
                devices.get(i).sendAudioFrame(sendBuffer, length, System.currentTimeMillis());
            }
        } else {
            DatagramPacket dp;
            for (int i = 0; i < targets.size(); i++) {
                // Each target's datagram wraps the same sendBuffer, so all targets receive
                // identical bytes.
                dp = new DatagramPacket(sendBuffer, length, targets.get(i).ip,
                        targets.get(i).port);
                try {
                    socket.send(dp);
                } catch (IOException e) {
                    String msg = e.getMessage();
                    if (!TextUtils.isEmpty(msg) && msg.equals("Operation not permitted")) {
                       SourceLog.warn(TAG, "ignore " + msg);
                    } else {
                        throw e;
                    }
                }
            }
            removePendingTargets();
            if (targets.size() == 0) {
                throw new IllegalArgumentException(" not device !!!");
            }
        }
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        mPlayerListener = listener;
    }

    /**
     * The listener is read once into a local, so a release() that clears the field between the
     * check and the call cannot lead to a null dereference.
     */
    private void notifyError(int what, int extra) {
        ILelinkPlayerListener listener = mPlayerListener;
        if (listener != null) {
            listener.onError(what, extra);
        }
    }

    /**
     * UDP destination for audio datagrams, filled from the device's remote IP and getAudioPort().
     */
    public class AudioTarget {
        public InetAddress ip;
        public int port;
    }
}
