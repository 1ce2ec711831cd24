/*
 * Settings screen: onCreate keeps the screen on, inflates the layout and calls initView. initView
 * wires the title bar, the links to the agreement and privacy pages, and a radio pair for the
 * speed-change option. The option is read with getInt("changeSpeed") to preselect a button, and
 * each change in the group writes 0 or 1 back under the same key with putInt. onClick routes the
 * back button and the two text links by view id.
 */
package com.selvilix.activity.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

/**
 * 设置页面
 */

public class SettingActivity extends ConnectStatus implements View.OnClickListener {
    public ImageView logo;
    public ImageView connectType;
    public TextView logoTitle;
    public ImageButton  back;
    public ImageButton deviceHelp;
    // 是否开启速度变化的控件组
    public RadioGroup speedChecked;
    public RadioButton refuse;
    public RadioButton sure;


    // 按id查找控件并转换为所需类型
    public <T extends View> T findView(int id) {
        // Unchecked cast: the type comes from the assignment target, so a wrong id and type
        // pairing fails with ClassCastException where the result is used, not here.
        return (T) findViewById(id);
    }
    // 根据控件id处理点击
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Back closes the page through the base class's destroyActivity. The two text links
            // each start a new activity on top of this one.
            case R.id.basetitle_back:this.destroyActivity();break;
            case R.id.tv_set_user_agreement:this.startActivity(new Intent(SettingActivity.this, UserAgreementActivity.class));break;
            case R.id.tv_set_user_privacy:this.startActivity(new Intent(SettingActivity.this, UserPrivacyActivity.class));break;
            default:
                break;
        }
    }

    public void clickTextView(View v) {
        v.getId();
    }

    public void initView() {
        //头部

        logo = (ImageView) findViewById(R.id.basetitle_logo);
        connectType = (ImageView) findViewById(R.id.basetitle_connnect_type);

        back = (ImageButton) findViewById(R.id.basetitle_back);

        deviceHelp = (ImageButton) findViewById(R.id.basetitle_connnect_he);
        logo.setBackgroundResource(R.mipmap.logos);
        logoTitle = (TextView) findViewById(R.id.basetitle_logo_text);
        logoTitle.setText(R.string.ld_setting_title);
        back.setBackgroundResource(R.mipmap.newc_back_normal);
        // INVISIBLE rather than GONE, so both hidden views still take up their space in the title
        // bar.
        deviceHelp.setVisibility(View.INVISIBLE);
        connectType.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);


        // 速度变化开关及用户协议、隐私条款入口
        sure = (RadioButton) findView(R.id.set_sure);
        refuse = (RadioButton) findView(R.id.set_refuse);
        TextView userPrivacy = (TextView) findViewById(R.id.tv_set_user_privacy);
        userPrivacy.setOnClickListener(this);
        TextView userAgreement = (TextView) findViewById(R.id.tv_set_user_agreement);
        userAgreement.setOnClickListener(this);
        // 先判断是否开启的,如果没有保存数据，就默认为第一种
        if (this.getInt("changeSpeed") == 1) {
            refuse.setChecked(true);
        } else {
            sure.setChecked(true);
        }
        speedChecked = (RadioGroup) findView(R.id.control_change_speed);
        speedChecked.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Mirrors the read above: sure writes 0 and refuse writes 1. An id matching
                // neither writes nothing.
                if (checkedId == sure.getId()) {
                    Log.i("gaogao","00000");
                    putInt("changeSpeed", 0);
                } else if (checkedId == refuse.getId()) {
                    Log.i("gaogao","11111");
                    putInt("changeSpeed", 1);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before initView, because its findViewById calls need the inflated layout.
        setContentView(R.layout.activity_setting);
        initView();
    }
}
