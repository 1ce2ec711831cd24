/*
 * Tests LDMediaPlayer on a Surface over a SurfaceTexture, with video files written into a
 * temporary folder. Each player event is recorded as a string in the order it arrives, and
 * RensaRioHost.await polls until an expected event or state appears. Some tests read the player's
 * package-visible fields to reach the data thread, its control thread or its MediaPlayer, and
 * check that replaced control threads end and that released MediaPlayers reach END. Each test
 * closes the shared player and releases the surface afterwards.
 */
package com.rensario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import com.rensario.andplayer.ILDMediaPlayerEvent;
import com.rensario.andplayer.LDMediaDataThread;
import com.rensario.andplayer.LDMediaPlayer;
import com.rensario.andplayer.LDMediaPlayerHaveSound;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LDMediaPlayerTest {
    /**
     * Files are deleted after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Events keep their order of arrival, which the list assertions compare exactly.
     */
    private final List<String> events = new ArrayList<>();
    private final Surface surface = new Surface(new SurfaceTexture(0));
    /**
     * false selects the player whose _ldMediaDataTH is an LDMediaDataThread; with true, as further
     * down, it is an LDMediaPlayerHaveSound.
     */
    private final LDMediaPlayer player = new LDMediaPlayer(surface, new ILDMediaPlayerEvent() {
        @Override public void OnError(int n, String message) { events.add("error " + n); }
        @Override public void OnPrepared(int id, int param) { events.add("prepared " + id + " " + param); }
        @Override public void OnCompletion() { events.add("completion"); }
        @Override public void OnCacheBuff(int param) { events.add("cache " + param); }
    }, false);

    @After
    public void tearDown() {
        // Closing before releasing the surface keeps the player from drawing to a released
        // surface.
        player.CloseFile();
        surface.release();
    }

    @Test
    public void playsAFileToItsEnd() throws Exception {
        File video = folder.newFile("ride.mp4");
        Files.write(video.toPath(), new byte[3 * 4096]);

        player.OpenDataSource(video.getPath());
        assertTrue(RensaRioHost.await(player::IsOpen));
        // GetDuration is only asserted after IsOpen turns true.
        assertEquals(120, player.GetDuration());
        // Speed is set before StartPlay; the test then waits for completion.
        player.SetSpeed(2.0f);
        player.StartPlay(true);
        assertTrue(RensaRioHost.await(() -> events.contains("completion")));
        // Opening reports prepared 1 and prepared 3, both with 0, and the run ends with one
        // completion.
        assertEquals(List.of("prepared 1 0", "prepared 3 0", "completion"), events);
        assertEquals(120, player.GetCurPos());
    }

    @Test
    public void reportsAMissingFile() throws Exception {
        player.OpenDataSource(new File(folder.getRoot(), "none.mp4").getPath());
        assertTrue(RensaRioHost.await(() -> events.size() == 3));
        // A missing file still reports prepared 1 0, then error -1 and prepared 3 with -1.
        assertEquals(List.of("prepared 1 0", "error -1", "prepared 3 -1"), events);
    }

    private Thread controlThread() {
        // Reads the current data thread's control thread; it must be taken right after the open it
        // belongs to, since a later open replaces it.
        return ((LDMediaDataThread) player._ldMediaDataTH)._ControlTh;
    }

    @Test
    public void endsTheControlThreadsThatItReplaces() throws Exception {
        File video = folder.newFile("ride.mp4");
        Files.write(video.toPath(), new byte[3 * 4096]);
        String missing = new File(folder.getRoot(), "none.mp4").getPath();

        player.OpenDataSource(missing);
        Thread failed = controlThread();
        player.OpenDataSource(video.getPath()); // another file on the same player
        // The control thread of the failed open must end once another file is opened on the same
        // player.
        assertTrue(RensaRioHost.await(() -> !failed.isAlive()));

        assertTrue(RensaRioHost.await(player::IsOpen));
        player.StartPlay(true);
        assertTrue(RensaRioHost.await(() -> events.contains("completion")));
        Thread played = controlThread();
        player.ReView(); // plays the file again from its start
        // ReView replaces the control thread as well, and the old one must end.
        assertTrue(RensaRioHost.await(() -> !played.isAlive()));
        assertTrue(RensaRioHost.await(player::IsOpen));

        // A data thread made directly with no event listener, to check repeated opens without
        // LDMediaPlayer in between.
        LDMediaDataThread direct = (LDMediaDataThread) LDMediaDataThread.CreateInstance(surface, null);
        direct.OpenFile(missing);
        Thread first = direct._ControlTh;
        direct.OpenFile(missing); // opened again after the failed open
        assertTrue(RensaRioHost.await(() -> !first.isAlive()));
        direct.CloseFile(false);
    }

    @Test
    public void releasesTheSoundPlayerAtTheLastClose() throws Exception {
        // as a phone's MediaPlayer: any call after release() throws
        ShadowMediaPlayer.setCreateListener((media, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        File video = folder.newFile("sound.mp4");
        File next = folder.newFile("next.mp4");
        for (File file : List.of(video, next))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        LDMediaPlayer sound = new LDMediaPlayer(surface, null, true);
        sound.OpenDataSource(video.getPath());
        // Runs the main looper so the MediaPlayer's preparation completes.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer media = ((LDMediaPlayerHaveSound) sound._ldMediaDataTH)._medPlayer;
        sound.CloseFile();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());

        // Reopening after a close creates a new MediaPlayer, which reaches PREPARED.
        assertTrue(sound.OpenDataSource(next.getPath())); // the next video after a close
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer nextMedia = ((LDMediaPlayerHaveSound) sound._ldMediaDataTH)._medPlayer;
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(nextMedia).getState());
        sound.CloseFile();
        // With emulated state checks, any call here on the released player would throw and fail
        // the test.
        sound.surfaceDestroyed(); // the surface goes away after the close
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(nextMedia).getState());
    }
}
