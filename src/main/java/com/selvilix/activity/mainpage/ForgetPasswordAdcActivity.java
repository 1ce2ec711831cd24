/*
 * Resets an account password after the phone number is confirmed with an SMS code. onCreate starts
 * the SMS SDK and registers a listener that hands every SDK result to smsEventHandler on the main
 * thread; it then binds the views and picks icons and hints by mode. The get-code button checks
 * the number, requests a code, remembers the number in phoneNumber and starts the button
 * countdown. The submit button checks the inputs and submits the code for phoneNumber. When the
 * SDK reports the code verified, the handler checks that both passwords match and sends a signed
 * request. A "0" reply saves the credentials and posts message 13 to finishHandler, which closes
 * the page. The shared canSubmit flag stops a second request while one is running.
 */
package com.selvilix.activity.mainpage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selvilix.utils.TransformDataUtils;
import com.mob.MobSDK;
import com.xwdz.http.QuietOkHttp;
import com.xwdz.http.callback.StringCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码忘记密码和标准忘记密码二合一页面
 */
public class ForgetPasswordAdcActivity extends ConnectStatus implements View.OnClickListener {

    public ImageButton backButton;
    public ImageView accountIcon, passwordAgainIcon, smsIcon, passwordIcon,logoImage;
    public GetCodeButton getCodeButton;
    public Button submitButton;
    public EditText accountInput, passwordAgainInput, smsCodeInput, passwordInput;
    public TextView titleText;
    public LinearLayout againLayout;
    //mode 不同，页面显示的文字和Button也不一样，mode = 1 的代表用验证码修改密码，mode = 2 代表用用户名修改密码
    public int mode  = 1;
    /**
     * Set only when a code is requested, so submitting checks the code against the number the SMS
     * went to, even if the account field was edited afterwards.
     */
    public String phoneNumber;
    /**
     * True while no password request is running. smsEventHandler clears it when a verified code
     * starts a request. It is set back on a password mismatch, on ret codes 1, 2, 3 and 99, on a
     * JSON error, on a network failure and in onRestart. After a successful change it stays false
     * until the page closes.
     */
    public boolean canSubmit = true;
    /**
     * Holds the four inputs in the order account, new password, confirmation, SMS code.
     */
    public List<EditText> inputList;
    public Dialog loadingDialog;
    /**
     * Posted to from the network callback after a successful change. Message 13 closes the page,
     * and any other what is ignored.
     */
    public Handler finishHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 13:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_forget_password);
        // Shown just before the password request and dismissed in both callbacks and in onDestroy.
        loadingDialog = ConnectStatus.createLoadingDialog(this, "修改中.....");

        // 提交隐私政策授权结果，您可以开发一个页面供用户选择是否同意隐私政策
        MobSDK.submitPolicyGrantResult(true, null);
        //信息初始化
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        //注册一个事件回调监听，用于处理SMSSDK接口请求的结果
        SMSSDK.registerEventHandler(new EventHandler() {
            // Packs the SDK event, its result and its payload into arg1, arg2 and obj.
            // smsEventHandler unpacks them in that order on the thread that created it.
            // smsEventHandler is a field initializer, so it already exists when this listener is
            // registered.
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                smsEventHandler.sendMessage(msg);
            }
        });

        backButton = (ImageButton) findViewById(R.id.logi_back);
        backButton.setOnClickListener(this);

        accountIcon = (ImageView) findViewById(R.id.phone_account_forget);
        smsIcon = (ImageView) findViewById(R.id.phone_smscode_forget);
        passwordIcon = (ImageView) findViewById(R.id.phone_password_forget);
        passwordAgainIcon = (ImageView) findViewById(R.id.phone_password_again_forget);

        logoImage = (ImageView) findViewById(R.id.basetitle_logo);
        logoImage.setBackgroundResource(R.mipmap.logos);

        titleText = (TextView) findViewById(R.id.basetitle_logo_text);
        titleText.setText(R.string.Ld_gorget);

        againLayout = (LinearLayout) findViewById(R.id.lin_agin);
        getCodeButton = (GetCodeButton) findViewById(R.id.phone_get_smscode_forget);
        submitButton = (Button) findViewById(R.id.phone_user_wj);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        accountInput = (EditText) findViewById(R.id.phone_input_account_forget);
        smsCodeInput = (EditText) findViewById(R.id.phone_input_smscode_forget);
        passwordInput = (EditText) findViewById(R.id.phone_input_password_forget);
        passwordAgainInput = (EditText) findViewById(R.id.phone_input_password_again_forget);

        // Mode 1 shows all four rows and the code button. Mode 2 hides the confirmation row but
        // keeps its space (INVISIBLE) and removes the code button entirely (GONE). It reuses the
        // SMS-code row as the first password field and the password row as the confirmation.
        if(mode == 1){
            accountIcon.setBackgroundResource(R.mipmap.icon_telphone);
            smsIcon.setBackgroundResource(R.mipmap.icon_password);
            passwordIcon.setBackgroundResource(R.mipmap.icon_pin);
            passwordAgainIcon.setBackgroundResource(R.mipmap.icon_pin);
            getCodeButton.setVisibility(View.VISIBLE);
            againLayout.setVisibility(View.VISIBLE);
            accountInput.setHint(R.string.hint_phone);
            smsCodeInput.setHint(R.string.hint_authcode);
            passwordInput.setHint(R.string.hint_password);
            passwordAgainInput.setHint(R.string.hint_aginpassword);
        }else if (mode == 2){
            accountIcon.setBackgroundResource(R.mipmap.icon_user);
            smsIcon.setBackgroundResource(R.mipmap.icon_password);
            passwordIcon.setBackgroundResource(R.mipmap.icon_password);
            againLayout.setVisibility(View.INVISIBLE);
            getCodeButton.setVisibility(View.GONE);
            accountInput.setHint(R.string.username_for_register);
            smsCodeInput.setHint(R.string.hint_password);
            passwordInput.setHint(R.string.hint_aginpassword);
        }
        // Starts every field empty, including any text the platform restored into the views.
        accountInput.setText("");
        smsCodeInput.setText("");
        passwordInput.setText("");
        passwordAgainInput.setText("");

        //输入框列表
        inputList = new ArrayList<EditText>();
        inputList.add(accountInput);
        inputList.add(passwordInput);
        inputList.add(passwordAgainInput);
        inputList.add(smsCodeInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.logi_back:
                finish();
                break;
            // Submitting works only in mode 1. Checks run in this order: phone empty, code empty,
            // either password empty, phone format, password format. The first failure shows its
            // toast and stops. If canSubmit is false the click is silently ignored.
            case R.id.phone_user_wj:
                // 提交验证码
                if (mode == 1){
                    if(checkNetWork()) {
                        if (canSubmit) {
                            if (TextUtils.isEmpty(accountInput.getText().toString())) {
                                toast("手机号码不能为空");
                            } else if (TextUtils.isEmpty(smsCodeInput.getText().toString())) {
                                toast("验证码不能为空");
                            }  else {
                                if(TextUtils.isEmpty(passwordInput.getText().toString()) || TextUtils.isEmpty(passwordAgainInput.getText().toString())){
                                    toast("密码不能为空");
                                }else {
                                    if (!InformationVerifyUtils.checkMobile(accountInput.getText().toString())) {
                                        toast("当前手机号码不符合规范，请重新输入");
                                    } else if (!InformationVerifyUtils.isDataConform(passwordInput.getText().toString())) {
                                        toast("当前密码不符合规范，密码必须是6-16位的数字或字母");
                                    } else {
                                        // Nothing is sent to the password server here. The SDK
                                        // answers asynchronously with
                                        // EVENT_SUBMIT_VERIFICATION_CODE, and smsEventHandler
                                        // starts the password request only when that result is
                                        // RESULT_COMPLETE.
                                        SMSSDK.submitVerificationCode("86", phoneNumber, smsCodeInput.getText().toString());
                                    }
                                }
                            }
                        }
                    }else {
                        toast("当前网络不可用，请确保网络连接通畅");
                    }
                }
                break;
            case R.id.phone_get_smscode_forget:
                // 获取验证码
                if(checkNetWork()) {
                    // A code is requested only for a non-empty number that passes checkMobile. The
                    // same text then becomes phoneNumber and starts the button countdown.
                    if (!TextUtils.isEmpty(accountInput.getText().toString())) {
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
        }
    }

    /**
     * Written in smsEventHandler just before the request and read again in the success callback to
     * build the saved credential.
     */
    public String account = null;
    //验证码及收到验证结果监听对象,在主UI线程中处理
    public Handler smsEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            // On a complete result the event type decides the action. On any other result, data is
            // treated as a Throwable whose message carries the SDK's JSON error.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    // 国家列表返回成功
                    toast("获取国家列表成功");
                }else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                    // 验证码发送成功回调信息的处理
                    toast("验证码已经发送");
                }else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                    // Stops a repeated verification event from starting a second request while one
                    // is running.
                    if (canSubmit){
                        canSubmit = false;
                        String accountPass = null;
                        String passwordAgain = null;
                        // Mode 1 takes the account from phoneNumber and compares the two password
                        // rows. Mode 2 takes the account from the account field and compares the
                        // password row with the SMS-code row, which act as password and
                        // confirmation in that mode.
                        if (mode == 1){
                            account = phoneNumber;
                            accountPass = passwordInput.getText().toString();
                            passwordAgain = passwordAgainInput.getText().toString();
                        }else if (mode == 2){
                            account = accountInput.getText().toString();
                            accountPass = passwordInput.getText().toString();
                            passwordAgain = smsCodeInput.getText().toString();
                        }
                        // For example, "abc123" against "abc124" shows the mismatch toast, resets
                        // canSubmit and sends nothing.
                        if (!accountPass.equals(passwordAgain)){
                            toast("两次输入的密码不一致，请核实后重新输入");
                            canSubmit = true;
                        }else {
                            // Only the MD5 of the password is sent and stored. The signature is
                            // the MD5 of account, password hash, time in whole seconds and the
                            // salt, joined in that order. For example, currentTimeMillis 12345678
                            // gives time 12345.
                            String passEncode = TransformDataUtils.md5Encoding(accountPass);
                            long time = System.currentTimeMillis() / 1000;
                            String sign  = TransformDataUtils.md5Encoding(account + passEncode + time + "YOUR_SIGN_SALT");
                            loadingDialog.show();

                            // Sends the account, the password hash, the time and the signature as
                            // GET query parameters, plus a "method" header.
                            QuietOkHttp.get(ConstantUrl.FORGET_PASS)
                                    .addParams("userinforMobile",account)
                                    .addParams("accountPassword", passEncode)
                                    .addParams("time", time + "")
                                    .addParams("sign",sign)
                                    .addHeaders("method", "get")
                                    .execute(new StringCallBack() {
                                        @Override
                                        public void a(Call call, String response) {
                                            loadingDialog.dismiss();
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                Log.i("fgh",object.toString());
                                                String json = object.getString("ret");
                                                if ("0".equals(json)){
                                                    toast("修改成功");
                                                    // Stores the credential under key "ac:" as account
                                                    // and password hash joined by "/", the same hash
                                                    // that was sent. It then closes the page through
                                                    // finishHandler.
                                                    DataStorageUtils.savePersonData(ForgetPasswordAdcActivity.this, "ac:", account + "/" + passEncode, null, null);
                                                    finishHandler.sendEmptyMessage(13);
                                                }else if ("1".equals(json)){
                                                    toast("携带参数错误");
                                                    canSubmit = true;
                                                }else if ("2".equals(json)){
                                                    toast("用户名已存在");
                                                    canSubmit = true;
                                                }else if ("3".equals(json)){
                                                    toast("请求超时");
                                                    canSubmit = true;
                                                }else if ("99".equals(json)){
                                                    toast("服务器异常");
                                                    canSubmit = true;
                                                }
                                            } catch (JSONException e) {
                                                canSubmit = true;
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call call, Exception e) {
                                            canSubmit = true;
                                            loadingDialog.dismiss();
                                            toast("修改失败");
                                        }
                                    });
                        }

                    }
                }
            } else {
                ((Throwable) data).printStackTrace();
                // The SDK error message is parsed as JSON. Status 477 gets a fixed daily-limit
                // message. Any other positive status with a non-empty detail shows that detail.
                // Otherwise nothing is shown.
                try{
                    JSONObject object = new JSONObject(((Throwable) data).getMessage());
                    String des = object.optString("detail");
                    int status = object.optInt("status");
                    if (status > 0 && !TextUtils.isEmpty(des)) {
                        if(status == 477){
                            Toast.makeText(ForgetPasswordAdcActivity.this, "当前手机号码在SMSSDK平台内每天最多可发送短信5条", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(ForgetPasswordAdcActivity.this, des, Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every SMS SDK event handler, so results arriving after this page is gone are no
        // longer routed to its handler.
        SMSSDK.unregisterAllEventHandler();
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Returning to the page clears a stuck canSubmit, so a request interrupted by leaving the page
     * does not block the next one.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (!canSubmit){
            canSubmit = true;
        }
        removeActivity();
    }
}
