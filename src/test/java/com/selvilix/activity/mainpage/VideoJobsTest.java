/*
 * Drives the video screens from the screens that open them. These are the scenery chooser fed the
 * server's list, the bike ride screens with their video and sound players, the purchased-course
 * and live-replay lists, the live screen, and the cache check for downloaded videos. Live ride
 * values are set through GuideActivity's static fields, and time moves with ticks: a second of
 * host time plus a short real sleep, so work on the players' own threads can catch up. After a
 * tap, the next screen is taken with PhoneHost.next. LAKESIDE and ticks are also used by
 * RideRulesTest.
 */
package com.selvilix.activity.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.rensario.andplayer.LDMediaDataThread;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.DataStorageUtils;
import com.selvilix.utils.NetworkDataRequestUtils;
import com.selvilix.utils.TransformDataUtils;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import host.PhoneHost;

/** Jobs 20-23 from their screens, with the stand-in server and the live values as the home screen keeps them. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * The scenery video used across the ride and cache tests; its cached copy is looked for under
     * a path repeating this address's host and path, and its download mark is stored under
     * "lakeside".
     */
    static final String LAKESIDE = "http://1792.vod.myqcloud.com/scenery/lakeside.mp4";

    @After
    public void end() throws Exception {
        PhoneHost.end(); // the app's process ends with the test
    }

    /** The cruise tile's request for the scenery list (GuideActivity, mtype 0 for the bike). */
    static String sceneryList() throws Exception {
        // The request is signed with the MD5 of "00", the time in seconds and a fixed text; the
        // same time goes in the query, so the signature matches the time sent.
        long time = System.currentTimeMillis() / 1000;
        String sign = TransformDataUtils.md5Encoding("00" + time + "SIGN_SALT_PLACEHOLDER");
        try (InputStream in = new URL("http://mongo.sportapp.example/getvsmlist?mtype=0&apptype=0&time="
                + time + "&sign=" + sign).openStream()) {
            // The body is read whole as UTF-8 and handed to the chooser as its message extra.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The scenery chooser as the cruise tile opens it. */
    static Activity cruise() throws Exception {
        PhoneHost.install();
        DataStorageUtils store = new DataStorageUtils(RuntimeEnvironment.getApplication());
        store.putInt("tap_run", 2);
        store.putInt("changeSpeed", 0);
        // The list text goes in as the "message" extra next to the two other values, and the host
        // then runs 100 so the list is laid out before it is read.
        Bundle extras = new Bundle();
        extras.putSerializable("showActivity", 1);
        extras.putSerializable("message", sceneryList());
        extras.putSerializable("dataType", 2);
        Activity list = Robolectric.buildActivity(ChooseVideoItemActivity.class, new Intent().putExtras(extras)).setup().get();
        PhoneHost.run(100);
        return list;
    }

    /**
     * Taps a list entry by its position among the list view's current children, then runs 100 so
     * the click's work finishes; the position must be that of a row already laid out.
     */
    static void tap(Activity screen, int list, int item) {
        ((ViewGroup) screen.findViewById(list)).getChildAt(item).performClick();
        PhoneHost.run(100);
    }

    /**
     * One tick is 1000 of host time, a second of ride time, as "00:10" after ten ticks shows; the
     * 20 ms sleep lets other threads act between ticks.
     */
    static void ticks(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            PhoneHost.run(1000);
            Thread.sleep(20);
        }
    }

    @Test
    public void cruiseListsTheServersSceneryAndEachVideoRidesWithItsSound() throws Exception {
        Activity list = cruise();
        // The chooser shows the cruise title and then, for each entry of the server's list, its
        // name, an intro label, its text and its length.
        assertEquals(List.of("Bike cruise", "Lakeside", "美景介绍", "A ride round the lake", " 视频时长：12分钟",
                "Old town", "美景介绍", "Through the old town", " 视频时长：9分钟"), PhoneHost.texts(list));
        new DataStorageUtils(RuntimeEnvironment.getApplication()).putInt("changeSpeed", 1); // the default: speed doesn't follow
        GuideActivity.speedM = 0;
        // With changeSpeed 1 and speed 0 the videos still play, so each entry's check is about its
        // own addresses.
        String[] videos = {"lakeside", "oldtown"};
        for (int i = 0; i < videos.length; i++) {
            tap(list, R.id.choose_video_item_recyclerView, i);
            PlayActivity ride = (PlayActivity) PhoneHost.next(list);
            // Each tapped entry passes its own video and the matching .m4a sound to PlayActivity.
            assertEquals("http://1792.vod.myqcloud.com/scenery/" + videos[i] + ".mp4", ride.videoUrl);
            assertEquals("http://1792.vod.myqcloud.com/scenery/" + videos[i] + ".m4a", ride.audioUrl);
            ticks(2);
            assertTrue(ride.ldMediaPlayer.IsPlaying());
            assertTrue(ride.mediaPlayer.isPlaying());
        }
    }

    @Test
    public void rideShowsLiveValuesAndTheVideoFollowsSpeed() throws Exception {
        Activity list = cruise();
        GuideActivity.speedM = 0; // still before the ride
        tap(list, R.id.choose_video_item_recyclerView, 0);
        PlayActivity ride = (PlayActivity) PhoneHost.next(list);
        GuideActivity.speedM = 1200 / 100; // the home screen's poll of the device's speed (ReadSpeed() / 100)
        GuideActivity.heartRate = 96;
        GuideActivity.sTP = 0; // no cadence sensor on this ride
        // Ten seconds at 12 km/h give 12 × 10 / 3600 = 0.033 km, shown as 0.03, and 0.30 kcal, the
        // same 0.03 a second the bike gives at 12 km/h in RideRulesTest; cadence reads 0 with sTP
        // 0.
        ticks(10);
        assertEquals(List.of("Back", "Speed km/h", "12.0", "Cadence rpm", "0", "Distance km", "0.03",
                "Calories kcal", "0.30", "Heart rate bpm", "96", "Time", "00:10"), PhoneHost.texts(ride));
        assertTrue(ride.ldMediaPlayer.IsPlaying());
        assertEquals(1319, ((LDMediaDataThread) ride.ldMediaPlayer._ldMediaDataTH)._lnCurSpeed); // 12 * 0.11F
        // With speed back at zero, the first tick keeps playing and the second stops the video and
        // its sound together.
        GuideActivity.speedM = 0;
        ticks(1);
        assertTrue(ride.ldMediaPlayer.IsPlaying()); // one zero reading is bridged
        ticks(1);
        assertFalse(ride.ldMediaPlayer.IsPlaying());
        assertFalse(ride.mediaPlayer.isPlaying());
    }

    /**
     * Works for both ride screens; anything that is not a PlayActivity is cast to PlayAmActivity.
     */
    static boolean playing(Activity ride) {
        return ride instanceof PlayActivity ? ((PlayActivity) ride).ldMediaPlayer.IsPlaying()
                : ((PlayAmActivity) ride).ldMediaPlayer.IsPlaying();
    }

    /** Ticks until the ride's video plays (its file opens on the player's own thread), at most n. */
    static boolean playsWithin(Activity ride, int n) throws InterruptedException {
        // Checks before each tick, so a video already playing costs no tick, and the final call
        // reports the state after at most n ticks.
        for (int i = 0; i < n && !playing(ride); i++) {
            ticks(1);
        }
        return playing(ride);
    }

    static MediaPlayer sound(Activity ride) {
        // The sound player sits in different fields on the two screens: mediaPlayer on
        // PlayActivity, audioPlayer on PlayAmActivity.
        return ride instanceof PlayActivity ? ((PlayActivity) ride).mediaPlayer : ((PlayAmActivity) ride).audioPlayer;
    }

    @Test
    public void rideVideoPlaysWithoutItsSoundWhileMovingAndAfterTheSurfaceComesBack() throws Exception {
        PhoneHost.install();
        DataStorageUtils store = new DataStorageUtils(RuntimeEnvironment.getApplication());
        store.putInt("tap_run", 2);
        GuideActivity.sTP = 0;
        // Runs the same four openings for both ride screens: without sound at rest, with sound
        // while already moving, without sound with changeSpeed 0, and with sound across a lost and
        // regained surface.
        for (Class<? extends Activity> type : List.of(PlayActivity.class, PlayAmActivity.class)) {
            Intent silent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", LAKESIDE);
            // Copies the first intent, so this one has the same video address plus the sound.
            Intent withSound = new Intent(silent).putExtra("audio", "http://1792.vod.myqcloud.com/scenery/lakeside.m4a");
            store.putInt("changeSpeed", 1);
            GuideActivity.speedM = 0;
            Activity ride = PhoneHost.open(silent);
            assertTrue(playsWithin(ride, 10));
            GuideActivity.speedM = 12; // already riding as the screen opens
            ride = PhoneHost.open(withSound);
            assertTrue(playsWithin(ride, 10));
            // speedM is still 12 here, so with changeSpeed 0 the screen opens on a speed above
            // zero.
            store.putInt("changeSpeed", 0);
            ride = PhoneHost.open(silent);
            assertTrue(playsWithin(ride, 10));
            ride = PhoneHost.open(withSound);
            ticks(2);
            ((SurfaceHolder.Callback) ride).surfaceDestroyed(null); // the app in the background and back
            // The surface is shown again straight after it was destroyed, and both the video and
            // the sound must then be playing.
            PhoneHost.showSurfaces(ride.getWindow().getDecorView());
            assertTrue(playsWithin(ride, 10));
            assertTrue(sound(ride).isPlaying());
        }
    }

    @Test
    public void courseOpensFromPurchasedCoursesAndPlays() throws Exception {
        PhoneHost.install();
        new DataStorageUtils(RuntimeEnvironment.getApplication()).putInt("tap_run", 2);
        Activity courses = Robolectric.buildActivity(CoachingModelActivity.class).setup().get();
        courses.findViewById(R.id.iv_curriculum).performClick();
        Activity coach = PhoneHost.next(courses);
        // Taps the second entry; the video screen must then be playing the address at the same
        // index of its videoUrls.
        tap(coach, R.id.toach_video_item_recyclerView, 1);
        PlayVideoActivity video = (PlayVideoActivity) PhoneHost.next(coach);
        PhoneHost.run(500);
        assertEquals(video.videoUrls[1], video.mediaLogic.playUrl);
        assertTrue(video.mediaLogic.mediaPlayer.isPlaying());
    }

    @Test
    public void livePlaybackListsTheServersReplaysAndPlaysOne() throws Exception {
        PhoneHost.install();
        Activity courses = Robolectric.buildActivity(CoachingModelActivity.class).setup().get();
        courses.findViewById(R.id.iv_playback).performClick();
        // Waits up to 50 rounds of a 50 ms sleep and PhoneHost.run(10) until a start is recorded;
        // peekNextStartedActivity leaves the intent queued for PhoneHost.next.
        for (int i = 0; i < 50 && !shadowStarted(courses); i++) {
            Thread.sleep(50);
            PhoneHost.run(10);
        }
        Activity list = PhoneHost.next(courses);
        PhoneHost.run(100);
        // The server's replays must be listed; entry 1 then opens the replay screen with its
        // address.
        assertTrue(PhoneHost.texts(list).containsAll(List.of("Morning spin", "Hill climb")));
        tap(list, R.id.live_playback_recyclerView, 1);
        PlayLiveBackVideoActivity replay = (PlayLiveBackVideoActivity) PhoneHost.next(list);
        PhoneHost.run(500);
        assertEquals("http://1251402081.vod2.myqcloud.com/playback/hill_hd.mp4", replay.mediaLogic.playUrl);
        assertTrue(replay.mediaLogic.mediaPlayer.isPlaying());

        Activity live = Robolectric.buildActivity(SuperPlayerActivity.class,
                new Intent().putExtra("urlV", "rtmp://livevideo.vendor.example/live/testvideo")).setup().get();
        PhoneHost.run(100);
        // The player is a private field of the live view, read by reflection from the view's
        // runtime class.
        Field player = ((Object) ((SuperPlayerActivity) live).playerView).getClass().getDeclaredField("player");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(((SuperPlayerActivity) live).playerView)).isPlaying());
    }

    /** The live screen plays the address it is given, and its status poll ends with it. */
    @Test
    public void liveScreenPlaysTheGivenAddressAndEndsItsPoll() throws Exception {
        PhoneHost.install();
        String url = "rtmp://livevideo.vendor.example/live/morning";
        ActivityController<SuperPlayerActivity> live = Robolectric.buildActivity(SuperPlayerActivity.class,
                new Intent().putExtra("urlV", url)).setup();
        PhoneHost.run(100);
        // Here the field is looked up on SuperPlayerView itself, and the shadow's data source must
        // equal the one built from the given address.
        Field player = SuperPlayerView.class.getDeclaredField("player");
        player.setAccessible(true);
        assertEquals(DataSource.toDataSource(url), shadowOf((MediaPlayer) player.get(live.get().playerView)).getDataSource());
        // A single SHOW_THREAD message is sent by hand and given 100 to run; after the screen is
        // destroyed, none may be left pending.
        live.get().handler.sendEmptyMessage(ConnectStatus.SHOW_THREAD);   // no device: the poll repeats
        PhoneHost.run(100);
        live.pause().stop().destroy();
        assertFalse(live.get().handler.hasMessages(ConnectStatus.SHOW_THREAD));
    }

    /** A video whose download broke off is streamed again, not played from its part; a finished one is. */
    @Test
    public void onlyAFinishedVideoDownloadIsPlayedFromTheCache() throws Exception {
        PhoneHost.install();
        Context app = RuntimeEnvironment.getApplication();
        String cached = Environment.getExternalStorageDirectory() + "/rensaRio/Gym/Video//1792.vod.myqcloud.com/scenery/lakeside.mp4";
        // A 1000-byte file sits at the cache path in both cases, so only the stored mark decides
        // whether isVideoExist returns that path or null.
        new File(cached).getParentFile().mkdirs();
        Files.write(new File(cached).toPath(), new byte[1000]);
        new DataStorageUtils(app).putInt("lakeside", 0);   // the download's failure mark
        assertNull(NetworkDataRequestUtils.isVideoExist(app, LAKESIDE));
        new DataStorageUtils(app).putInt("lakeside", 1);   // its success mark
        assertEquals(cached, NetworkDataRequestUtils.isVideoExist(app, LAKESIDE));
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so polling with it doesn't take the start
     * away from PhoneHost.next.
     */
    static boolean shadowStarted(Activity a) {
        return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null;
    }
}
