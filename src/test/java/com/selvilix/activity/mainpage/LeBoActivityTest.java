/*
 * Checks LeBoActivity's mirror flow against receivers the Lelink SDK lists from its RECEIVERS
 * system property, here two loopback server sockets named TV-A and TV-B. The first test lists
 * them, picks one, opens the mirror and reads its first bytes from that socket, then opens the
 * screen again to close the mirror and waits for the stream to end. The second drives
 * BrowseAdapter directly to show which row keeps the pick after a new browse. tearDown stops
 * playback, clears the property and closes the sockets so nothing carries into later tests.
 */
package com.selvilix.activity.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.selvilix.activity.adapter.BrowseAdapter;
import com.selvilix.ledongymphone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.PhoneHost;

@RunWith(RobolectricTestRunner.class)
public class LeBoActivityTest {
    /**
     * The receivers' listening sockets and the accepted mirror stream; any still null at teardown
     * is skipped.
     */
    private ServerSocket tvA, tvB;
    private Socket stream;

    @After
    public void tearDown() throws Exception {
        LelinkSourceSDK.getInstance().stopPlay();
        System.clearProperty(LelinkSourceSDK.RECEIVERS);
        PhoneHost.end();
        for (AutoCloseable c : new AutoCloseable[]{stream, tvA, tvB}) {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Opens the cast screen as the home screen's cast tile does, and lets the browse result arrive. */
    private static LeBoActivity openCastScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeBoActivity.class);
        LeBoActivity screen = Robolectric.buildActivity(LeBoActivity.class, intent).setup().get();
        PhoneHost.run(200);
        return screen;
    }

    private static TextView row(LeBoActivity screen, String name) {
        // Only laid-out children are searched, and a row must match the name exactly.
        RecyclerView list = screen.findViewById(R.id.recycler_browse);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textview);
            if (name.equals(text.getText().toString())) {
                return text;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void picksAReceiverMirrorsToItAndClosingStops() throws Exception {
        PhoneHost.install();
        InetAddress lo = InetAddress.getLoopbackAddress();
        // Port 0 takes a free port, with a backlog of 5; the property maps each receiver name to
        // its port.
        tvA = new ServerSocket(0, 5, lo);
        tvB = new ServerSocket(0, 5, lo);
        System.setProperty(LelinkSourceSDK.RECEIVERS,
                "TV-A=" + tvA.getLocalPort() + ",TV-B=" + tvB.getLocalPort());

        LeBoActivity screen = openCastScreen();
        List<String> texts = PhoneHost.texts(screen);
        assertEquals(1, Collections.frequency(texts, "TV-A"));
        assertEquals(1, Collections.frequency(texts, "TV-B"));

        // nothing picked: the screen says so and stays
        screen.findViewById(R.id.btn_open).performClick();
        assertEquals("没有可镜像设备", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        row(screen, "TV-B").performClick();
        screen.findViewById(R.id.btn_open).performClick();
        assertTrue(screen.isFinishing());
        // accept waits up to 5 s for the mirror; reads time out after 50 ms so PhoneHost.run keeps
        // the app's work moving between attempts, for up to 10 s.
        tvB.setSoTimeout(5000);
        stream = tvB.accept();
        stream.setSoTimeout(50);
        InputStream in = stream.getInputStream();
        byte[] head = new byte[2];
        int got = 0;
        for (long end = System.currentTimeMillis() + 10000; got < 2 && System.currentTimeMillis() < end; ) {
            PhoneHost.run(50);
            try {
                // Math.max keeps a -1 end-of-stream from lowering got.
                got += Math.max(0, in.read(head, got, 2 - got));
            } catch (SocketTimeoutException e) {
                // no frame yet
            }
        }
        assertEquals(2, got);
        // FF D8 is the JPEG start-of-image marker.
        assertEquals("a JPEG frame", (byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        // A 100 ms accept on TV-A must time out, since nothing was sent there.
        tvA.setSoTimeout(100);
        try {
            tvA.accept().close();
            throw new AssertionError("the receiver not picked was reached");
        } catch (SocketTimeoutException expected) {
            // only TV-B is mirrored to
        }

        // The close button on a fresh screen ends the mirror; a read returning -1 marks the end,
        // and the 64 KiB buffer drains frames still queued before it.
        LeBoActivity again = openCastScreen();
        again.findViewById(R.id.btn_close).performClick();
        assertTrue(again.isFinishing());
        boolean ended = false;
        byte[] rest = new byte[1 << 16];
        for (long end = System.currentTimeMillis() + 10000; !ended && System.currentTimeMillis() < end; ) {
            PhoneHost.run(50);
            try {
                ended = in.read(rest) < 0;
            } catch (SocketTimeoutException e) {
                // still open
            }
        }
        assertTrue("the receiver's stream ends", ended);
    }

    /** Rows are matched to the pick by receiver name, so a new browse's objects keep the highlight. */
    @Test
    public void pickStaysHighlightedOnReceiverWithSameName() {
        BrowseAdapter adapter = new BrowseAdapter(RuntimeEnvironment.getApplication());
        adapter.updateDatas(Arrays.asList(new LelinkServiceInfo("TV-A", "127.0.0.1", 1),
                new LelinkServiceInfo("TV-B", "127.0.0.1", 2)));
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        BrowseAdapter.BrowseViewHolder first = adapter.onCreateViewHolder(parent, 0);
        // Binding position 1 and clicking it picks TV-B.
        adapter.onBindViewHolder(first, 1);
        first.textView.performClick();

        // browsing again gives new objects for the same receivers (same address, other name too)
        adapter.updateDatas(Arrays.asList(new LelinkServiceInfo("TV-B", "127.0.0.1", 2),
                new LelinkServiceInfo("TV-C", "127.0.0.1", 2)));
        BrowseAdapter.BrowseViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(R.mipmap.nota, shadowOf(row.textView.getBackground()).getCreatedFromResId());
        adapter.onBindViewHolder(row, 1);
        assertEquals(R.mipmap.nots, shadowOf(row.textView.getBackground()).getCreatedFromResId());
    }
}
