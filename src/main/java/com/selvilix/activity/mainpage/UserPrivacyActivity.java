/*
 * Inherits UserAgreementActivity's back-button handling and only supplies a different layout
 * through getLayoutId.
 */
package com.selvilix.activity.mainpage;

import com.selvilix.ledongymphone.R;

/**
 * 隐私政策页面，正文为字符串资源 user_privacy_text；返回按钮同 UserAgreementActivity
 */
public class UserPrivacyActivity extends UserAgreementActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_privacy;
    }
}
