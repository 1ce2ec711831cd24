/*
 * Drives the ride screens (PlayAmActivity, PlayActivity, PlayDemoActivity) under Robolectric and
 * checks the numbers they show. The live values come from GuideActivity's static fields, which
 * each test sets directly before moving the clock on with VideoJobsTest.ticks. The stored
 * "tap_run" value picks which arithmetic a screen uses, and "changeSpeed" is stored before each
 * screen is built. Because the statics outlive a single screen, a value set for one sport mode is
 * still read by the next one. The last two tests cover the demo video resuming after its surface
 * returns and the cached path being played after a download on Wi-Fi.
 */
package com.selvilix.activity.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.selvilix.utils.DataStorageUtils;
import com.selvilix.utils.NetworkDataRequestUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;
import java.util.Locale;

import host.PhoneHost;

/** The ride arithmetic of each sport mode, and the video cache. */
@RunWith(RobolectricTestRunner.class)
public class RideRulesTest {
    @After
    public void end() throws Exception {
        PhoneHost.end(); // the app's process ends with the test
    }

    /**
     * Every ride screen here gets the same video under "url" and its sound under "audio", the two
     * extras the screens read.
     */
    static Intent lakeside() {
        return new Intent().putExtra("url", VideoJobsTest.LAKESIDE)
                .putExtra("audio", "http://1792.vod.myqcloud.com/scenery/lakeside.m4a");
    }

    /**
     * Reads the six readouts in a fixed order (speed, distance, kcal, time, pace, frequency), so
     * one list comparison checks a whole screen.
     */
    static List<String> shown(PlayAmActivity ride) {
        return List.of(ride.speedView.getText().toString(), ride.distanceView.getText().toString(),
                ride.calorieView.getText().toString(), ride.timeView.getText().toString(),
                ride.paceView.getText().toString(), ride.frequencyView.getText().toString());
    }

    @Test
    public void eachSportModeComputesItsOwnValues() throws Exception {
        PhoneHost.install();
        DataStorageUtils store = new DataStorageUtils(RuntimeEnvironment.getApplication());
        store.putInt("changeSpeed", 0);
        store.putInt("tap_run", 1); // treadmill: the values come whole from the home screen
        // Built after the store writes, since the screen picks its sport mode from what is stored
        // when it opens.
        PlayAmActivity ride = Robolectric.buildActivity(PlayAmActivity.class, lakeside()).setup().get();
        GuideActivity.speedM = 9;
        GuideActivity.duration = 1800;
        GuideActivity.distance = 5;
        GuideActivity.calorie = 120;
        VideoJobsTest.ticks(1);
        // Treadmill values are only formatted: 1800 s shows as 00:30:00, and the pace is 1800 s
        // over 5 km, which is 360 s a km, so 6'00''.
        assertEquals(List.of("9.0", "5.00", "120", "00:30:00", "6'00''", "0.0"), shown(ride));

        store.putInt("tap_run", 3); // rower: metres, average pace, paddle rate
        ride = Robolectric.buildActivity(PlayAmActivity.class, lakeside()).setup().get();
        GuideActivity.averagePace = 5.5;
        GuideActivity.distance = 2500;
        GuideActivity.paddleFrequency = 24;
        VideoJobsTest.ticks(1);
        // The 2500 metres show as 2.50 km, and kcal and time still read 120 and 00:30:00 because
        // calorie and duration are static and were left from the treadmill step; speed reads 0.0
        // in this mode.
        assertEquals(List.of("0.0", "2.50", "120", "00:30:00", "5'30''", "24.0"), shown(ride)); // 5.5 minutes a km

        store.putInt("tap_run", 2); // bike: the ride counts its own distance and kcal each second
        ride = Robolectric.buildActivity(PlayAmActivity.class, lakeside()).setup().get();
        GuideActivity.speedM = 60;
        // Ten one-second ticks at 60 km/h give 60 × 10 / 3600 = 0.1667 km, shown as 0.17; the ten
        // seconds add up to 0.90 kcal, 0.09 a second, and the bike shows no pace.
        VideoJobsTest.ticks(10);
        // the distance takes the speed as read, the kcal band the speed capped at 50 km/h
        assertEquals(List.of("50.0", "0.17", "0.90", "00:10", "— —", "0.0"), shown(ride));
    }

    @Test
    public void paceIsShownOnceThereIsADistanceInMinutesAndSeconds() throws Exception {
        PhoneHost.install();
        DataStorageUtils store = new DataStorageUtils(RuntimeEnvironment.getApplication());
        store.putInt("changeSpeed", 0);
        store.putInt("tap_run", 1);
        GuideActivity.speedM = 9;
        GuideActivity.duration = 60; // a minute in, still on the first metres
        GuideActivity.distance = 0;
        GuideActivity.averagePace = 0;
        // All three screens read the same static values, so one tick updates the three pace
        // readouts from the same numbers.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, lakeside()).setup().get();
        PlayAmActivity am = Robolectric.buildActivity(PlayAmActivity.class, lakeside()).setup().get();
        PlayDemoActivity demo = Robolectric.buildActivity(PlayDemoActivity.class, lakeside()).setup().get();
        VideoJobsTest.ticks(1);
        // With no distance yet, each screen shows the dash pair rather than a pace.
        assertEquals(List.of("— —", "— —", "— —"), List.of(play.tvBpData.getText().toString(),
                am.paceView.getText().toString(), demo.paceView.getText().toString()));
        GuideActivity.duration = 66;
        GuideActivity.distance = 0.2; // 5.5 minutes a km
        // 66 s over 0.2 km is 330 s a km, which splits into 5 minutes and 30 seconds.
        VideoJobsTest.ticks(1);
        assertEquals(List.of("5'30''", "5'30''", "5'30''"), List.of(play.tvBpData.getText().toString(),
                am.paceView.getText().toString(), demo.paceView.getText().toString()));
    }

    @Test
    public void bikeKcalCountOnWhereTheDecimalSeparatorIsAComma() throws Exception {
        PhoneHost.install();
        DataStorageUtils store = new DataStorageUtils(RuntimeEnvironment.getApplication());
        store.putInt("changeSpeed", 0);
        store.putInt("tap_run", 2);
        GuideActivity.speedM = 12;
        Locale phone = Locale.getDefault();
        // Under the German default locale a plain number format would write a comma; the expected
        // texts check that the screens still show a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            PlayAmActivity ride = Robolectric.buildActivity(PlayAmActivity.class, lakeside()).setup().get();
            VideoJobsTest.ticks(2);
            // At 12 km/h for 2 s the distance is 12 × 2 / 3600 = 0.0067 km, shown as 0.01, and the
            // kcal come to 0.06, which is 0.03 a second.
            assertEquals(List.of("12.0", "0.01", "0.06", "00:02"), shown(ride).subList(0, 4));
        } finally {
            // Restored in finally, so a failed assertion doesn't leave the rest of the run on the
            // German locale.
            Locale.setDefault(phone);
        }
    }

    @Test
    public void demoVideoPlaysAgainWhenItsSurfaceComesBack() throws Exception {
        PhoneHost.install();
        new DataStorageUtils(RuntimeEnvironment.getApplication()).putInt("changeSpeed", 1);
        ActivityController<PlayDemoActivity> screen = Robolectric.buildActivity(PlayDemoActivity.class, lakeside()).setup();
        // The surfaces are shown explicitly here and again after the restart, so the test decides
        // when the screen's surface callbacks arrive.
        PhoneHost.showSurfaces(screen.get().getWindow().getDecorView());
        VideoJobsTest.ticks(1);
        // Paused first, then the surface destroyed, then stopped, the order a home key press
        // gives; playback has to come back through restart, start and resume plus a new surface.
        screen.pause();
        screen.get().surfaceDestroyed(null); // home key: the window goes
        screen.stop().restart().start().resume();
        PhoneHost.showSurfaces(screen.get().getWindow().getDecorView());
        VideoJobsTest.ticks(1);
        assertTrue(screen.get().videoPlayer.isPlaying());
    }

    /** The phone on Wi-Fi (as the screen's context sees it). */
    static <T extends Activity> ActivityController<T> onWifi(ActivityController<T> screen) {
        // Sets connected Wi-Fi on the ConnectivityManager of the screen's own context; callers
        // apply it before setup(), so onCreate already sees Wi-Fi, and the controller is returned
        // so setup() can be chained on.
        shadowOf((ConnectivityManager) screen.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        return screen;
    }

    @Test
    public void aFinishedVideoDownloadIsPlayedFromTheCache() throws Exception {
        PhoneHost.install();
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with free blocks registered for its directory, so the download has
        // somewhere to write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19); // 2 GB free
        new DataStorageUtils(app).putInt("changeSpeed", 1);
        // Before any download, the first screen plays the network address.
        PlayDemoActivity first = onWifi(Robolectric.buildActivity(PlayDemoActivity.class, lakeside())).setup().get();
        assertEquals(VideoJobsTest.LAKESIDE, first.videoPath);
        // Polls up to 100 rounds of a 20 ms sleep and PhoneHost.run(10) until the stored mark for
        // "lakeside" reads 1, the value the cache check treats as a finished download.
        for (int i = 0; i < 100 && new DataStorageUtils(app).getInt("lakeside") != 1; i++) {
            Thread.sleep(20);
            PhoneHost.run(10);
        }
        String cached = Environment.getExternalStorageDirectory() + "/rensaRio/Gym/Video//1792.vod.myqcloud.com/scenery/lakeside.mp4";
        assertTrue(new File(cached).isFile());

        // Cleared first, so that a download started by either call below would leave a handler
        // behind.
        NetworkDataRequestUtils.downloadHandler = null;
        // The second screen finds the finished file and plays its cached path instead of the
        // address.
        PlayDemoActivity again = onWifi(Robolectric.buildActivity(PlayDemoActivity.class, lakeside())).setup().get();
        assertEquals(cached, again.videoPath);
        NetworkDataRequestUtils.downLoadVideo(app, VideoJobsTest.LAKESIDE);
        assertNull(NetworkDataRequestUtils.downloadHandler); // finished: not fetched again
    }
}
