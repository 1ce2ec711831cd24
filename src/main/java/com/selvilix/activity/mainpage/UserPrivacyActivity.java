package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

/**
 * 隐私政策页面，正文为字符串资源 user_privacy_text
 */
public class UserPrivacyActivity extends ConnectStatus implements View.OnClickListener {
    public ImageButton backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_privacy);
        backButton = findViewById(R.id.basetitle_back);
        backButton.setBackgroundResource(R.mipmap.newc_back_normal);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.basetitle_back) {
            destroyActivity();
        }
    }
}
