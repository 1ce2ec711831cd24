/*
 * Reuses LoginSelectActivity's buttons and click handling and changes only the layout returned by
 * getLayoutId.
 */
package com.selvilix.activity.mainpage;

import com.selvilix.ledongymphone.R;

/**
 * 登录方式选择（signA 为 2 时的版式），选择项同 LoginSelectActivity
 */
public class LoginSelectPbActivity extends LoginSelectActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_select_pb;
    }
}
