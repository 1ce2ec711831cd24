/*
 * Checks the app's first screens under Robolectric. The splash WelcomeActivity opens a page chosen
 * by the stored "signA" value, the first-start FlashActivity stores that choice only once the
 * agreement box is ticked, and the login chooser opens its three entries. PhoneHost.install and
 * end bracket every test, and each check reads the next started activity.
 */
package com.selvilix.activity.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selvilix.ledongymphone.R;
import com.selvilix.utils.DataStorageUtils;

import host.PhoneHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the splash, the first-start choice and the login chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as the phone measures them
public class StartJobsTest {
    /**
     * The same stored values the screens read, used to set "signA" and to read back what a tap
     * wrote.
     */
    private DataStorageUtils store;

    @Before
    public void setUp() throws Exception {
        PhoneHost.install();
        store = new DataStorageUtils(RuntimeEnvironment.getApplication());
    }

    @After
    public void end() throws Exception {
        PhoneHost.end(); // the app's process ends with the test
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls see consecutive
     * starts; it gives null when nothing was started.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Opens the splash and runs the host for its media time plus 500, so the splash has finished
     * and started its next page.
     */
    private String afterSplash() throws Exception {
        Activity welcome = PhoneHost.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        PhoneHost.run(PhoneHost.MEDIA_MS + 500);
        return started(welcome);
    }

    @Test
    public void splashOpensThePageOfTheStoredChoice() throws Exception {
        // With nothing stored the splash goes to FlashActivity; 1 leads to LoginSelectActivity and
        // 2 to LoginSelectPbActivity.
        assertEquals(FlashActivity.class.getName(), afterSplash());
        store.putInt("signA", 1);
        assertEquals(LoginSelectActivity.class.getName(), afterSplash());
        store.putInt("signA", 2);
        assertEquals(LoginSelectPbActivity.class.getName(), afterSplash());
    }

    @Test
    public void splashLeftAndReturnedToPlaysOnThenOpensTheNextPage() throws Exception {
        ActivityController<WelcomeActivity> screen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // EMULATE makes calls in a wrong player state behave as on a device, instead of being
        // ignored or failing.
        shadowOf(screen.get().player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as the phone's
        PhoneHost.showSurfaces(screen.get().getWindow().getDecorView());
        PhoneHost.run(1000);
        // Leaving the screen during playback means a full media time passes without any page being
        // opened.
        screen.pause().stop();
        PhoneHost.run(PhoneHost.MEDIA_MS);
        assertNull(started(screen.get()));
        screen.restart().start().resume(); // the surface comes again with the window
        // Only once the surface is shown again does the splash play on and open FlashActivity.
        PhoneHost.showSurfaces(screen.get().getWindow().getDecorView());
        PhoneHost.run(PhoneHost.MEDIA_MS);
        assertEquals(FlashActivity.class.getName(), started(screen.get()));
    }

    @Test
    public void firstStartChoiceNeedsTheAgreementBox() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Tapped before the agreement box is ticked: nothing opens, "signA" stays -1 and the app's
        // toast text appears.
        flash.findViewById(R.id.ib_select_phone).performClick();
        assertNull(started(flash));
        assertEquals(-1, store.getInt("signA"));
        assertEquals("请勾选页面下方的《用户服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        // Widths above zero rely on the class's native graphics mode, which measures the texts.
        assertTrue(flash.findViewById(R.id.tv_user_agreement).getWidth() > 0); // shown at the phone's width
        flash.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals(UserAgreementActivity.class.getName(), started(flash));
        assertTrue(flash.findViewById(R.id.tv_user_privacy).getWidth() > 0);
        flash.findViewById(R.id.tv_user_privacy).performClick();
        assertEquals(UserPrivacyActivity.class.getName(), started(flash));

        // Ticking the box first lets the second choice through, which stores 2, the value the
        // splash maps to LoginSelectPbActivity.
        flash.findViewById(R.id.bt_read).performClick();
        flash.findViewById(R.id.ib_select_pb).performClick();
        assertEquals(LoginSelectPbActivity.class.getName(), started(flash));
        assertEquals(2, store.getInt("signA"));
    }

    @Test
    public void chooserOpensPhoneWeChatOrGuestEntry() {
        LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        select.findViewById(R.id.login_select_phone).performClick();
        assertEquals(LedonLoginActivity.class.getName(), started(select));
        select.findViewById(R.id.login_select_weixin).performClick();
        assertEquals(WeixinLoginActivity.class.getName(), started(select));
        select.findViewById(R.id.login_select_guest).performClick();
        // The guest entry also stores 0 under "loginMark".
        assertEquals(GuideActivity.class.getName(), started(select));
        assertEquals(0, store.getInt("loginMark"));
    }
}
