/*
 * Drives GuideActivity under Robolectric with PhoneHost installed, checking what the home screen
 * shows, which screen each tile starts, how headset pulses turn into cadence, and how its dialogs
 * and settings answer taps. Each test builds the screen through home, which seeds the shared store
 * with a signed-in user or a guest before setup, and close destroys that screen and ends the host
 * afterwards. Background work is awaited with waitFor, which polls while idling the main looper.
 * started reads the next launched screen from the shadow, so each tap can be checked in turn.
 */
package com.selvilix.activity.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvilix.activity.customview.BluetoothDialog;
import com.selvilix.activity.customview.CustomDialog;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.DataStorageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import host.PhoneHost;

/** Home (GuideActivity) and the screens and dialogs it opens: jobs 10, 15, 16, 17, 19 and 25. */
@RunWith(RobolectricTestRunner.class)
public class GuideHomeTest {
    /**
     * Held in a field so close can destroy whatever screen a test built; a test that destroys it
     * itself sets it to null.
     */
    private ActivityController<GuideActivity> home;

    /**
     * The login flags are written before setup because the screen reads them while it is created.
     * With loginMark 1 it also stores user id 7, a nickname and sex "1"; with 0 the screen comes
     * up as a guest with no profile.
     */
    private GuideActivity home(int loginMark) throws Exception {
        PhoneHost.install();
        DataStorageUtils store = new DataStorageUtils(RuntimeEnvironment.getApplication());
        store.putInt("signA", 1);
        store.putInt("loginMark", loginMark);
        if (loginMark == 1) {
            store.putString("userinforUserId", "7");
            store.putString("nickname", "Rider");
            store.putString("sex", "1");
        }
        home = Robolectric.buildActivity(GuideActivity.class).setup();
        return home.get();
    }

    @After
    public void close() throws Exception {
        // The null check covers tests that build no home screen or already destroyed it;
        // PhoneHost.end runs either way.
        if (home != null) {
            home.destroy();
        }
        PhoneHost.end();
    }

    /**
     * Polls up to 100 times, 50 ms apart, so about five seconds, idling the main looper each round
     * so results posted from worker threads are delivered; the assertion fails the test once that
     * budget is spent.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 100);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the started component's short class name, or null when nothing more was started;
     * each call consumes the intents it reads, so a second call sees only later launches.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) { // a permission request
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /**
     * Clicks the first touchable TextView whose text equals text exactly, so rows are found by
     * their labels; an absent label fails with an AssertionError naming it.
     */
    private static void tap(Activity screen, String text) {
        for (View view : screen.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void homeShowsProfileAdsAndCompetitionAndItsTilesOpenTheirScreens() throws Exception {
        GuideActivity guide = home(1);
        // The stored nickname and the label for sex "1" must both appear among the screen's texts.
        assertTrue(PhoneHost.texts(guide).containsAll(Arrays.asList("Rider", "男")));
        assertEquals(3, guide.adViewPager.getAdapter().getCount());
        // Competition figures load in the background, so the test waits for kilometre before
        // reading bak, whose parts are joined by underscores.
        waitFor(() -> "5".equals(guide.getString("kilometre")));
        assertEquals("5_http://img.sportapp.example/competition/riverside.png_1", guide.getString("bak"));
        // Reaching page 1 with no swipe shows the slide show advances by itself.
        waitFor(() -> guide.adViewPager.getCurrentItem() == 1);
        // tiles and screens pair up by index, so both arrays must keep the same length and order.
        int[] tiles = {R.id.guide_personInfo, R.id.paging_datacenter, R.id.ib_p, R.id.personal_center, R.id.help_a};
        String[] screens = {".PersonalCenter", ".CoachingModelActivity", ".LeBoActivity", ".SettingActivity", ".ConnectHelpActivity"};
        for (int i = 0; i < tiles.length; i++) {
            guide.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], started(guide).replace("com.selvilix.activity.mainpage", ""));
        }
        // The cruise tile starts its screen only after background work, so the launch is polled;
        // the one-element array lets the lambda hand back what started read.
        guide.findViewById(R.id.paging_cruise).performClick();
        String[] cruise = new String[1];
        waitFor(() -> (cruise[0] = started(guide)) != null);
        assertTrue(cruise[0].endsWith(".ChooseVideoItemActivity"));
    }

    @Test
    public void headsetPulsesGiveCadenceUntilUnplugged() throws Exception {
        GuideActivity guide = home(1);
        // Pulses start on the headset input and PhoneHost.run lets the screen react: the connect
        // icon shows and the sport-mode dialog stays closed.
        PhoneHost.headset(300);
        PhoneHost.run(0);
        assertEquals(View.VISIBLE, guide.basetitle_connnect_ly.getVisibility());
        assertFalse(guide.sportModeDialog.isShowing());
        // Cadence derived from the pulses must settle above 150 and below 260 rpm; the message
        // prints the value on failure.
        waitFor(() -> GuideActivity.sTP > 150);
        assertTrue(GuideActivity.sTP + " rpm", GuideActivity.sTP < 260);
        assertTrue(GuideActivity.speedM > 0);
        // Unplugging must stop recording, release the recorder, reset cadence to 0 and bring the
        // connect help back.
        PhoneHost.headset(0);
        PhoneHost.run(0);
        assertFalse(guide.recording);
        waitFor(() -> guide.audioRecord == null);
        assertEquals(0, GuideActivity.sTP, 0);
        assertEquals(View.VISIBLE, guide.connect_help.getVisibility());
    }

    @Test
    public void disconnectDialogDropsTheLinkAndLoadingDialogClosesOnAWrongDevice() throws Exception {
        GuideActivity guide = home(1);
        PhoneHost.headset(300);
        PhoneHost.run(0);
        // The connect icon opens a BluetoothDialog; confirming it closes the dialog, hides the
        // icon, shows the help and zeroes cadence.
        guide.basetitle_connnect_ly.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BluetoothDialog);
        assertEquals("确定断开当前蓝牙连接？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, guide.basetitle_connnect_ly.getVisibility());
        assertEquals(View.VISIBLE, guide.connect_help.getVisibility());
        assertEquals(0, GuideActivity.sTP, 0);
        PhoneHost.headset(0);
        waitFor(() -> guide.audioRecord == null);
        // A scan result for a device named Speaker is handed back; the loading dialog gets its
        // connecting text, then closes, and a toast rejects the pick.
        BluetoothDevice speaker = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(speaker).setName("Speaker");
        guide.onActivityResult(GuideActivity.CADENCE_TO_SCAN, 1001, new Intent().putExtra("bluetooth", speaker));
        assertEquals("正在连接.....", ((TextView) guide.loadingDialog.findViewById(R.id.tipTextView)).getText().toString());
        assertFalse(guide.loadingDialog.isShowing());
        assertEquals("选择蓝牙错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputBluetoothSavesTheNameAndRefusesAnEmptyOne() throws Exception {
        // No home screen is built here, so home stays null and close only ends the host.
        PhoneHost.install();
        InputBluetoothActivity input = Robolectric.buildActivity(InputBluetoothActivity.class).setup().get();
        // An empty name is refused with a toast and the screen stays; a non-empty one finishes it
        // with RESULT_OK.
        input.saveButton.performClick();
        assertEquals("蓝牙名为空，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        input.bluetoothNameInput.setText("LD400-01");
        input.saveButton.performClick();
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // A fresh instance shows the saved name in its input, so the name outlives the screen that
        // saved it.
        InputBluetoothActivity again = Robolectric.buildActivity(InputBluetoothActivity.class).setup().get();
        assertEquals("LD400-01", ((EditText) again.findViewById(R.id.getBluetoothName)).getText().toString());
    }

    @Test
    public void settingsToggleSpeedFollowingAndOpenAgreementAndPrivacy() throws Exception {
        GuideActivity guide = home(1);
        guide.findViewById(R.id.personal_center).performClick();
        // PhoneHost.next turns the intent the tile started into a live SettingActivity.
        SettingActivity settings = (SettingActivity) PhoneHost.next(guide);
        assertTrue(settings.refuse.isChecked());
        // The labels map onto the stored flag in reverse: On writes 0 and Off writes 1.
        tap(settings, "On");
        assertEquals(0, settings.getInt("changeSpeed"));
        tap(settings, "Off");
        assertEquals(1, settings.getInt("changeSpeed"));
        tap(settings, "User Service Agreement");
        assertEquals(".UserAgreementActivity", started(settings).replace("com.selvilix.activity.mainpage", ""));
        tap(settings, "Privacy Policy");
        assertEquals(".UserPrivacyActivity", started(settings).replace("com.selvilix.activity.mainpage", ""));
    }

    @Test
    public void helpOpensAndClosesAndAnAdOpensItsPage() throws Exception {
        GuideActivity guide = home(1);
        guide.help_a.performClick();
        Activity help = PhoneHost.next(guide);
        assertTrue(help instanceof ConnectHelpActivity);
        help.findViewById(R.id.iv_colse).performClick();
        assertTrue(help.isFinishing());
        // No ad list comes with the code (its slides are built in): the run gives the ads' pages.
        guide.webUrls = Arrays.asList("http://img.sportapp.example/ad/a", "http://img.sportapp.example/ad/b",
                "http://img.sportapp.example/ad/c");
        // The current slide picks the url; the web page loads it with "_7" appended, 7 being the
        // user id home stored.
        int page = guide.adViewPager.getCurrentItem();
        guide.adImageViews.get(page).performClick();
        WebViewActivity web = (WebViewActivity) PhoneHost.next(guide);
        assertEquals(guide.webUrls.get(page) + "_7", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void guestGetsTheLoginPromptOnGatedTilesOnly() throws Exception {
        GuideActivity guide = home(0);
        int[] gated = {R.id.guide_personInfo, R.id.paging_cruise, R.id.paging_datacenter, R.id.paging_paobuji,
                R.id.basetitle_con, R.id.ib_p};
        // For each gated tile a new CustomDialog must show and nothing may start; comparing
        // against the previous latest dialog proves this tap made it.
        for (int id : gated) {
            Dialog before = ShadowDialog.getLatestDialog();
            guide.findViewById(id).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt != before && prompt instanceof CustomDialog && prompt.isShowing());
            assertNull(started(guide));
        }
        // Settings stays open to guests; the prompt read next is the one the last gated tile left,
        // and confirming it starts LoginSelectActivity and finishes home.
        guide.findViewById(R.id.personal_center).performClick();
        assertTrue(started(guide).endsWith(".SettingActivity"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("当前是游客身份，请使用微信或者账号登录", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.positiveButton).performClick();
        assertTrue(started(guide).endsWith(".LoginSelectActivity"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void leavingWithNoSexStoredEndsTheSlideAndTipRotations() throws Exception {
        GuideActivity guide = home(1);
        // With sex cleared, the full pause, stop and destroy must shut both executors down; home
        // is nulled so close does not destroy it again.
        guide.putString("sex", "");
        home.pause().stop().destroy();
        home = null;
        assertTrue(guide.slideShowExecutor.isShutdown());
        assertTrue(guide.tipsExecutor.isShutdown());
    }

    @Test
    public void tipsRotateAndWrap() throws Exception {
        GuideActivity guide = home(0);
        TextView tips = guide.findViewById(R.id.lodo_notification);
        // The tip starts at tips_item_o and moves to tips_item_t without any input.
        assertEquals(guide.getString(R.string.tips_item_o), tips.getText().toString());
        waitFor(() -> guide.getString(R.string.tips_item_t).equals(tips.getText().toString()));
        // With the index on the last tip, one task run by hand wraps back to the first;
        // PhoneHost.run delivers the text change.
        guide.tipsIndex = guide.tipsTextIds.length - 1;
        guide.new TipsShowTask().run();
        PhoneHost.run(0);
        assertEquals(guide.getString(R.string.tips_item_o), tips.getText().toString());
    }
}
