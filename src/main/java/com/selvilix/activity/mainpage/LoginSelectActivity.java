/*
 * Offers three ways in, phone login, weixin login or guest entry, each handled in onClick by
 * switching on the button id. The layout comes from getLayoutId, so a subclass can swap the screen
 * while keeping the same ids and handling.
 */
package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

/**
 * 登录方式选择：手机号登录、微信登录或游客进入
 */
public class LoginSelectActivity extends ConnectStatus implements View.OnClickListener {
    public Button phoneLoginButton;
    public Button weixinLoginButton;
    public Button guestButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        addActivity();
        phoneLoginButton = findViewById(R.id.login_select_phone);
        phoneLoginButton.setOnClickListener(this);
        weixinLoginButton = findViewById(R.id.login_select_weixin);
        weixinLoginButton.setOnClickListener(this);
        guestButton = findViewById(R.id.login_select_guest);
        guestButton.setOnClickListener(this);
    }

    /**
     * Called once from onCreate. An overriding layout must contain login_select_phone,
     * login_select_weixin and login_select_guest, or findViewById returns null and
     * setOnClickListener throws.
     */
    public int getLayoutId() {
        return R.layout.activity_login_select;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_select_phone:
                activityPageChange(LedonLoginActivity.class, null, false);
                break;
            case R.id.login_select_weixin:
                activityPageChange(WeixinLoginActivity.class, null, false);
                break;
            case R.id.login_select_guest:
                // 游客身份：需要登录的功能在首页弹出登录提示
                putInt("loginMark", 0);
                activityPageChange(GuideActivity.class, null, true);
                break;
        }
    }
}
