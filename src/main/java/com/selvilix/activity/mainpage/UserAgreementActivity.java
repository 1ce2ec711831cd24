/*
 * Shows a fixed agreement layout with a back button that calls destroyActivity. The layout is
 * chosen through getLayoutId, so UserPrivacyActivity reuses the same set-up with another layout.
 */
package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

/**
 * 用户服务协议页面，正文为字符串资源 user_agreement_text
 */
public class UserAgreementActivity extends ConnectStatus implements View.OnClickListener {
    public ImageButton backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        backButton = findViewById(R.id.basetitle_back);
        backButton.setBackgroundResource(R.mipmap.newc_back_normal);
        backButton.setOnClickListener(this);
    }

    /**
     * An overriding layout must include basetitle_back, because onCreate styles and wires that
     * button without checking for it.
     */
    public int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.basetitle_back) {
            destroyActivity();
        }
    }
}
