package com.hpplay.sdk.source.mirror.rtsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.bean.MirrorInfoBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.data.BrowseDevice;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RtspClientManagerTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final List<Closeable> open = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<RtspClientManager> managers = new ArrayList<>();

    @After
    public void closeReceivers() throws IOException {
        for (RtspClientManager m : managers) {
            m.stopDevices();
            m.release();
        }
        for (Closeable c : open) {
            c.close();
        }
    }

    private ServerSocket receiver(InetAddress address) throws IOException {
        ServerSocket server = new ServerSocket(0, 5, address);
        server.setSoTimeout(10000);
        open.add(server);
        return server;
    }

    private Socket accept(ServerSocket server) throws IOException {
        Socket s = server.accept();
        s.setSoTimeout(10000);
        open.add(s);
        return s;
    }

    private static byte[] read(Socket s, int n) throws IOException {
        byte[] b = new byte[n];
        new DataInputStream(s.getInputStream()).readFully(b);
        return b;
    }

    private static LelinkServiceInfo at(ServerSocket server) {
        return new LelinkServiceInfo("tv", server.getInetAddress().getHostAddress(),
                server.getLocalPort());
    }

    private RtspClientManager manager(RtspClient... clients) {
        RtspClientManager manager = new RtspClientManager(new LinkedList<>(Arrays.asList(clients)));
        manager.setPlayerListener(new ILelinkPlayerListener() {
            @Override
            public void onError(int what, int extra) {
                errors.add(what + "/" + extra);
            }
        });
        managers.add(manager);
        return manager;
    }

    @Test
    public void sendsVideoToEveryClientAndAudioOnlyToTheAudioClient() throws Exception {
        ServerSocket tv = receiver(LOOPBACK);
        ServerSocket speaker = receiver(LOOPBACK);
        DatagramSocket speakerUdp = new DatagramSocket(0, LOOPBACK);
        speakerUdp.setSoTimeout(10000);
        open.add(speakerUdp);
        RtspClientManager manager = manager(new LelinkRtspClient(null, at(tv), 0),
                new AudioRtspClient(null, at(speaker), speakerUdp.getLocalPort()));

        assertTrue(manager.pruneDevices());
        Socket tvIn = accept(tv);
        Socket speakerIn = accept(speaker);
        manager.sendVideoBuffers(ByteBuffer.wrap(new byte[]{1, 2}), ByteBuffer.wrap(new byte[]{3}));
        manager.sendAudioBuffers(ByteBuffer.wrap(new byte[]{9, 9}));
        manager.sendVideoBuffers(ByteBuffer.wrap(new byte[]{4}));
        manager.sendAudioData(new byte[]{7, 8, 6}, 2);

        assertArrayEquals(new byte[]{1, 2, 3, 4}, read(tvIn, 4));
        assertArrayEquals(new byte[]{1, 2, 3, 9, 9, 4}, read(speakerIn, 6));
        DatagramPacket dp = new DatagramPacket(new byte[16], 16);
        speakerUdp.receive(dp);
        assertArrayEquals(new byte[]{7, 8}, Arrays.copyOf(dp.getData(), dp.getLength()));
    }

    private YoumeCloudMirrorClient cloudClient(ServerSocket cloud, String room) {
        MirrorInfoBean info = new MirrorInfoBean();
        info.uri = "rtsp://" + LOOPBACK.getHostAddress() + ":" + cloud.getLocalPort();
        info.roomId = room;
        info.sessionId = "s1";
        return new YoumeCloudMirrorClient(RuntimeEnvironment.getApplication(),
                new BrowseDevice(LOOPBACK.getHostAddress(), "tv-1"), info);
    }

    @Test
    public void cloudClientsLogInAndEachReceivesTheStreamOnce() throws Exception {
        ServerSocket cloud = receiver(LOOPBACK);
        ServerSocket cloud2 = receiver(LOOPBACK);
        RtspClientManager manager = manager(cloudClient(cloud, "room7"), cloudClient(cloud2, "room8"));
        manager.setRemoteUrl("token1");

        assertTrue(manager.pruneDevices());
        assertEquals(7, manager.getDeviceType());
        Socket in = accept(cloud);
        Socket in2 = accept(cloud2);
        manager.sendVideoBuffers(ByteBuffer.wrap(new byte[]{5, 6}));
        manager.sendAudioData(new byte[]{1, 2, 3}, 3);
        manager.stopDevices();

        String login = "LOGIN \\w+ room7 token1 tv-1 s1\n";
        assertTrue(new String(in.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1)
                .matches(login + "\u0005\u0006\u0001\u0002\u0003"));
        assertTrue(new String(in2.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1)
                .matches(login.replace("7", "8") + "\u0005\u0006\u0001\u0002\u0003"));
    }

    @Test
    public void clientWhoseReceiverIsNotListeningIsPrunedAndReported() throws Exception {
        ServerSocket tv = receiver(LOOPBACK);
        ServerSocket gone = receiver(LOOPBACK);
        LelinkServiceInfo goneInfo = at(gone);
        gone.close();
        RtspClient live = new LelinkRtspClient(null, at(tv), 0);
        RtspClientManager manager = manager(new LelinkRtspClient(null, goneInfo, 0), live,
                new AudioRtspClient(null, goneInfo, 0));

        assertTrue(manager.pruneDevices());
        assertEquals(Arrays.asList(live), manager.getDevices());
        // the live client has no audio port: reported, but it stays
        assertEquals(Arrays.asList("211010/211011", "211020/211022", "211010/211011"), errors);
    }

    @Test
    public void addedClientsJoinAndQueuedOrFailingOnesLeaveAfterTheSend() throws Exception {
        ServerSocket tv = receiver(LOOPBACK);
        // devices leave by address, so the second receiver listens on another loopback address
        ServerSocket second = receiver(InetAddress.getByName("127.0.0.2"));
        RtspClientManager manager = manager(new LelinkRtspClient(null, at(tv), 0));
        assertTrue(manager.pruneDevices());
        Socket tvIn = accept(tv);

        LinkedList<RtspClient> batch = new LinkedList<>();
        batch.add(new LelinkRtspClient(null, at(second), 0));
        assertTrue(manager.addDevices(batch));
        manager.clearBusy();
        assertEquals(2, manager.getDevices().size());
        accept(second);

        // a batch of one audio client that sets up joins too
        ServerSocket speaker = receiver(LOOPBACK);
        batch.clear();
        batch.add(new AudioRtspClient(null, at(speaker), 9));
        assertTrue(manager.addDevices(batch));
        manager.clearBusy();
        assertEquals(3, manager.getDevices().size());
        accept(speaker);
        manager.getDevices().remove(2).stop();

        // a client whose connection is gone is dropped after the send; the other gets the frame
        manager.getDevices().get(1).stop();
        manager.sendVideoBuffers(ByteBuffer.wrap(new byte[]{1}));
        assertEquals(1, manager.getDevices().size());
        assertArrayEquals(new byte[]{1}, read(tvIn, 1));

        manager.addRemovedIps(new LinkedList<>(Arrays.asList(LOOPBACK.getHostAddress())));
        manager.sendVideoBuffers(ByteBuffer.wrap(new byte[]{2}));
        assertTrue(manager.getDevices().isEmpty());
        assertArrayEquals(new byte[]{2}, read(tvIn, 1));
        assertEquals(-1, tvIn.getInputStream().read());
    }
}
