/*
 * WeChat QR-code login. A WebView loads the WeChat QR login page, and JavaScript in the loaded
 * pages can call back into Java through the object registered as "myInterfaceName". Its showToast
 * method passes the user's id, name, gender and avatar to loginThirdParty. That method checks the
 * input and the network, signs the parameters with MD5 and sends a GET request. On a "0" result
 * the returned profile is stored. The user then goes to mobile binding if no mobile is on record,
 * or otherwise through guideHandler to the guide page, followed by finishAll. The clickable flag
 * lets one tap on the title bar buttons act only once, until onRestart or a failed request
 * re-enables it.
 */
package com.selvilix.activity.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.ConstantUrl;
import com.selvilix.utils.DataStorageUtils;
import com.selvilix.utils.RequestParamHelper;
import com.selvilix.utils.TransformDataUtils;
import com.xwdz.http.QuietOkHttp;
import com.xwdz.http.callback.StringCallBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登陆界面
 */

public class WeixinLoginActivity extends ConnectStatus implements View.OnClickListener{
    public ImageView logo;
    public ImageView connectType;
    public TextView logoTitle;
    public ImageButton backButton;
    public ImageButton deviceHelp;
    public WebView webView = null;
    /**
     * Holds the last unionid received from JavaScript.
     */
    public  String code = "";
    /**
     * Cleared by the first onClick so that repeated taps do nothing. It is set back to true on
     * onRestart and when the login request fails.
     */
    public boolean clickable=true;
    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back from a page opened by onClick, such as the help page, makes the title bar
        // buttons usable again.
        if(!clickable){clickable=true;}
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_login);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_weixin_login);
        this.addActivity();

        logo = (ImageView) this.findViewById(R.id.basetitle_logo);
        logo.setBackgroundResource(R.mipmap.logos);
        connectType = (ImageView) this.findViewById(R.id.basetitle_connnect_type);
        connectType.setVisibility(View.VISIBLE);
        logoTitle = (TextView) this.findViewById(R.id.basetitle_logo_text);
        logoTitle.setText(R.string.ld_wx_title);
        backButton = (ImageButton) this.findViewById(R.id.basetitle_back);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.mipmap.newc_back_normal);
        deviceHelp = (ImageButton) this.findViewById(R.id.basetitle_connnect_he);
        deviceHelp.setBackgroundResource(R.mipmap.chelp_faq);
        deviceHelp.setOnClickListener(this);


        webView = (WebView)findViewById(R.id.weixin_webView);

        WebSettings webSettings = webView.getSettings();


        // JavaScript is needed both by the login page and by the bridge object registered below.
        webSettings.setJavaScriptEnabled(true);


        webSettings.setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // A plain super call leaves alert handling at WebChromeClient's default.
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(
                new WebViewClient() {
                    // Returning true for every URL means the WebView never navigates on its own.
                    // Only the two allowed prefixes are reloaded explicitly through loadUrl, so a
                    // link to any other site does nothing.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // 只在微信登录页和回调页（下面 loadUrl 所写的两个地址）内跳转
                        if(url != null && (url.startsWith("https://open.weixin.qq.com/")
                                || url.startsWith("http://passport.vendor.example/"))) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                }
        );

        WebAppInterface jsWebAppInterface = new WebAppInterface(this);
        // Page scripts reach the @JavascriptInterface methods of WebAppInterface under this name,
        // for example by calling myInterfaceName.showToast.
        webView.addJavascriptInterface(jsWebAppInterface, "myInterfaceName");

        // The redirect_uri in this query starts with the second prefix allowed above, so the
        // WebView can follow the redirect after the code is scanned.
        webView.loadUrl("https://open.weixin.qq.com/connect/qrconnect?appid=YOUR_WECHAT_APP_ID&scope=snsapi_login&response_type=code&redirect_uri=http://passport.vendor.example/ScancodeLogin2&state=90c6f3d893d2338c704011a78c30e785");

        // These focus listeners swap between the normal and the chosen image when the button gains
        // or loses focus.
        backButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    backButton.setBackgroundResource(R.mipmap.newc_back_choosed);
                } else {
                    backButton.setBackgroundResource(R.mipmap.newc_back_normal);
                }
            }
        });
        deviceHelp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (true == hasFocus) {
                    deviceHelp.setBackgroundResource(R.mipmap.chelp_faq_choosed);
                } else {
                    deviceHelp.setBackgroundResource(R.mipmap.chelp_faq);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only the first click after clickable is reset does anything. A click on an unmatched id
        // still clears the flag.
        if(clickable){
            clickable =false;
            switch (v.getId()){
                case R.id.basetitle_back:
                    this.destroyActivity();
                    break;
                case R.id.basetitle_connnect_he:
                    this.activityPageChange(ConnectHelpActivity.class,null,false);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Only identify and unionid are required here. Name, sex and avatar are not checked.
     */
    public final void loginThirdParty(String identify,String unionid,String name,String sex,String avatar) {
        if (TextUtils.isEmpty(identify) || TextUtils.isEmpty(unionid)) {
            toast("参数不能为空");
            return;
        }
        if (!this.checkNetWork()) {
            toast("网络有问题，请检查网络。");
            return;
        }

        // A unionid of "error" counts as a failed WeChat login: it shows a toast and sends no
        // request.
        if(unionid.equals("error")){
            toast("微信登录失败");
        }else {
            // 这里提交用户信息
            Map<String, String> map = new HashMap<>();
            map.put("thirdIdentify", identify);
            map.put("unionid", unionid);
            map.put("nickname", name);
            map.put("sex", sex);
            map.put("headimgurl", avatar);
            // Seconds since the epoch, so 1234567 ms gives 1234. The same value is sent as "time"
            // and appended to the signature string.
            long time = System.currentTimeMillis() / 1000;
            String url = ConstantUrl.AUTO_AUTH;
            map.put("time", time+"");
            // 签名：参数、时间戳与密钥拼接后取md5
            StringBuilder signBuilder = new StringBuilder();
            RequestParamHelper.appendAll(signBuilder, identify, unionid, name, sex);
            String sign = TransformDataUtils.md5Encoding(signBuilder.append((Object) null).append((Object) null)
                    .append((Object) null).append(avatar).append(time).append("YOUR_SIGN_SECRET").toString());
            map.put("sign", sign);
            RequestParamHelper.addParam(time, "",
                    QuietOkHttp.get(url).addParams("thirdIdentify", identify)
                    .addParams("unionid", unionid).addParams("nickname", name)
                    .addParams("sex", sex).addParams("headimgurl", avatar), "time")
                    .addHeaders("method", "get")
                    .addParams("sign", sign).execute(new StringCallBack() {
                @Override
                public void a(Call call, String response) {
                    try {
                        JSONObject obj;
                        obj = new JSONObject(response);
                        String ret = obj.getString("ret");
                        if ("0".equals(ret)) {
                            WeixinLoginActivity.this.toast("授权成功");
                            // Only the first entry of "allusers" is used. An empty array throws
                            // JSONException, which the catch below absorbs.
                            JSONObject info = obj.getJSONArray("allusers")
                                    .getJSONObject(0);
                            putString("nickname", info
                                    .getString("userinforNickname"));
                            putString("mobile", info
                                    .getString("userinforMobile"));
                            putString("weight", info
                                    .getString("userinforWeight"));
                            putString("height", info
                                    .getString("userinforHeight"));
                            putString("userinforUserId", info
                                    .getString("userinforUserId"));
                            putString("headimagesURL", info
                                    .getString("userinforHeadImages"));
                            putString("sex", info.getString("userinforSex"));
                            putString("birth", info.getString("userinforBirth"));
                            putString("userinforAge", info.getString("userinforAge"));
                            putInt("loginMark", 1);
                            // identify and unionid are joined with a slash, so "1" and "abc" give
                            // "1/abc".
                            DataStorageUtils.savePersonData(WeixinLoginActivity.this,"wx:",identify+"/"+unionid,info.getString("userinforHeadImages"),info.getString("userinforNickname"));
                            if (TextUtils.isEmpty(info.getString("userinforMobile"))) { // 未绑定手机号：先绑定
                                // The binding page gets the profile JSON, the unionid and the
                                // identify value as extras.
                                Map<String, Object> extras = new HashMap<>();
                                extras.put("data", info.toString());
                                extras.put("uuid", unionid);
                                extras.put("thirdIdentify", identify);
                                activityPageChange(BoundMobileActivity.class, extras, false);
                            } else
                            guideHandler.sendEmptyMessage(0);
                        } else if ("1".equals(ret)) {
                            WeixinLoginActivity.this.toast("参数错误");
                        } else if ("3".equals(ret)) {
                            WeixinLoginActivity.this.toast("请求超时");
                        } else if ("99".equals(ret)) {
                            WeixinLoginActivity.this.toast("登录失败");
                        } else {
                            WeixinLoginActivity.this.toast(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call call, Exception e) {
                   // Only a failed request re-enables clickable. Parse errors and non-zero ret
                   // values leave the flag as it is.
                   clickable=true;
                    WeixinLoginActivity.this
                            .toast("绑定失败:"
                                    + e);
                }
            });
        }
    }
    /**
     * Created during activity construction, so messages are handled on the main thread. Message 0
     * opens GuideActivity and then calls finishAll, and any other message is ignored.
     */
    public Handler guideHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                activityPageChange(GuideActivity.class,null,false);
                finishAll();
            }
        }
    };
    public class WebAppInterface {

        /**
         * The passed context is not stored or used.
         */
        public WebAppInterface(Context c) {

        }

        @JavascriptInterface
        public void showToast(String unionid,String nickname,String gender,String avatar) {
            code = unionid;
            String sex = "1";
            if(gender.equals("2")){
                sex = "0";
            }
            loginThirdParty( "1",code, nickname, sex, avatar);
        }
    }
}
