/*
 * Drives the account screens under Robolectric as a user would, starting from LoginSelectActivity:
 * password and SMS login, registration, password reset, WeChat login with mobile binding, and the
 * personal center. Helpers type, click or pick dialog values, then step PhoneHost; until() keeps
 * stepping and sleeping until a toast, a started activity or a stored value appears. Outcomes are
 * checked by the latest toast, the next started intent, the values kept through DataStorageUtils,
 * and direct HTTP calls to the ConstantUrl register and login endpoints. SMS codes are read back
 * from the SMSSDK log, and phone() gives each test fresh numbers.
 */
package com.selvilix.activity.mainpage;

import static com.selvilix.utils.TransformDataUtils.md5Encoding;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.selvilix.activity.customview.CustomDialog;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.ConstantUrl;
import com.selvilix.utils.DataStorageUtils;
import com.selvilix.utils.InformationVerifyUtils;

import host.PhoneHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Jobs 4-9 and 18: the account screens from the login chooser, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Added to the clock in phone() and increased on each call, so two numbers made within the
     * same millisecond still differ.
     */
    static int n;
    /**
     * Made fresh before each test on the application context, and read for what the screens
     * stored, such as loginMark, mobile and userinforUserId.
     */
    DataStorageUtils store;

    @Before
    public void host() throws Exception {
        // PhoneHost is installed before the store is created and ended in quit(), so each test
        // runs between those two calls.
        PhoneHost.install();
        store = new DataStorageUtils(RuntimeEnvironment.getApplication());
    }

    @After
    public void quit() throws Exception {
        SMSSDK.unregisterAllEventHandler(); // the app's process ends with the test
        PhoneHost.end();
    }

    @Test
    public void passwordLoginRefusesEmptyAndWrongThenOpensHome() throws Exception {
        // Registered directly on the server, so the login screen meets an existing account.
        String phone = register("abc123");
        Activity login = choose(R.id.login_select_phone);
        // Nothing has been typed yet, so the first click must give the empty-account toast.
        click(login, R.id.tv_user_login);
        toast("当前账号为空");
        type(login, R.id.tv_login_account, phone);
        type(login, R.id.tv_login_password, "abc999");
        click(login, R.id.tv_user_login);
        toast("密码不正确");
        type(login, R.id.tv_login_password, "abc123");
        click(login, R.id.tv_user_login);
        toast("登录成功");
        // started() removes the intent it returns, so only the first activity the login screen
        // opened is checked.
        assertEquals(GuideActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(1, store.getInt("loginMark"));
        assertEquals(phone, store.getString("mobile"));
    }

    @Test
    public void smsLoginRefusesWrongCodeThenOpensHome() throws Exception {
        String phone = register("abc123");
        Activity login = choose(R.id.login_select_phone);
        click(login, R.id.sms_login);
        type(login, R.id.tv_login_account, phone);
        click(login, R.id.sms_get_smscode);
        toast("验证码已经发送");
        // wrong() always gives a code different from the one that was sent.
        type(login, R.id.phone_input_smscode, wrong(code(phone)));
        click(login, R.id.tv_sms_login);
        // No toast is awaited for the wrong code; the test steps 500 and then checks that no
        // activity was started.
        PhoneHost.run(500);
        assertNull(shadowOf(login).peekNextStartedActivity());
        type(login, R.id.phone_input_smscode, code(phone));
        click(login, R.id.tv_sms_login);
        toast("登录成功");
        assertEquals(GuideActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(phone, store.getString("mobile"));
        assertEquals(0, store.getInt("typec"));
    }

    @Test
    public void registerWithSmsCodeCreatesTheAccount() throws Exception {
        Activity login = choose(R.id.login_select_phone);
        click(login, R.id.tv_user_reg);
        Activity reg = PhoneHost.next(login);
        String phone = phone();
        type(reg, R.id.phone_input_account, phone);
        click(reg, R.id.phone_get_smscode);
        // The passwords are valid and matching, so only the wrong code can cause the refusal.
        type(reg, R.id.phone_input_smscode, wrong(code(phone)));
        type(reg, R.id.phone_input_password, "abc123");
        type(reg, R.id.phone_input_password_again, "abc123");
        click(reg, R.id.phone_user_register);
        toast("验证码错误");
        type(reg, R.id.phone_input_smscode, code(phone));
        click(reg, R.id.phone_user_register);
        toast("注册成功");
        // A successful registration finishes the screen, and the user id it stored must match the
        // server's for the same credentials.
        until(reg::isFinishing);
        assertEquals(1, store.getInt("loginMark"));
        assertEquals(store.getString("userinforUserId"), user(phone, "abc123").getString("userinforUserId"));
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        String phone = register("abc123");
        Activity login = choose(R.id.login_select_phone);
        click(login, R.id.tv_forget_ps);
        Activity reset = PhoneHost.next(login);
        type(reset, R.id.phone_input_account_forget, phone);
        click(reset, R.id.phone_get_smscode_forget);
        type(reset, R.id.phone_input_smscode_forget, code(phone));
        type(reset, R.id.phone_input_password_forget, "new456");
        type(reset, R.id.phone_input_password_again_forget, "new456");
        // The login screen underneath stays open and is reused afterwards with the new password.
        click(reset, R.id.phone_user_wj);
        toast("修改成功");
        until(reset::isFinishing);
        type(login, R.id.tv_login_account, phone);
        type(login, R.id.tv_login_password, "new456");
        click(login, R.id.tv_user_login);
        toast("登录成功");
        assertEquals(GuideActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void registerUsesTheNumberTheCodeWasSentTo() throws Exception {
        Activity login = choose(R.id.login_select_phone);
        click(login, R.id.tv_user_reg);
        Activity reg = PhoneHost.next(login);
        String phone = phone(), other = phone();
        type(reg, R.id.phone_input_account, phone);
        click(reg, R.id.phone_get_smscode);
        type(reg, R.id.phone_input_account, other); // edited after the code was sent
        // The code belongs to the first number, and the registration must go to that number, not
        // to the edited one.
        type(reg, R.id.phone_input_smscode, code(phone));
        type(reg, R.id.phone_input_password, "abc123");
        type(reg, R.id.phone_input_password_again, "abc123");
        click(reg, R.id.phone_user_register);
        toast("注册成功");
        // ret "0" marks a successful login; "2" is what the server returns for the edited number,
        // which never got an account.
        assertEquals("0", login(phone, "abc123").getString("ret"));
        assertEquals("2", login(other, "abc123").getString("ret"));
    }

    @Test
    public void resetUsesTheNumberTheCodeWasSentTo() throws Exception {
        String phone = register("abc123"), other = register("abc123");
        Activity login = choose(R.id.login_select_phone);
        click(login, R.id.tv_forget_ps);
        Activity reset = PhoneHost.next(login);
        type(reset, R.id.phone_input_account_forget, phone);
        click(reset, R.id.phone_get_smscode_forget);
        // Same pattern as the register test: the number is changed after the code was sent.
        type(reset, R.id.phone_input_account_forget, other);
        type(reset, R.id.phone_input_smscode_forget, code(phone));
        type(reset, R.id.phone_input_password_forget, "new456");
        type(reset, R.id.phone_input_password_again_forget, "new456");
        click(reset, R.id.phone_user_wj);
        toast("修改成功");
        // Only the number the code was sent to gets the new password; the other account keeps
        // abc123.
        assertEquals("0", login(phone, "new456").getString("ret"));
        assertEquals("0", login(other, "abc123").getString("ret"));
    }

    @Test
    public void smsLoginUsesTheNumberTheCodeWasSentTo() throws Exception {
        String phone = register("abc123"), other = register("abc123");
        Activity login = choose(R.id.login_select_phone);
        click(login, R.id.sms_login);
        type(login, R.id.tv_login_account, phone);
        click(login, R.id.sms_get_smscode);
        type(login, R.id.tv_login_account, other);
        type(login, R.id.phone_input_smscode, code(phone));
        click(login, R.id.tv_sms_login);
        toast("登录成功");
        // The stored mobile is the number the code was sent to, not the one typed last.
        assertEquals(phone, store.getString("mobile"));
    }

    @Test
    public void weChatLoginCreatesTheAccountAndAsksForAMobile() throws Exception {
        // A unionid built from phone() is new in each test, so this WeChat login is always the
        // account's first.
        String unionid = "wx-" + phone();
        Activity wx = weChat(unionid);
        // A first WeChat login opens BoundMobileActivity, passing the unionid, thirdIdentify "1"
        // and the same user JSON whose id was stored.
        Intent bind = started(wx);
        assertEquals(BoundMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(unionid, bind.getStringExtra("uuid"));
        assertEquals("1", bind.getStringExtra("thirdIdentify"));
        assertEquals(store.getString("userinforUserId"),
                new JSONObject(bind.getStringExtra("data")).getString("userinforUserId"));
        // Nickname, sex and loginMark are kept from the account this WeChat login created.
        assertEquals("Rider", store.getString("nickname"));
        assertEquals("0", store.getString("sex"));
        assertEquals(1, store.getInt("loginMark"));
    }

    @Test
    public void bindingAMobileOpensHomeAndTheServerKeepsIt() throws Exception {
        String unionid = "wx-" + phone(), phone = phone();
        Activity wx = weChat(unionid);
        // peek leaves the intent queued, unlike started(), so the activity it names can still be
        // opened next.
        until(() -> shadowOf(wx).peekNextStartedActivity() != null);
        Activity bind = PhoneHost.next(wx);
        type(bind, R.id.sms_input_account, phone);
        click(bind, R.id.bound_mobile);
        toast("绑定成功");
        assertEquals(GuideActivity.class.getName(), started(bind).getComponent().getClassName());
        // the next WeChat login finds the bound mobile and opens home at once
        Activity again = weChat(unionid);
        assertEquals(GuideActivity.class.getName(), started(again).getComponent().getClassName());
        assertEquals(phone, store.getString("mobile"));
    }

    @Test
    public void weChatPageStaysOnTheLoginPages() throws Exception {
        Activity wx = choose(R.id.login_select_weixin);
        WebView web = wx.findViewById(R.id.weixin_webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String callback = "http://passport.vendor.example/ScancodeLogin2?code=c1&state=s1";
        // Any other address, here an image, is overridden and the QR connect page is loaded
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://img.sportapp.example/r.png"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://open.weixin.qq.com/connect/qrconnect?"));
        // The callback address with its code and state is overridden too, but loaded exactly as
        // given.
        assertTrue(client.shouldOverrideUrlLoading(web, callback));
        assertEquals(callback, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void refusedBindingCanBeRetriedAndTheBoundMobileIsKept() throws Exception {
        String taken = register("abc123"), unionid = "wx-" + phone(), phone = phone();
        Activity wx = weChat(unionid);
        until(() -> shadowOf(wx).peekNextStartedActivity() != null);
        Activity bind = PhoneHost.next(wx);
        type(bind, R.id.sms_input_account, taken); // the server refuses a mobile of another account
        click(bind, R.id.bound_mobile);
        toast("绑定失败");
        // The same screen accepts a second attempt after the refusal, and the new mobile is what
        // ends up stored.
        type(bind, R.id.sms_input_account, phone);
        click(bind, R.id.bound_mobile);
        toast("绑定成功");
        assertEquals(phone, store.getString("mobile"));
    }

    @Test
    public void avatarOpensTheAlbumAndKeepsThePickedPhoto() throws Exception {
        Activity center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        click(center, R.id.iv_toux);
        // The avatar click must start the album picker for a result; the path part of the returned
        // file URI is what gets stored.
        ShadowActivity.IntentForResult album = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(center).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/me.jpg")));
        assertEquals("/sdcard/DCIM/me.jpg", store.getString("headimagesURL"));
    }

    @Test
    public void dialogBuilderGivesEachDialogItsContentView() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The same builder creates two dialogs; a View can have only one parent, so it must end up
        // in the second dialog's content container.
        CustomDialog.Builder builder = new CustomDialog.Builder(RuntimeEnvironment.getApplication()).setContentView(view);
        builder.create();
        CustomDialog second = builder.create();
        assertEquals(second.findViewById(R.id.content), view.getParent());
    }

    @Test
    public void personalCenterSavesTheProfileOnTheServer() throws Exception {
        String phone = register("abc123");
        store.putString("userinforUserId", user(phone, "abc123").getString("userinforUserId")); // as a login does
        store.putInt("loginMark", 1);
        Activity home = Robolectric.buildActivity(GuideActivity.class).setup().get();
        click(home, R.id.guide_personInfo);
        Activity center = PhoneHost.next(home);
        type(center, R.id.et_nc, "Rider");
        click(center, R.id.set_nv);
        // Each pick opens a NumberPicker dialog and confirms it; 33, 58 and 166 must reach the
        // server as age, weight and height.
        pick(center, R.id.tv_age, 33);
        pick(center, R.id.tv_tiz, 58);
        pick(center, R.id.tv_sheng, 166);
        click(center, R.id.bt_bc);
        // Saving finishes the screen; the server is then read back through a fresh login.
        until(center::isFinishing);
        JSONObject saved = user(phone, "abc123");
        assertEquals("Rider", saved.getString("userinforNickname"));
        assertEquals("0", saved.getString("userinforSex"));
        assertEquals("33", saved.getString("userinforAge"));
        assertEquals("58", saved.getString("userinforWeight"));
        assertEquals("166", saved.getString("userinforHeight"));
        assertEquals("Rider", store.getString("nickname"));
    }

    @Test
    public void unknownAccountAndDuplicateRegisterAreRefused() throws Exception {
        String phone = register("abc123");
        Activity login = choose(R.id.login_select_phone);
        // A fresh number that no account has, paired with an otherwise valid password.
        type(login, R.id.tv_login_account, phone());
        type(login, R.id.tv_login_password, "abc123");
        click(login, R.id.tv_user_login);
        toast("用户名不存在");
        // Registering the already registered number must be refused and must leave the screen
        // open.
        click(login, R.id.tv_user_reg);
        Activity reg = PhoneHost.next(login);
        type(reg, R.id.phone_input_account, phone);
        click(reg, R.id.phone_get_smscode);
        type(reg, R.id.phone_input_smscode, code(phone));
        type(reg, R.id.phone_input_password, "abc456");
        type(reg, R.id.phone_input_password_again, "abc456");
        click(reg, R.id.phone_user_register);
        toast("用户名已存在");
        assertFalse(reg.isFinishing());
        // The original password still logs in, so the refused registration left the account
        // untouched.
        assertEquals("0", login(phone, "abc123").getString("ret"));
    }

    @Test
    public void verifyRules() {
        // In these cases a 199 prefix passes, a 129 prefix fails and ten digits fail;
        // isDataConform passes 6 to 16 letters and digits and fails 5 characters, a symbol, or
        // empty input.
        assertTrue(InformationVerifyUtils.checkMobile("19912345678"));
        assertFalse(InformationVerifyUtils.checkMobile("12912345678"));
        assertFalse(InformationVerifyUtils.checkMobile("1391234567"));
        assertTrue(InformationVerifyUtils.isDataConform("abcdef"));
        assertTrue(InformationVerifyUtils.isDataConform("a1b2c3d4e5f6g7h8"));
        assertFalse(InformationVerifyUtils.isDataConform("abc12"));
        assertFalse(InformationVerifyUtils.isDataConform("abc123!"));
        assertFalse(InformationVerifyUtils.isDataConform(""));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Yesterday (now minus 86400000 ms, one day) passes, today fails, and text that is not a
        // date gives false.
        assertTrue(InformationVerifyUtils.compareToNow(day.format(new Date(System.currentTimeMillis() - 86400000L))));
        assertFalse(InformationVerifyUtils.compareToNow(day.format(new Date())));
        assertFalse(InformationVerifyUtils.compareToNow("someday"));
    }

    // ---- the user's hands ----

    static Activity choose(int button) throws Exception {
        // Every flow starts on LoginSelectActivity; the chosen button opens the screen that
        // PhoneHost.next returns.
        Activity select = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        click(select, button);
        return PhoneHost.next(select);
    }

    /** Opens WeChat login; its page hands the signed-in user to the JS bridge, as the page does. */
    static Activity weChat(String unionid) throws Exception {
        Activity wx = choose(R.id.login_select_weixin);
        WeixinLoginActivity.WebAppInterface page = (WeixinLoginActivity.WebAppInterface)
                shadowOf((WebView) wx.findViewById(R.id.weixin_webView)).getJavascriptInterface("myInterfaceName");
        // Called on a separate thread and joined, because WebView calls JavaScript interface
        // methods off the main thread.
        Thread bridge = new Thread(() -> page.showToast(unionid, "Rider", "2", "http://img.sportapp.example/r.png"));
        bridge.start();
        bridge.join();
        return wx;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // Stepping PhoneHost right after the click lets the work the click posted proceed before
        // the next step.
        a.findViewById(id).performClick();
        PhoneHost.run(10);
    }

    static void pick(Activity a, int id, int value) {
        click(a, id);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // setValue takes an index, so the wanted number is looked up among the displayed strings;
        // a value that is not listed gives -1.
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(String.valueOf(value)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PhoneHost.run(10);
    }

    static void toast(String text) throws InterruptedException {
        // Only the most recent toast counts, so each wait in a sequence needs the newest message.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent started(Activity a) throws InterruptedException {
        // Waits without removing; getNextStartedActivity then removes the intent, so a second call
        // sees the activity started after it.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each stepping PhoneHost by 10 and sleeping 10 ms so the app's
        // background work can answer; the final assertTrue fails the test if the condition never
        // held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            PhoneHost.run(10);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static String phone() {
        // The clock plus n, modulo 100000000 and zero-padded to eight digits: a clock whose last
        // eight digits are 00012345, with n at 3, gives 13900012348.
        return "139" + String.format("%08d", (System.currentTimeMillis() + n++) % 100000000L);
    }

    /** The code of the last SMS the stand-in sent to phone. */
    static String code(String phone) {
        // Overwritten on each match, so the last SMS to that number wins; it stays null if no
        // message mentions the number.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK"))
            if (item.msg.contains(phone)) code = item.msg.replaceAll(".* ", "");
        return code;
    }

    static String wrong(String code) {
        // Any code other than "0000" gets "0000", and "0000" gets "1111", so the result never
        // equals the input.
        return code.equals("0000") ? "1111" : "0000";
    }

    // ---- the server, as the app calls it ----

    /** A new phone account, registered as RegisterActivity registers it. */
    static String register(String pwd) throws Exception {
        // The password is sent as its MD5, never as plain text.
        String phone = phone(), md5 = md5Encoding(pwd);
        // The sign is the MD5 of phone, password hash, nickname (the phone again), time and a
        // fixed suffix, in that order; ret "0" means the account was created.
        assertEquals("0", call(ConstantUrl.REGISTER_IN, "accountName", phone, "accountPassword", md5,
                "userinforNickname", phone, "time", "1", "sign", md5Encoding(phone + md5 + phone + "1YOUR_SIGN_SECRET"))
                .getString("ret"));
        return phone;
    }

    static JSONObject user(String phone, String pwd) throws Exception {
        // The first entry of allusers is taken as this account's profile.
        return login(phone, pwd).getJSONArray("allusers").getJSONObject(0);
    }

    static JSONObject login(String phone, String pwd) throws Exception {
        String md5 = md5Encoding(pwd);
        // The login sign covers phone, password hash, time and a different fixed suffix; callers
        // read ret from the returned object.
        return call(ConstantUrl.LOGIN_IN, "accountName", phone, "accountPassword", md5, "time", "2",
                "sign", md5Encoding(phone + md5 + "2YOUR_SIGN_SALT"));
    }

    static JSONObject call(String url, String... kv) throws Exception {
        StringBuilder q = new StringBuilder(url);
        // kv alternates names and values, so its length must be even; the first pair gets '?', the
        // rest get '&', and only the values are URL-encoded.
        for (int i = 0; i < kv.length; i += 2)
            q.append(i == 0 ? '?' : '&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // The whole response body is read and parsed as one JSON object, and try-with-resources
        // closes the stream.
        try (InputStream in = new URL(q.toString()).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
