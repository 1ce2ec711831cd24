/*
 * Lets the user type the Bluetooth name of the device to pair with and stores it. onCreate binds
 * the title-bar views and fills the field with any name already stored under "bluetoothName". Save
 * rejects an empty name, hides the keyboard and writes the name under the same key. It then
 * returns RESULT_OK and closes the page. The hardware back key does nothing, so the page is left
 * through the title back button or a save, and the help button opens ConnectHelpActivity.
 */
package com.selvilix.activity.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

/**
 * 手动输入要配对的设备蓝牙名的页面
 */
public class InputBluetoothActivity extends ConnectStatus implements View.OnClickListener {

    public ImageButton backButton;
    public Button saveButton;
    public EditText bluetoothNameInput;
    public ImageView logoImage;
    public TextView titleText;
    public ImageButton connectHelpButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_input_bluetooth);

        // Assigns the statusImage field inherited from ConnectStatus to this layout's connection
        // icon.
        statusImage = (ImageView) findViewById(R.id.basetitle_connnect_type);

        backButton = (ImageButton) findViewById(R.id.basetitle_back);
        backButton.setBackgroundResource(R.mipmap.newc_back_normal);
        backButton.setOnClickListener(this);

        connectHelpButton = (ImageButton) findViewById(R.id.basetitle_connnect_he);
        connectHelpButton.setOnClickListener(this);

        logoImage = (ImageView) findViewById(R.id.basetitle_logo);
        logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleText = (TextView) findViewById(R.id.basetitle_logo_text);
        titleText.setVisibility(View.GONE);

        bluetoothNameInput = (EditText) findViewById(R.id.getBluetoothName);
        saveButton = (Button) findViewById(R.id.saveTheBluetooth);
        saveButton.setOnClickListener(this);

        // getString is read twice, first to test for an empty value and then to fill the field.
        if (!TextUtils.isEmpty(getString("bluetoothName"))){
            bluetoothNameInput.setText(getString("bluetoothName"));
        }
        toast("请在输入框中输入你想配对的设备蓝牙名，点击保存之后退出当前页面即可生效");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Left empty so the system back key cannot close the page.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.basetitle_back:
                destroyActivity();
                break;
            case R.id.basetitle_connnect_he:
                activityPageChange(ConnectHelpActivity.class, null, false);
                break;
            case R.id.saveTheBluetooth:
                String bluetoothName = bluetoothNameInput.getText().toString();
                if (TextUtils.isEmpty(bluetoothName)){
                    toast("蓝牙名为空，请重新输入");
                }else {
                    // toggleSoftInput flips the keyboard state rather than forcing it closed, and
                    // it runs only when the input method is active.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    // The result intent carries no extras. The caller gets only RESULT_OK and must
                    // read the name from storage under "bluetoothName".
                    Intent intent = new Intent();
                    putString("bluetoothName", bluetoothName);
                    setResult(Activity.RESULT_OK, intent);
                    destroyActivity();
                }
                break;
        }
    }
}
