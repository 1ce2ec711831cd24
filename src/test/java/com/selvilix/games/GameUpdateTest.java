/*
 * Tests starting the bike game and updating it against StubServer and the APKs kept under
 * stubs/server/data/updates. Each test opens UserAgreementActivity as the screen that starts the
 * game and empties the patch directory. It then waits through run on conditions built from the
 * helpers: whether the game's MainActivity was started, the installed versionCode, and the dialog
 * with a given title. UpdateManager is also called directly for the version answers, the
 * once-a-day check and the download endings. Each of those waits ends when the result is seen and
 * the manager is back in RunningState.NONE.
 */
package com.selvilix.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.selvilix.activity.mainpage.UserAgreementActivity;
import com.selvilix.ledongymphone.R;
import com.selvilix.logic.packaging.GameHandleUtils;
import com.selvilix.updatelib.Constants;
import com.selvilix.updatelib.UpdateManager;
import com.selvilix.utils.PathUtil;
import com.selvilix.utils.UpdateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import host.PhoneHost;
import stubserver.StubServer;

/** The bike game from a screen as the home screen starts it (job 26), and the update rules. */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {
    /**
     * The game's package name; its launch activity is this name plus ".MainActivity".
     */
    static final String GAME = "com.rensaRio.rensaRioBike";
    /**
     * A relative path, resolved against the working directory the tests run in.
     */
    static final File UPDATES = new File("stubs/server/data/updates");
    UserAgreementActivity screen;
    File dir;

    @Before
    public void setUp() throws Exception {
        PhoneHost.install();
        screen = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        // Emptied before each test, so files left by an earlier test, such as a patch or a
        // downloaded APK, can't be used again.
        dir = new File(PathUtil.getiLodoPatchDir());
        for (File f : dir.listFiles()) {
            f.delete();
        }
    }

    @After
    public void end() throws Exception {
        PhoneHost.end(); // the app's process ends with the test
    }

    /**
     * Every wait passes the patch directory and a limit of 10000 to PhoneHost.runUntil and returns
     * what it reports.
     */
    boolean run(java.util.function.BooleanSupplier done) throws Exception {
        return PhoneHost.runUntil(dir, done, 10000);
    }

    boolean gameStarted() {
        // Peeks, so the started intent stays queued and the check can be repeated while polling.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        return next != null && next.getComponent() != null
                && (GAME + ".MainActivity").equals(next.getComponent().getClassName());
    }

    /**
     * Returns -1 when the package isn't installed, which the tests use to mean "no game".
     */
    int installedVersion() {
        try {
            return screen.getPackageManager().getPackageInfo(GAME, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Returns the latest dialog only when it is showing with the given title, otherwise null, so a
     * wait can poll for one particular dialog.
     */
    AlertDialog dialogTitled(int title) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && screen.getString(title).equals(shadowOf(d).getTitle().toString()) ? d : null;
    }

    @Test
    public void noGame_downloadOfferedInstalledAndStarted() throws Exception {
        screen.startBikeGame();
        assertTrue(run(() -> dialogTitled(R.string.game_download_notice) != null));
        // The size comes from the server's answer for an uninstalled game, 4677 bytes, shown as
        // 4677 / 1024 ≈ 4.57 KB.
        assertEquals(screen.getString(R.string.game_downloadnotice, "4.57KB"),
                shadowOf(dialogTitled(R.string.game_download_notice)).getMessage().toString());
        dialogTitled(R.string.game_download_notice).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog downloads and installs version 7; a new start then launches the
        // game.
        assertTrue(run(() -> installedVersion() == 7));
        screen.startBikeGame();
        assertTrue(run(this::gameStarted));
    }

    @Test
    public void oldVersion_patchedAndStarted() throws Exception {
        assertTrue(PhoneHost.installApk(new File(UPDATES, "rensaRioBike-6.apk")));
        screen.startBikeGame();
        assertTrue(run(() -> dialogTitled(R.string.game_update_notice) != null));
        dialogTitled(R.string.game_update_notice).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(run(() -> installedVersion() == 7));
        // The installed file must match the version 7 APK byte for byte, so the patch applied to
        // version 6 gives the full package; the patch file is removed afterwards.
        String installed = screen.getPackageManager().getApplicationInfo(GAME, 0).sourceDir;
        assertArrayEquals(Files.readAllBytes(new File(UPDATES, "rensaRioBike-7.apk").toPath()),
                Files.readAllBytes(new File(installed).toPath()));
        assertFalse(new File(dir, "rensaRio_app.patch").exists());
        screen.startBikeGame();
        assertTrue(run(this::gameStarted));
    }

    @Test
    public void upToDate_startedAtOnce() throws Exception {
        assertTrue(PhoneHost.installApk(new File(UPDATES, "rensaRioBike-7.apk")));
        screen.startBikeGame();
        assertTrue(run(this::gameStarted));
        // An up-to-date game starts without any dialog having been made.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverDown_networkErrorShown() throws Exception {
        StubServer.stop();
        try {
            screen.startBikeGame();
            // With the server stopped, the only result is the network-error toast: no dialog and
            // nothing installed.
            assertTrue(run(() -> screen.getString(R.string.netError).equals(ShadowToast.getTextOfLatestToast())));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(-1, installedVersion());
        } finally {
            PhoneHost.install();
        }
    }

    /** A patched or downloaded APK whose signature doesn't verify is not installed. */
    @Test
    public void tamperedPackage_refused() throws Exception {
        assertTrue(PhoneHost.installApk(new File(UPDATES, "rensaRioBike-6.apk")));
        byte[] apk = Files.readAllBytes(new File(UPDATES, "rensaRioBike-7.apk").toPath());
        // ISO-8859-1 maps each byte to one char, so the string index is the byte offset; flipping
        // the low bit there changes the content of a stored entry and so breaks its signature.
        apk[new String(apk, "ISO-8859-1").indexOf("segment 10")] ^= 1;   // stored, not compressed
        File bad = new File(dir, "rensaRio_rensaRioSports_phone_G1.apk");
        Files.write(bad.toPath(), apk);
        UpdateUtil util = new UpdateUtil(screen, "rensaRioSports_phone_G1", GAME);
        // Calls the download callback on the main looper, as a finished download would, with the
        // altered file's path.
        new Handler(Looper.getMainLooper()).post(() -> util.afterDownloadCallback.onComplete(bad.getPath()));
        assertTrue(run(() -> dialogTitled(R.string.notice) != null));
        assertEquals(screen.getString(R.string.signFailure), shadowOf(dialogTitled(R.string.notice)).getMessage().toString());
        // The refusal is shown in the notice dialog, and version 6 stays installed.
        assertEquals(6, installedVersion());
    }

    /** The update server's answers: 0 an update (whole APK or patch), 4 up to date, others failures. */
    @Test
    public void versionAnswers() throws Exception {
        List<String> seen = new ArrayList<>();
        UpdateManager.CheckVersionResult result = new UpdateManager.CheckVersionResult() {
            public void OnReturn(boolean update, long size, String bak, String verName, int currentVer) {
                seen.add(update + " " + size + " " + bak + " " + verName + " " + currentVer + " "
                        + UpdateManager.getInstance().updateType + " " + UpdateManager.getInstance().downloadUrl);
            }

            public void OnFailed(int code) {
                seen.add("failed " + code);
            }
        };
        // Pairs of app name and installed versionCode, where -1 means not installed.
        Object[][] asks = {{"rensaRioSports_phone_G1", -1}, {"rensaRioSports_phone_G1", 6},
                {"rensaRioSports_phone_G1", 7}, {"TV_G3", 1}, {"rensaRioSports_phone", 1}};
        for (Object[] ask : asks) {
            // Captured before each ask, so the wait ends only on a new answer and only once the
            // manager is idle, before the next ask is made.
            int before = seen.size();
            UpdateManager.CheckVersion((String) ask[0], "-1", (Integer) ask[1], result);
            assertTrue(run(() -> seen.size() > before && UpdateManager.GetCurState() == Constants.RunningState.NONE));
        }
        String files = "http://download.updates.example/files/";
        // The uninstalled game gets the whole APK with updateType Normal, while version 6 gets the
        // smaller 6-to-7 patch with updateType Smart.
        assertEquals("true 4677 Bike game 1.7 1.7 7 Normal " + files + "rensaRioBike-7.apk", seen.get(0));
        assertEquals("true 1765 Bike game 1.7 1.7 7 Smart " + files + "rensaRioBike-6-7.patch", seen.get(1));
        // With update false the answer carries size 0, nothing in the two text fields and -1 for
        // the version, which gives the three spaces in the prefix.
        assertTrue(seen.get(2).startsWith("false 0   -1 "));   // up to date
        assertEquals("failed 2", seen.get(3));   // unknown app
        assertTrue(seen.get(4).startsWith("false 0   -1 "));   // the app itself (versionCode 1)
    }

    /** The server is asked at most once a day: a later start that day opens the game at once. */
    @Test
    public void onceADay() throws Exception {
        assertTrue(PhoneHost.installApk(new File(UPDATES, "rensaRioBike-7.apk")));
        SharedPreferences stamps = screen.getSharedPreferences("rensaRio_update.xml", 0);
        // The stored day is one of 1 to 28, and today % 28 + 1 never equals today for any day from
        // 1 to 31; for example, 28 gives 1 and 31 gives 4.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        stamps.edit().putInt("DATE_GYM", today % 28 + 1).commit();   // another day
        GameHandleUtils.updateBikeGame(screen);
        assertFalse(gameStarted());   // asks the server first
        assertTrue(run(this::gameStarted));
        assertEquals(today, stamps.getInt("DATE_GYM", -1));
        // Takes the first start off the queue, so the next gameStarted sees only the second one.
        shadowOf(screen).getNextStartedActivity();
        // With the server stopped, an immediate start shows that no check was made, since the
        // stamp already holds today.
        StubServer.stop();
        try {
            GameHandleUtils.updateBikeGame(screen);
            assertTrue(gameStarted());   // the same day: no check
        } finally {
            PhoneHost.install();
        }
    }

    /** Downloads end: refused without an address, whole when the server ignores a range, failed when the host is unknown. */
    @Test
    public void downloadsEndWholeOrFailed() throws Exception {
        byte[] apk = Files.readAllBytes(new File(UPDATES, "rensaRioBike-7.apk").toPath());
        // A local server on a free port that answers every request with 200 and the whole APK,
        // ignoring any Range header.
        HttpServer noRanges = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noRanges.createContext("/", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        noRanges.start();
        try {
            List<String> seen = new ArrayList<>();
            UpdateManager.DownloadResult result = new UpdateManager.DownloadResult() {
                public void onProgress(int current) {
                }

                public void onComplete() {
                    seen.add("complete");
                }

                public void onInterrupt() {
                    seen.add("interrupt");
                }
            };
            // Right after dispose, Download returns false and the state stays NONE.
            UpdateManager.dispose();
            assertFalse(UpdateManager.Download(screen, PathUtil.getiLodoPatchDir(), result));
            assertEquals(Constants.RunningState.NONE, UpdateManager.GetCurState());
            // A version check is run first, and then its download address is replaced by the local
            // server's.
            UpdateManager.CheckVersion("rensaRioSports_phone_G1", "-1", -1, new UpdateManager.CheckVersionResult() {
                public void OnReturn(boolean update, long size, String bak, String verName, int currentVer) {
                    seen.add("checked");
                }

                public void OnFailed(int code) {
                }
            });
            assertTrue(run(() -> seen.size() == 1 && UpdateManager.GetCurState() == Constants.RunningState.NONE));
            File saved = new File(dir, "rensaRio_rensaRioSports_phone_G1.apk");
            Files.write(saved.toPath(), Arrays.copyOf(apk, 1000));   // left by an earlier, broken-off download
            UpdateManager.getInstance().downloadUrl = "http://127.0.0.1:" + noRanges.getAddress().getPort() + "/rensaRioBike-7.apk";
            // The 1000 bytes left in the file are not kept: after the 200 answer the file holds
            // exactly the APK, not the old part with the APK after it.
            assertTrue(UpdateManager.Download(screen, PathUtil.getiLodoPatchDir(), result));
            assertTrue(run(() -> seen.size() == 2 && UpdateManager.GetCurState() == Constants.RunningState.NONE));
            assertEquals("complete", seen.get(1));
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            // An unknown host ends the download with onInterrupt instead of onComplete.
            UpdateManager.getInstance().downloadUrl = "http://nowhere.updates.example/files/rensaRioBike-7.apk";
            assertTrue(UpdateManager.Download(screen, PathUtil.getiLodoPatchDir(), result));
            assertTrue(run(() -> seen.size() == 3 && UpdateManager.GetCurState() == Constants.RunningState.NONE));
            assertEquals("interrupt", seen.get(2));
        } finally {
            noRanges.stop(0);
        }
    }
}
