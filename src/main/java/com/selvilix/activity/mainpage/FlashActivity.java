/*
 * Entry screen where the agreement checkbox must be ticked before either of the two login choices
 * works. agreed tracks the checkbox and is updated on each checkbox click. The phone and pb
 * buttons store "signA" as 1 or 2 and open their matching login screen. The privacy and agreement
 * links open their pages whether or not the box is ticked.
 */
package com.selvilix.activity.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

public class FlashActivity extends ConnectStatus implements View.OnClickListener{
    public CheckBox checkBox;
    /**
     * Holds 0 or 1. It changes only when the checkbox is clicked, not from the checkbox's first
     * state, so both login buttons show the reminder toast until the first tick.
     */
    public int agreed =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        ImageButton imageButton_phone = findViewById(R.id.ib_select_phone);
        ImageButton imageButton_pb = findViewById(R.id.ib_select_pb);
        checkBox = findViewById(R.id.bt_read);
        checkBox.setOnClickListener(this);
        TextView textView_privacy = findViewById(R.id.tv_user_privacy);
        textView_privacy.setOnClickListener(this);
        TextView textView_agreement = findViewById(R.id.tv_user_agreement);
        textView_agreement.setOnClickListener(this);

        imageButton_phone.setOnClickListener(this);

        imageButton_pb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_select_phone:
                // signA records which path was chosen: 1 here for the phone login, 2 below for the
                // pb login. It is saved before the page change.
                if (agreed==1){
                    putInt("signA", 1);
                    activityPageChange(LoginSelectActivity.class,null, true);
                }else {
                    toast("请勾选页面下方的《用户服务协议》和《隐私政策》");
                }

                break;
            case R.id.ib_select_pb:
                if (agreed==1){
                    putInt("signA", 2);
                    activityPageChange(LoginSelectPbActivity.class,null, true);
                }else {
                    toast("请勾选页面下方的《用户服务协议》和《隐私政策》");
                }

                break;
            case R.id.tv_user_privacy:
                Intent intent = new Intent(this,UserPrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_agreement:
                Intent intentUser = new Intent(this,UserAgreementActivity.class);
                startActivity(intentUser);
                break;
            case R.id.bt_read:
                // A CheckBox toggles before its click listener runs, so isChecked already gives
                // the new state. A tick sets agreed to 1 and an untick sets it back to 0.
                if (checkBox.isChecked()){
                    agreed=1;
                    Log.i("haha","00000");
                }else {
                    agreed=0;
                    Log.i("haha","111111");
                }
                break;
        }
    }
}
