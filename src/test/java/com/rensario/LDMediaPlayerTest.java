package com.rensario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import com.rensario.andplayer.ILDMediaPlayerEvent;
import com.rensario.andplayer.LDMediaPlayer;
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

@RunWith(RobolectricTestRunner.class)
public class LDMediaPlayerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private final Surface surface = new Surface(new SurfaceTexture(0));
    private final LDMediaPlayer player = new LDMediaPlayer(surface, new ILDMediaPlayerEvent() {
        @Override public void OnError(int n, String message) { events.add("error " + n); }
        @Override public void OnPrepared(int id, int param) { events.add("prepared " + id + " " + param); }
        @Override public void OnCompletion() { events.add("completion"); }
        @Override public void OnCacheBuff(int param) { events.add("cache " + param); }
    }, false);

    @After
    public void tearDown() {
        player.CloseFile();
        surface.release();
    }

    @Test
    public void playsAFileToItsEnd() throws Exception {
        File video = folder.newFile("ride.mp4");
        Files.write(video.toPath(), new byte[3 * 4096]);

        player.OpenDataSource(video.getPath());
        assertTrue(RensaRioHost.await(player::IsOpen));
        assertEquals(120, player.GetDuration());
        player.SetSpeed(2.0f);
        player.StartPlay(true);
        assertTrue(RensaRioHost.await(() -> events.contains("completion")));
        assertEquals(List.of("prepared 1 0", "prepared 3 0", "completion"), events);
        assertEquals(120, player.GetCurPos());
    }

    @Test
    public void reportsAMissingFile() throws Exception {
        player.OpenDataSource(new File(folder.getRoot(), "none.mp4").getPath());
        assertTrue(RensaRioHost.await(() -> events.size() == 3));
        assertEquals(List.of("prepared 1 0", "error -1", "prepared 3 -1"), events);
    }
}
