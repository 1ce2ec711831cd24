/*
 * Signs a user in either with an account and password or with a phone number and an SMS
 * verification code, then stores the returned profile and opens GuideActivity. onCreate binds the
 * views and, when a saved "personInfo" entry exists, prefills both fields from it. onClick handles
 * the back button and code requests. clickButton handles register, forgot-password, the two layout
 * switches and both login submissions. Password login sends its request straight from clickButton;
 * SMS login first submits the code to SMSSDK, whose result reaches smsEventHandler, which then
 * sends the server request answered by SmsLoginCallback. The shared canLogin flag blocks a second
 * request while one is pending, and is set back to true on the handled error results, on request
 * failure and in onRestart.
 */
package com.selvilix.activity.mainpage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.selvilix.activity.customview.GetCodeButton;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.ConstantUrl;
import com.selvilix.utils.DataStorageUtils;
import com.selvilix.utils.InformationVerifyUtils;
import com.selvilix.utils.InputHelper;
import com.selvilix.utils.RequestParamHelper;
import com.selvilix.utils.TransformDataUtils;
import com.mob.MobSDK;
import com.xwdz.http.QuietOkHttp;
import com.xwdz.http.callback.StringCallBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes toast, getString/putString/putInt, checkNetWork, activityPageChange and the activity-list
 * helpers used below from ConnectStatus, and acts as its own click listener for the back and
 * get-code buttons.
 */
public class LedonLoginActivity extends ConnectStatus implements View.OnClickListener {
    //登录
    public boolean canLogin = true;
    public TextView titleText;//标题内容
    public ImageButton backButton;//返回按钮
    public ImageView logoImage;//标题logo
    public ImageView userIcon;//用户图标
    public ImageView passwordIcon;//密码图标
    public EditText accountInput;//用户账号
    public EditText passwordInput;//用户密码
    public TextView forgetPasswordText;//忘记密码？
    public TextView noticeText;
    public Button registerButton;//注册
    public Button userLoginButton;//登陆按钮
    public Button smsLoginSwitchButton;//短信登陆
    public Button userLoginSwitchButton;//按钮跳转用户登录
    public Button smsLoginButton;//短信登陆按钮
    public ImageView smsCodeIcon;//短信验证码图标
    public EditText smsCodeInput;//短信验证码输入
    public GetCodeButton getCodeButton;//重新发送验证码
    public LinearLayout userLoginLayout;//用户账号密码登陆布局
    public LinearLayout smsLoginLayout;//短信验证码登陆布局
    /**
     * Set only when a code is requested, from the account field at that moment; the later code
     * submission uses this value rather than the current field text, so editing the number after
     * requesting a code still verifies the earlier number.
     */
    public String smsPhone;//短信登陆输入的手机号
    public CheckBox rememberPasswordCheckBox;//记住密码复选框
    public Dialog loadingDialog;//登录加载框
    /**
     * Starts true and is cleared by the TextWatcher added in onCreate once the prefilled password
     * text differs from the saved one; nothing shown here sets it back to true.
     */
    public boolean savedPasswordValid = true;
    /**
     * Mirrors the remember-password checkbox through RememberPasswordListener; it starts true and
     * only follows the box once its checked state changes, because the listener fires on changes
     * alone.
     */
    public boolean rememberPasswordChecked = true;
    /**
     * Decides whether "login" is stored as 1 or 0 after a successful password login.
     */
    public boolean autoLoginEnabled = true;//自动登陆状态
    /**
     * Rebuilt on each password-login attempt with accountName, accountPassword, time and sign.
     */
    public Map<String, String> loginParams;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity; message 0 opens GuideActivity and calls finishAll, and the
     * password-login response posts it after storing the profile.
     */
    public Handler guideHandler = new Handler(){//跳转引导页
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                activityPageChange(GuideActivity.class,null,false);
                finishAll();
            }
        }
    };
    /**
     * Receives SMSSDK events that the EventHandler registered in onClick packs as arg1 = event,
     * arg2 = result, obj = data, so their handling runs on this handler's thread instead of the
     * SDK's callback thread.
     */
    public Handler smsEventHandler = new Handler() {//短信获取手机验证码
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // Only a complete result is acted on per event; for a code submission this is where
            // the server login starts, while a code request or country-list event only shows a
            // toast.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // canLogin is cleared before sending, so a repeated completion event while the
                    // request is pending sends nothing more; SmsLoginCallback or onRestart sets it
                    // back.
                    if(canLogin){
                        canLogin = false;
                        // Copied into mobileNumber so SmsLoginCallback can save the same number
                        // with the password returned by the server.
                        mobileNumber =smsPhone;
                        // The time is whole seconds. For example, 1,000,123 ms gives 1000, and the
                        // sign is the MD5 of the mobile number, then "1000", then the salt
                        // constant, joined in that order.
                        long time = (System.currentTimeMillis())/1000;
                        String sign = TransformDataUtils.md5Encoding(mobileNumber+time+"YOUR_SIGN_SALT");
                        loadingDialog.show();
                        // RequestParamHelper.addParam gets the same time value and the builder
                        // that already holds userinforMobile, and returns a builder to which sign
                        // and the method header are added; the response goes to SmsLoginCallback.
                        RequestParamHelper.addParam(time, "",
                                QuietOkHttp.get(ConstantUrl.SMS_LOGIN)
                                        .addParams("userinforMobile",mobileNumber), "time")
                                .addParams("sign",sign)
                                .addHeaders("method","get")
                                .execute(new SmsLoginCallback(LedonLoginActivity.this));
                    }
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    toast("验证码已经发送");
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    toast("获取国家列表成功");
                }
            } else {
                // On a non-complete result the data is read as a Throwable whose message is JSON
                // carrying status and detail; only status 477 with a non-empty detail shows the
                // long toast about the daily SMS limit, and a message that is not JSON is caught
                // and only printed.
                try {
                    ((Throwable) data).printStackTrace();
                    JSONObject obj = new JSONObject(((Throwable) data).getMessage());
                    String des = obj.optString("detail");
                    int status = obj.optInt("status");
                    if (status > 0 && !TextUtils.isEmpty(des)) {
                        if (status == 477) {
                            Toast.makeText(LedonLoginActivity.this, "当前手机号码在SMSSDK平台内每天最多可发送短信5条", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Null until the first successful code verification; SmsLoginCallback reads it when saving the
     * login.
     */
    public String mobileNumber = null;
    /**
     * Does what guideHandler does on message 0 and also calls destroyActivity; SmsLoginCallback
     * posts it after an SMS login succeeds.
     */
    public Handler loginHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                activityPageChange(GuideActivity.class,null,false);
                finishAll();
                destroyActivity();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this page is visible, and the soft keyboard starts hidden even
        // though the fields may be prefilled.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_ledon_login_a);
        // The privacy-grant result is submitted to MobSDK here, before any SMSSDK call made from
        // onClick.
        MobSDK.submitPolicyGrantResult(true,null);//提交隐私合规授权结果
        // One loading dialog serves both login paths: it is shown before each request and
        // dismissed in the response and failure callbacks and in onDestroy.
        loadingDialog = ConnectStatus.createLoadingDialog(this,"正在登录.....");
        addActivity();
        smsLoginLayout = findViewById(R.id.ll_b);
        smsCodeIcon = findViewById(R.id.phone_smscode);
        smsCodeInput = findViewById(R.id.phone_input_smscode);
        getCodeButton = findViewById(R.id.sms_get_smscode);
        userLoginSwitchButton = findViewById(R.id.sms_user_login);
        // Only the get-code and back buttons get this activity as click listener here; the other
        // buttons are handled by clickButton.
        getCodeButton.setOnClickListener(this);
        RelativeLayout relativeLayout = findViewById(R.id.rl_tt);
        forgetPasswordText = findViewById(R.id.tv_forget_ps);
        noticeText = findViewById(R.id.tv_ni);
        registerButton = findViewById(R.id.tv_user_reg);
        smsLoginButton = findViewById(R.id.tv_sms_login);
        userLoginButton = findViewById(R.id.tv_user_login);
        userLoginLayout = findViewById(R.id.ll_a);
        backButton = findViewById(R.id.logi_back);
        backButton.setOnClickListener(this);
        logoImage = findViewById(R.id.basetitle_logo);
        logoImage.setBackgroundResource(R.mipmap.logos);
        titleText = findViewById(R.id.basetitle_logo_text);
        titleText.setText("手机号登录/注册");
        smsLoginSwitchButton = findViewById(R.id.sms_login);
        userIcon = findViewById(R.id.ledo_user);
        userIcon.setBackgroundResource(R.mipmap.icon_telphone);
        passwordIcon = findViewById(R.id.ledon_pasword);
        passwordIcon.setBackgroundResource(R.mipmap.icon_pin);
        accountInput = findViewById(R.id.tv_login_account);
        passwordInput = findViewById(R.id.tv_login_password);
        rememberPasswordCheckBox = findViewById(R.id.tv_login_rememberPassword);
        // A named static listener holding this activity, so the checkbox state lands in
        // rememberPasswordChecked.
        rememberPasswordCheckBox.setOnCheckedChangeListener(new RememberPasswordListener(this));
        // "personInfo" holds account and raw password joined by "/"; for example,
        // "13800000000/abc" prefills the account with "13800000000" and the password with "abc".
        // An empty value, as written after an unchecked login, skips prefilling.
        if (!TextUtils.isEmpty(getString("personInfo"))) {
            final String[] persons = getString("personInfo").split("/");
            accountInput.setText(persons[0]);
            // Moves the cursor to the end of the prefilled text so typing appends to it.
            Selection.setSelection(accountInput.getText(), accountInput.getText().length());
            passwordInput.setText(persons[1]);
            Selection.setSelection(passwordInput.getText(), passwordInput.getText().length());
            // Added only when a saved entry was prefilled; it is how the activity learns that the
            // user typed a different password.
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Compares the whole text after every edit, so one differing state clears
                    // savedPasswordValid, and typing the saved password back does not restore it.
                    if (!s.toString().equals(persons[1])) {
                        savedPasswordValid = false;
                    }
                }
            });
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every SMSSDK event handler, including the ones added each time the get-code
        // button is tapped.
        SMSSDK.unregisterAllEventHandler();
        // The dialog may still be showing if the activity is destroyed while a request is pending.
        if(loadingDialog!=null)
        loadingDialog.dismiss();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this activity re-enables login, so an attempt that never reset the flag
        // (for example a server code not handled below) does not block later attempts.
        if(!canLogin)
            canLogin=true;
        removeActivity();
    }
    @Override
    public void onClick(View v) {
        // Handles the back button and the get-code button; other ids reach clickButton instead.
        switch (v.getId()) {
            case R.id.logi_back:
                finish();
                break;
            case R.id.sms_get_smscode:
                // MobSDK.init and a new SMSSDK event handler are set up on each tap, before the
                // network and input checks run, and all of them forward to smsEventHandler.
                MobSDK.init(LedonLoginActivity.this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
                SMSSDK.registerEventHandler(new EventHandler() {
                    @Override
                    public void afterEvent(int event, int result, Object data) {
                        Message msg = new Message();
                        msg.arg1 = event;
                        msg.arg2 = result;
                        msg.obj = data;
                        smsEventHandler.sendMessage(msg);
                    }
                });
                // Checks run in order: network, non-empty number, then mobile format; each failure
                // shows its own toast and requests no code.
                if(checkNetWork()){
                    if(!InputHelper.isEmpty(accountInput)){
                        if(InformationVerifyUtils.checkMobile(accountInput.getText().toString())){
                            String mPhone = "86";
                            SMSSDK.getVerificationCode("15733736", mPhone, accountInput.getText().toString());
                            // Stored after the code request so the later submission in clickButton
                            // verifies this number.
                            smsPhone = accountInput.getText().toString();
                            getCodeButton.backgroundChange("#ffffff", "#ffffff", 60, 1000, R.string.user_getAuthcode);
                        }else{
                            toast("当前手机号码不符合规范，请重新输入");
                        }
                    }else{
                        toast("手机号码不能为空");
                    }
                }else {
                    toast("当前网络不可用，请确保网络连接通畅");
                }
                break;
        }
    }
    /**
     * Dispatches the register, forgot-password, layout-switch and the two login buttons by view
     * id.
     */
    public void clickButton(View view){
        switch (view.getId()){
            case R.id.tv_user_reg:
                activityPageChange(RegisterActivity.class,null,false);
                break;
            case R.id.tv_forget_ps:
                activityPageChange(ForgetPasswordAdcActivity.class,null,false);
                break;
            // SMS login checks the network, a non-empty account field, a non-empty code and the
            // account field's format, then submits the code for smsPhone; the verification result
            // comes back to smsEventHandler as EVENT_SUBMIT_VERIFICATION_CODE.
            case R.id.tv_sms_login:
                Log.i("bbbb", "點擊了。。。。");
                if(checkNetWork()){
                    if(InputHelper.isEmpty(accountInput)){
                        toast("手机号码不能为空");
                    }else {
                        if(InputHelper.isEmpty(smsCodeInput)){
                            toast("验证码不能为空");
                        }else {
                            if(InformationVerifyUtils.checkMobile(accountInput.getText().toString())){
                                SMSSDK.submitVerificationCode("86",smsPhone,smsCodeInput.getText().toString());
                            }else{
                                toast("当前手机号码不符合规范，请重新输入");
                            }
                        }
                    }
                }else{
                    toast("当前网络不可用，请确保网络连接通畅");
                }
                break;
            // Switches to the SMS layout by hiding the password layout, the remember-password box,
            // forgot-password, the notice text, register and the password login button;
            // sms_user_login below reverses each of these.
            case R.id.sms_login:
                smsCodeIcon.setBackgroundResource(R.mipmap.icon_password);
                userLoginLayout.setVisibility(View.GONE);
                smsLoginLayout.setVisibility(View.VISIBLE);
                userLoginSwitchButton.setVisibility(View.VISIBLE);
                smsLoginSwitchButton.setVisibility(View.GONE);
                rememberPasswordCheckBox.setVisibility(View.GONE);
                forgetPasswordText.setVisibility(View.GONE);
                noticeText.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
                userLoginButton.setVisibility(View.GONE);
                smsLoginButton.setVisibility(View.VISIBLE);
                break;
            case R.id.sms_user_login:
                passwordIcon.setBackgroundResource(R.mipmap.icon_pin);
                smsLoginLayout.setVisibility(View.GONE);//短信验证码登陆布局隐藏
                userLoginLayout.setVisibility(View.VISIBLE);//密码登陆界面显示
                smsLoginSwitchButton.setVisibility(View.VISIBLE);
                userLoginSwitchButton.setVisibility(View.GONE);
                rememberPasswordCheckBox.setVisibility(View.VISIBLE);
                forgetPasswordText.setVisibility(View.VISIBLE);
                noticeText.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.VISIBLE);
                userLoginButton.setVisibility(View.VISIBLE);
                smsLoginButton.setVisibility(View.GONE);
                break;
            // Password login: canLogin is cleared before validation, and each validation failure
            // sets it back so the user can retry.
            case R.id.tv_user_login:
                if(checkNetWork()){
                    if(canLogin){
                        canLogin = false;
                        if (InputHelper.isEmpty(accountInput)) {
                            toast("当前账号为空");
                            canLogin = true;
                        } else if (InputHelper.isEmpty(passwordInput)) {
                            toast("当前密码为空");
                            canLogin = true;
                        } else if (!(InformationVerifyUtils.isDataConform(accountInput.getText().toString()))) {
                            toast("当前账号不符合规范，请重新输入");
                            canLogin = true;
                        } else {
                            loginParams = new HashMap<>();
                            final String LoginPhone = accountInput.getText().toString();
                            String password = passwordInput.getText().toString();
                            loginParams.put("accountName",LoginPhone);
                            // The password is sent as its MD5 value; the raw text is kept only for
                            // the "personInfo" entry saved after success.
                            String userpwd = TransformDataUtils.md5Encoding(password);
                            if (!TextUtils.isEmpty(getString("personInfo")) && savedPasswordValid) {
                                loginParams.put("accountPassword",userpwd);
                            } else {
                                loginParams.put("accountPassword",userpwd);
                            }
                            // Seconds, not milliseconds; the same value is added to the map, the
                            // request and the sign, so they must agree.
                            long time = (System.currentTimeMillis())/1000;
                            loginParams.put("time",time+"");
                            String keycode = "";
                            // The sign is the MD5 of account, password hash, time and salt in that
                            // order; for account "a" and time 1000 it hashes "a", then the hash,
                            // then "1000", then the salt.
                            if (!TextUtils.isEmpty(getString("personInfo")) && savedPasswordValid) {
                                keycode = TransformDataUtils.md5Encoding(LoginPhone + userpwd + time + "YOUR_SIGN_SALT");
                            } else {
                                keycode = TransformDataUtils.md5Encoding(LoginPhone + userpwd + time + "YOUR_SIGN_SALT");
                            }
                            loginParams.put("sign",keycode);
                            loadingDialog.show();
                            // The request carries accountName from the field, the password hash,
                            // the time through RequestParamHelper, typec "1" and the sign, with a
                            // "method" header of "get".
                            RequestParamHelper.addParam(time, "",
                                    QuietOkHttp.get(ConstantUrl.LOGIN_IN)
                                            .addParams("accountName",accountInput.getText().toString())
                                            .addParams("accountPassword",userpwd), "time")
                                    .addParams("typec","1")
                                    .addParams("sign",keycode)
                                    .addHeaders("method","get")
                                    .execute(new StringCallBack() {
                                                 @Override
                                                 public void a(Call call, String response) {
                                                     loadingDialog.dismiss();
                                                     try {
                                                         // A response without "ret" or that is not JSON
                                                         // throws JSONException, which is caught below and
                                                         // re-enables login.
                                                         JSONObject object = new JSONObject(response);
                                                         String ret = object.getString("ret");
                                                         if ("0".equals(ret)) {
                                                             toast("登录成功");
                                                             // The profile comes from the first element of
                                                             // "allusers"; if a field is missing, getString
                                                             // throws part way through, so earlier keys may
                                                             // already be stored before the catch re-enables
                                                             // login.
                                                             JSONObject info = object.getJSONArray("allusers").getJSONObject(0);
                                                             putString("nickname",info.getString("userinforNickname"));
                                                             putString("mobile",info.getString("userinforMobile"));
                                                             putString("weight",info.getString("userinforWeight"));
                                                             putString("height",info.getString("userinforHeight"));
                                                             putString("userinforUserId",info.getString("userinforUserId"));
                                                             putString("headimagesURL",info.getString("userinforHeadImages"));
                                                             putString("sex", info.getString("userinforSex"));
                                                             putString("birth",info.getString("userinforBirth"));
                                                             putString("userinforAge",info.getString("userinforAge"));
                                                             // The account and password hash are stored too, and
                                                             // typec 1 marks a password login (the SMS path
                                                             // stores 0).
                                                             putString("phone",LoginPhone);
                                                             putString("passwordCode",userpwd);
                                                             putInt("loginMark", 1);
                                                             putInt("typec",1);
                                                             if (!TextUtils.isEmpty(getString("personInfo")) && savedPasswordValid) {
                                                                 // Both branches save the "ac:" entry with
                                                                 // account/password-hash plus avatar and nickname.
                                                                 DataStorageUtils.savePersonData(LedonLoginActivity.this,"ac:",
                                                                         LoginPhone+"/"+userpwd,
                                                                         info.getString("userinforHeadImages"),
                                                                         info.getString("userinforNickname"));
                                                             }else{
                                                                 DataStorageUtils.savePersonData(LedonLoginActivity.this,"ac:",
                                                                         LoginPhone+"/"+userpwd,
                                                                         info.getString("userinforHeadImages"),
                                                                         info.getString("userinforNickname"));
                                                             }
                                                             if(autoLoginEnabled){
                                                                 putInt("login",1);
                                                             }else{
                                                                 putInt("login",0);
                                                             }
                                                             // When remember-password is on, "personInfo" gets
                                                             // account/raw-password, which onCreate splits back
                                                             // into the two fields; when it is off and an entry
                                                             // exists, it is set to "" so the next onCreate skips
                                                             // prefilling.
                                                             if(rememberPasswordChecked){
                                                                 if (getString("personInfo") == null) {
                                                                     putString("personInfo", LoginPhone+"/"+password);
                                                                 } else {
                                                                     if (savedPasswordValid) {
                                                                         putString("personInfo", LoginPhone+"/"+password);
                                                                     } else {
                                                                         putString("personInfo", LoginPhone + "/" + password);
                                                                     }
                                                                 }
                                                             }else{
                                                                 if (getString("personInfo") != null) {
                                                                     putString("personInfo", "");
                                                                 }
                                                             }
                                                             // Navigation is posted to guideHandler instead of
                                                             // run here, so page change and finishAll happen on
                                                             // that handler's thread.
                                                             guideHandler.sendEmptyMessage(0);
                                                         } else if ("1".equals(ret)) {
                                                             toast("携带参数错误");
                                                             canLogin = true;
                                                         } else if ("2".equals(ret)) {
                                                             toast("用户名不存在");
                                                             canLogin=true;
                                                         } else if ("3".equals(ret)) {
                                                             toast("请求超时");
                                                             canLogin=true;
                                                         } else if ("4".equals(ret)) {
                                                             toast("账户名和密码为空");
                                                             canLogin=true;
                                                         } else if ("5".equals(ret)) {
                                                             toast("密码不正确");
                                                             canLogin=true;
                                                         } else if ("99".equals(ret)) {
                                                             toast("服务器异常");
                                                             canLogin=true;
                                                         }
                                                     } catch (JSONException e) {
                                                         e.printStackTrace();
                                                         canLogin = true;
                                                     }
                                                 }
                                                 @Override
                                                 public void onFailure(Call call, Exception e) {
                                                     toast("登录失败");
                                                     canLogin=true;
                                                     loadingDialog.dismiss();
                                                 }
                                             });
                        }
                    }
                }else{
                    toast("当前网络不可用，请确保网络连接通畅");
                }
                break;
        }
    }

    /**
     * A static listener that keeps an explicit reference to the activity and copies the checkbox
     * state into rememberPasswordChecked on each change.
     */
    public static class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {
        public final LedonLoginActivity activity;

        public RememberPasswordListener(LedonLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            activity.rememberPasswordChecked = checked;
        }
    }

    // 短信验证码登录的请求回调
    public static class SmsLoginCallback extends StringCallBack {
        /**
         * The activity whose dialog, flags, storage helpers and loginHandler this callback uses.
         */
        public final LedonLoginActivity activity;

        public SmsLoginCallback(LedonLoginActivity activity) {
            this.activity = activity;
        }

        /**
         * Parses the SMS-login response; unlike password login, the profile fields sit at the top
         * level of the JSON object, not in an "allusers" array.
         */
        @Override
        public void a(Call call, String response) {
            // Dismissed first so the dialog closes before any parsing error.
            activity.loadingDialog.dismiss();

            try {
                JSONObject object = new JSONObject(response);
                // A missing "ret" or non-JSON text throws and is caught below, which re-enables
                // login.
                String ret = object.getString("ret");
                Log.i("asdf", "ret=" + ret);
                // On "0" the profile is stored under the same keys as password login, but without
                // "phone" or "passwordCode".
                if ("0".equals(ret)) {
                    activity.toast("登录成功");
                    activity.putString("nickname", object.getString("nickname"));
                    activity.putString("mobile", object.getString("mobile"));
                    activity.putString("weight", object.getString("weight"));
                    activity.putString("height", object.getString("height"));
                    activity.putString("userinforUserId", object.getString("userinforUserId"));
                    activity.putString("headimagesURL", object.getString("headimagesURL"));
                    activity.putString("sex", object.getString("sex"));
                    activity.putString("birth", object.getString("birth"));
                    activity.putString("userinforAge", object.getString("userinforAge"));
                    activity.putInt("loginMark", 1);
                    // typec 0 marks an SMS login, as opposed to 1 from the password path.
                    activity.putInt("typec", 0);
                    // The saved entry pairs mobileNumber, set in smsEventHandler, with the
                    // "password" value from this response, plus the avatar and nickname.
                    DataStorageUtils.savePersonData(activity, "ac:", activity.mobileNumber + "/" + object.getString("password"), object.getString("headimagesURL"), object.getString("nickname"));
                    // Navigation goes through loginHandler, which also calls destroyActivity.
                    activity.loginHandler.sendEmptyMessage(0);
                } else if ("1".equals(ret)) {
                    activity.toast("携带参数错误");
                    activity.canLogin = true;
                } else if ("2".equals(ret)) {
                    // Codes mean different things per endpoint: here "2" gets its own message, and
                    // "22" is handled only on this path; an unlisted code leaves canLogin false
                    // until onRestart.
                    activity.toast("用户名已存在");
                    activity.canLogin = true;
                } else if ("3".equals(ret)) {
                    activity.toast("请求超时");
                    activity.canLogin = true;
                } else if ("99".equals(ret)) {
                    activity.toast("服务器异常");
                    activity.canLogin = true;
                } else if ("22".equals(ret)) {
                    activity.toast("该用户还未注册");
                    activity.canLogin = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.canLogin = true;
            }

        }

        @Override
        public void onFailure(Call call, Exception e) {
            activity.loadingDialog.dismiss();
            activity.canLogin = true;
            activity.toast("登录失败");
        }
    }
}
