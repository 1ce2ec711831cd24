/*
 * Registers an account either by phone number with an SMS code or by username, as registerType
 * selects. The get-code button asks SMSSDK to send a code and saves the number. For phone
 * registration, the register button validates the fields and submits the code. SMSSDK's result
 * returns through an EventHandler to smsHandler, which calls registerUser on success. registerUser
 * checks that the passwords match, hashes and signs, and sends the request with QuietOkHttp. A
 * success reply stores the profile and finishes the activity through closeHandler. The canSubmit
 * flag blocks a second submission while one is pending.
 */
package com.selvilix.activity.mainpage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvilix.utils.InputHelper;
import com.selvilix.utils.RequestParamHelper;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.selvilix.activity.customview.GetCodeButton;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.ConstantUrl;
import com.selvilix.utils.DataStorageUtils;
import com.selvilix.utils.InformationVerifyUtils;
import com.selvilix.utils.TransformDataUtils;
import com.mob.MobSDK;
import com.xwdz.http.QuietOkHttp;
import com.xwdz.http.callback.StringCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends ConnectStatus implements View.OnClickListener {
    public ImageButton backButton;
    public ImageView accountIcon;
    public ImageView smsCodeIcon;
    public ImageView passwordIcon;
    public ImageView passwordAgainIcon;
    public ImageView logoImage;
    public TextView titleText;
    public GetCodeButton getCodeButton;
    public Button registerButton;
    public EditText accountInput;
    public EditText smsCodeInput;
    public EditText passwordInput;
    public EditText passwordAgainInput;
    /**
     * onCreate reads this once to set icons and hints; onClick and registerUser read it again for
     * checks. Changing it later alters validation but not the labels already set.
     */
    public int registerType = 1; //1为手机注册，2为用户名注册
    /**
     * registerUser clears this when it starts and sets it again on a password mismatch, a failed
     * request, a JSON error or ret 1, 2, 3 or 99. onRestart also resets it. While it is false,
     * register clicks do nothing and show no message.
     */
    public boolean canSubmit = true;
    /**
     * Gets SMSSDK results relayed from the EventHandler registered in onCreate: arg1 carries the
     * event, arg2 the result and obj the data. A Handler built without a looper binds to the
     * creating thread's looper, so this runs on the thread that built the activity.
     */
    public Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // Only a successful code submission leads on to registerUser. A successful send or
            // country fetch only shows a toast, and other events are ignored.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //短信验证成功，进行下一步的业务处理
                    registerUser();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获取短信成功
                    toast("验证码已经发送");
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    //返回支持发送验证码的国家列表
                    toast("获取国家列表成功");
                }
            } else {
                // On failure, data is treated as a Throwable whose message is a JSON object with
                // status and detail. A message that is not JSON ends in the catch with no toast. A
                // toast shows only when status is positive and detail is non-empty, and status 477
                // gets a fixed text about the daily per-number limit instead of the detail.
                try {
                    ((Throwable) data).printStackTrace();
                    Throwable throwable = (Throwable) data;
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");//错误描述
                    int status = object.optInt("status");//错误代码
                    if (status > 0 && !TextUtils.isEmpty(des)) {
                        if (status == 477) {
                            Toast.makeText(RegisterActivity.this, "当前手机号码在SMSSDK平台内每天最多可发送短信5条", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(RegisterActivity.this, des, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    public String username = null;
    public String phoneNumber;
    /**
     * Finishes the activity on message 0, which registerUser's success path sends; any other what
     * value is ignored.
     */
    public Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0://注册成功
                    finish();
                    break;
            }
        }
    };
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_register);
        // Created once here and shown by registerUser. Both reply paths dismiss it, and onDestroy
        // dismisses it again if it exists.
        loadingDialog = ConnectStatus.createLoadingDialog(RegisterActivity.this, "正在注册.....");
        MobSDK.submitPolicyGrantResult(true, null);
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        backButton = (ImageButton) findViewById(R.id.logi_back);
        backButton.setOnClickListener(this);
        accountIcon = (ImageView) findViewById(R.id.phone_account);
        smsCodeIcon = (ImageView) findViewById(R.id.phone_smscode);
        passwordIcon = (ImageView) findViewById(R.id.phone_password);
        passwordAgainIcon = (ImageView) findViewById(R.id.phone_password_again);
        logoImage = (ImageView) findViewById(R.id.basetitle_logo);
        logoImage.setBackgroundResource(R.mipmap.logos);
        titleText = (TextView) findViewById(R.id.basetitle_logo_text);
        titleText.setText(R.string.Ld_regist_perist);
        getCodeButton = (GetCodeButton) findViewById(R.id.phone_get_smscode);
        registerButton = (Button) findViewById(R.id.phone_user_register);
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        accountInput = (EditText) findViewById(R.id.phone_input_account);
        smsCodeInput = (EditText) findViewById(R.id.phone_input_smscode);
        passwordInput = (EditText) findViewById(R.id.phone_input_password);
        passwordAgainInput = (EditText) findViewById(R.id.phone_input_password_again);
        // The meaning of the four inputs depends on registerType. For 1 they are phone, SMS code,
        // password and password again. For 2 the second box holds the password, the third its
        // repeat, and the get-code button is hidden.
        if (registerType == 1) {
            accountIcon.setBackgroundResource(R.mipmap.icon_telphone);
            smsCodeIcon.setBackgroundResource(R.mipmap.icon_password);
            passwordIcon.setBackgroundResource(R.mipmap.icon_pin);
            passwordAgainIcon.setBackgroundResource(R.mipmap.icon_pin);
            getCodeButton.setVisibility(View.VISIBLE);
            accountInput.setHint(R.string.hint_phone);
            smsCodeInput.setHint(R.string.hint_authcode);
            passwordInput.setHint(R.string.hint_password);
            passwordAgainInput.setHint(R.string.hint_aginpassword);
        } else if (registerType == 2) {
            accountIcon.setBackgroundResource(R.mipmap.icon_user);
            smsCodeIcon.setBackgroundResource(R.mipmap.icon_password);
            passwordIcon.setBackgroundResource(R.mipmap.icon_password);
            getCodeButton.setVisibility(View.GONE);
            accountInput.setHint(R.string.username_for_register);
            smsCodeInput.setHint(R.string.hint_password);
            passwordInput.setHint(R.string.hint_aginpassword);
        }
        accountInput.setText("");
        smsCodeInput.setText("");
        passwordInput.setText("");
        passwordAgainInput.setText("");
        // Removed in onDestroy by unregisterAllEventHandler. afterEvent only packs its three
        // arguments into a Message and leaves all handling to smsHandler.
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                smsHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();// 销毁回调监听接口
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logi_back:
                finish();
                break;
            case R.id.phone_get_smscode:
                // Checks run in order (network, non-empty, mobile format) and the first failure is
                // reported. On success the number is copied to phoneNumber, which the code
                // submission and registerUser use instead of re-reading the field. Editing the
                // field after requesting a code therefore does not change the number that is
                // verified and registered.
                if (checkNetWork()) {
                    if (!InputHelper.isEmpty(accountInput)) {
                        if (InformationVerifyUtils.checkMobile(accountInput.getText().toString())) {
                            SMSSDK.getVerificationCode("15733736", "86", accountInput.getText().toString());
                            phoneNumber = accountInput.getText().toString();
                            getCodeButton.backgroundChange("#ffffff", "#ffffff", 60, 1000, R.string.user_getAuthcode);
                        } else {
                            toast("当前手机号码不符合规范，请重新输入");
                        }
                    } else {
                        toast("手机号码不能为空");
                    }
                } else {
                    toast("当前网络不可用，请确保网络连接通畅");
                }
                break;
            case R.id.phone_user_register:
                // Phone registration does not call registerUser directly. After the field checks
                // it submits the entered code, and registerUser runs only when smsHandler sees
                // that submission succeed. Only the first password is format-checked, because
                // registerUser requires the repeat to equal it.
                if (registerType == 1) {
                    if (checkNetWork()) {
                        if (canSubmit) {
                            if (InputHelper.isEmpty(accountInput)) {
                                toast("手机号码不能为空");
                            } else if (InputHelper.isEmpty(smsCodeInput)) {
                                toast("验证码不能为空");
                            } else if (InputHelper.isEmpty(passwordInput) || InputHelper.isEmpty(passwordAgainInput)) {
                                toast("密码不能为空");
                            } else {
                                if (!InformationVerifyUtils.checkMobile(accountInput.getText().toString())) {
                                    toast("当前手机号码不符合规范，请重新输入");
                                } else if (!InformationVerifyUtils.isDataConform(passwordInput.getText().toString())) {
                                    toast("当前密码不符合规范，密码必须是6-16位的数字或字母");
                                } else {
                                    // phoneNumber stays null until a code request passes the
                                    // checks in this activity.
                                    SMSSDK.submitVerificationCode("86", phoneNumber, smsCodeInput.getText().toString());
                                }
                            }
                        }
                    } else {
                        toast("当前网络不可用，请确保网络连接通畅");
                    }
                } else if (registerType == 2) {
                    // Username registration skips SMS and calls registerUser at once. Here
                    // passwordInput is the box hinted as the repeat; since registerUser requires
                    // it to equal smsCodeInput, checking one of them covers both.
                    if (checkNetWork()) {
                        if (canSubmit) {
                            if (InputHelper.isEmpty(accountInput)) {
                                toast("用户名不能为空");
                            } else if (InputHelper.isEmpty(passwordInput)) {
                                toast("密码不能为空");
                            } else {
                                if (!InformationVerifyUtils.isDataConform(accountInput.getText().toString())) {
                                    toast("当前用户名不符合规范，用户名必须是6-16位的数字或字母");
                                } else if (!InformationVerifyUtils.isDataConform(passwordInput.getText().toString())) {
                                    toast("当前密码不符合规范，密码必须是6-16位的数字或字母");
                                } else {
                                    registerUser();
                                }
                            }
                        }
                    } else {
                        toast("当前网络不可用，请确保网络连接通畅");
                    }
                }
                break;
        }
    }

    /**
     * Coming back to this screen re-enables submission, so a request left pending across a stop no
     * longer blocks a new attempt.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (!canSubmit) {
            canSubmit = true;
        }
        removeActivity();
    }

    /**
     * Runs only while canSubmit is true and clears it at once, so a second call during a pending
     * request does nothing. The account is phoneNumber for type 1 and the username field for type
     * 2. A password mismatch restores canSubmit and returns before the dialog or any request.
     */
    public final void registerUser() {
        if (canSubmit) {
            canSubmit = false;
            String password = null;
            String passwordAgain = null;
            if (registerType == 1) {
                username = phoneNumber;
                password = passwordInput.getText().toString();
                passwordAgain = passwordAgainInput.getText().toString();
            } else if (registerType == 2) {
                username = accountInput.getText().toString();
                password = passwordInput.getText().toString();
                passwordAgain = smsCodeInput.getText().toString();
            }
            if (!password.equals(passwordAgain)) {
                toast("两次输入的密码不一致，请核实后重新输入");
                canSubmit = true;
                return;
            }
            // Only the MD5 of the password is sent, and the same hash is saved locally with the
            // account name.
            final String md5Password = TransformDataUtils.md5Encoding(password);
            final String userIdentify = username;
            // The time is in whole seconds, so 12345678 ms becomes 12345. The sign is the MD5 of
            // account + hash + account + seconds + a fixed suffix; for account a and hash h that
            // is a, h, a, "12345", then the suffix. The same seconds value goes out as the time
            // parameter.
            long currentTime = System.currentTimeMillis();
            long vsnTime = currentTime / 1000L;
            String signCode = TransformDataUtils.md5Encoding(userIdentify + md5Password + userIdentify + vsnTime + "YOUR_SIGN_SECRET");
            loadingDialog.show();
            // adds the "time" parameter with the request timestamp
            RequestParamHelper.addParam(vsnTime, "", QuietOkHttp.get(ConstantUrl.REGISTER_IN)
                    .addParams("accountName", userIdentify)
                    .addParams("accountPassword", md5Password)
                    .addParams("userinforNickname", userIdentify), "time")
                    .addParams("sign", signCode)
                    .addHeaders("method", "get")
                    .execute(new StringCallBack() {
                        // Dismisses the dialog, parses the reply and branches on the string field
                        // ret.
                        @Override
                        public void a(Call call, String response) {
                            loadingDialog.dismiss();
                            JSONObject json;
                            try {
                                // getString throws for a missing field and lands in the catch. A
                                // ret-0 reply missing a profile field has already shown its
                                // success toast and stored the earlier fields, but it only
                                // re-enables submission and does not finish.
                                json = new JSONObject(response);
                                // ret 0 stores the profile and loginMark, saves the account, and
                                // posts message 0 so closeHandler finishes, leaving canSubmit
                                // false. ret 1, 2, 3 and 99 each show a message and re-enable
                                // submission. Any other value shows nothing and leaves canSubmit
                                // false until onRestart.
                                String ret = json.getString("ret");
                                if ("0".equals(ret)) {
                                    toast("注册成功");
                                    putString("nickname", json.getString("nickname"));
                                    putString("mobile", json.getString("mobile"));
                                    putString("weight", json.getString("weight"));
                                    putString("height", json.getString("height"));
                                    putString("userinforUserId", json.getString("userinforUserId"));
                                    putString("headimagesURL", json.getString("headimagesURL"));
                                    putString("sex", json.getString("sex"));
                                    putString("birth", json.getString("birth"));
                                    putString("userinforAge", json.getString("userinforAge"));
                                    putInt("loginMark", 1);
                                    DataStorageUtils.savePersonData(RegisterActivity.this,
                                            "ac:", username + "/" + md5Password,
                                            json.getString("headimagesURL"),
                                            json.getString("nickname"));
                                    closeHandler.sendEmptyMessage(0);
                                } else if ("1".equals(ret)) {
                                    toast("携带参数错误");
                                    canSubmit = true;
                                } else if ("2".equals(ret)) {
                                    toast("用户名已存在");
                                    canSubmit = true;
                                } else if ("3".equals(ret)) {
                                    toast("请求超时");
                                    canSubmit = true;
                                } else if ("99".equals(ret)) {
                                    toast("服务器异常");
                                    canSubmit = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                canSubmit = true;
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            // A transport failure restores canSubmit, dismisses the dialog and
                            // shows a generic failure toast.
                            canSubmit = true;
                            loadingDialog.dismiss();
                            toast("注册失败");
                        }
                    });
        }
    }
}
