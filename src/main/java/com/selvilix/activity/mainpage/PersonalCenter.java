/*
 * Screen for editing the user's profile: nickname, sex, age, weight, height and avatar. onCreate
 * fills the views from values stored under keys such as "nickname", "sex", "userinforAge",
 * "weight" and "height". The age, weight and height pickers and the avatar chooser write new
 * values straight into that storage. Saving validates those stored keys and sends them with a
 * timestamp signature in a GET request. On a server reply with ret "0", it writes the returned
 * profile back into storage and closes the activity through finishHandler.
 */
package com.selvilix.activity.mainpage;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.addapp.pickers.picker.NumberPicker;

import com.bumptech.glide.Glide;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.ConstantUrl;
import com.selvilix.utils.PhotoUtils;
import com.selvilix.utils.TransformDataUtils;
import com.xwdz.http.QuietOkHttp;
import com.xwdz.http.callback.StringCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenter extends ConnectStatus implements View.OnClickListener {
    /**
     * Last numbers chosen in the age, height and weight pickers. Only the picker listeners write
     * them; saving reads the stored strings instead.
     */
    public Number age;
    public Number height;
    public Number weight;
    /**
     * Sex code sent on save: 1 for the male button and 0 for the female button. As an int field it
     * starts at 0, so with no stored "sex" and no button checked the request carries 0.
     */
    public int sex;

    /**
     * Path resolved from a gallery pick in onActivityResult request 2; it is null until a pick has
     * resolved.
     */
    public String imagePath;
    public ImageView avatarImage;
    public ImageView logoImage;
    public EditText nicknameInput;  // 昵称
    public RadioButton maleRadio;  // 男性身份选择按钮
    public RadioButton femaleRadio;  // 女性身份选择按钮
    public TextView ageText;  // 年龄
    public TextView weightText;  // 体重
    public TextView heightText;  // 身高

    public PhotoUtils photoUtils = new PhotoUtils();
    public ImageButton backButton;
    public TextView titleText;
    /**
     * Image URI that onActivityResult request 1 loads when a camera result arrives.
     */
    public Uri photoUri;
    /**
     * Progress dialog shown while the save request runs and dismissed in both the failure and
     * success callbacks.
     */
    public Dialog loadingDialog;

    /**
     * Message 0 closes the activity and other codes are ignored. The save callback posts here
     * rather than calling finish itself, so finish runs on the looper this Handler was bound to
     * when the activity was constructed.
     */
    public Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    finish();
                    break;
                }
            }
        }
    };
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // Created once here so every save click reuses the same dialog instance.
        loadingDialog = createLoadingDialog(PersonalCenter.this, "正在保存.....");

           logoImage = (ImageView) this.findViewById(R.id.basetitle_logo);
            ImageView connectTypeImage = (ImageView) this.findViewById(R.id.basetitle_connnect_type);
        backButton =(ImageButton) this.findViewById(R.id.basetitle_back);
            backButton.setOnClickListener(this);
            ImageButton connectOtherPhoneButton =(ImageButton) this.findViewById(R.id.basetitle_connnect_he);

        logoImage.setBackgroundResource(R.mipmap.logos);
        titleText=(TextView) findViewById(R.id.basetitle_logo_text);
        titleText.setText("修改个人信息");
        backButton.setBackgroundResource(R.mipmap.newc_back_normal);
        // 初始化界面控件
        avatarImage = (ImageView) findViewById(R.id.iv_toux);
        avatarImage.setOnClickListener(this);
        // - 单选按钮 - 性别 - Start
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_sex);
        // Keeps sex in step with the checked button; an id matching neither button leaves sex
        // unchanged. It compares against maleRadio and femaleRadio when a check happens, so both
        // must be assigned before any setChecked call.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == maleRadio.getId()) {
                    sex = 1;
                } else if (checkedId == femaleRadio.getId()) {
                    sex = 0;
                }
            }
        });
        // The stored remote avatar is used only when headimagesURL is non-empty and loginMark is
        // 1; otherwise the bundled placeholder image is shown.
        if (!TextUtils.isEmpty(getString("headimagesURL"))&&getInt("loginMark")==1){
            Glide.with(this).load(getString("headimagesURL")).into(avatarImage);

        }else{
            Glide.with(this).load(R.mipmap.personalimageview).into(avatarImage);
        }
        // 初始化昵称
        nicknameInput = (EditText)findViewById(R.id.et_nc);
        nicknameInput.setCursorVisible(false);   //设置属性
        if (!TextUtils.isEmpty(getString("nickname"))){
            nicknameInput.setText(getString("nickname"));
        }
        Selection.setSelection(nicknameInput.getText(), nicknameInput.getText().length());  //将光标移至文字末尾

        // Looked up before the stored sex is applied below, because setChecked fires the group
        // listener, which reads these ids.
        maleRadio = (RadioButton)findViewById(R.id.set_nan);
        femaleRadio = (RadioButton)findViewById(R.id.set_nv);
        // 年龄&体重&身高
        ageText = (TextView)findViewById(R.id.tv_age);
        ageText.setOnClickListener(this);
        weightText = (TextView)findViewById(R.id.tv_tiz);
        weightText.setOnClickListener(this);
        heightText = (TextView)findViewById(R.id.tv_sheng);
        heightText.setOnClickListener(this);
        //类型填入
        if (!TextUtils.isEmpty(getString("sex"))){
            if (getString("sex").equals("1")){
                maleRadio.setChecked(true);
                sex=1;
            }else if (getString("sex").equals("0")){
                femaleRadio.setChecked(true);
                sex=0;
            }
        }
        // Stored strings are shown as they are; an empty key leaves the layout's own text in
        // place.
        if (!TextUtils.isEmpty(getString("userinforAge"))){
            ageText.setText( getString("userinforAge"));
        }
        if (!TextUtils.isEmpty(getString("weight"))){
            weightText.setText( getString("weight"));
        }
        if (!TextUtils.isEmpty(getString("height"))){
            heightText.setText( getString("height"));
        }
        // 初始化保存
        Button saveBtn = (Button)findViewById(R.id.bt_bc);
        saveBtn.setOnClickListener(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Glide.with(this).load(photoUri).into(avatarImage);
                    Log.i("asdfg", "相机："+photoUri);
                    putString("headimagesURL",photoUri+"");
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    imagePath = photoUtils.handleImageOnKitKat(this,data);
                }
                if (imagePath!=null){
                    Glide.with(this).load(imagePath).into(avatarImage);
                    putString("headimagesURL",imagePath+"");
                }
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_bc: {  // 保存
                // Saving goes ahead only when the network check passes; otherwise a toast is all
                // that happens.
                boolean netWorkState = checkNetWork();
                if (netWorkState == true) {
                    // Checks run in order: nickname from the input box, then age, weight and
                    // height from stored keys, so only the first missing field is reported. The
                    // stored keys come from the pickers or an earlier save, not from the text
                    // views.
                    if (TextUtils.isEmpty(nicknameInput.getText().toString())) {
                        toast("昵称不能为空");
                    } else if (TextUtils.isEmpty(getString("userinforAge"))){
                        toast("年龄不能为空");
                    }else if (TextUtils.isEmpty(getString("weight"))  ){
                        toast("体重不能为空");
                    }else if (TextUtils.isEmpty(getString("height"))){
                        toast("身高不能为空");
                    }else{
                        loadingDialog.show();
                        //传进来的值
                        final String nickname = nicknameInput.getText().toString();
                        Log.i("haha","传的是："+sex+"");
                        //执行网络请求
                        long time = System.currentTimeMillis() / 1000;
                        final String sign = TransformDataUtils.md5Encoding(time + "SIGN_SALT_PLACEHOLDER");
                        // Birth, head image, mobile and email go out as empty strings. Sex comes
                        // from the field, and the other profile values from stored strings.
                        QuietOkHttp.get(ConstantUrl.EDIT_INFO)
                                .addParams("userinforNickname", nickname)
                                .addParams("userinforBirth", "")
                                .addParams("userinforHeadImages", "")
                                .addParams("userinforMobile", "")
                                .addParams("userinforEmail", "")
                                .addParams("userinforSex", sex+"")
                                .addParams("userinforWeight", getString("weight"))
                                .addParams("userinforHeight",getString("height"))
                                .addParams("userinforAge", getString("userinforAge"))
                                .addParams("userinforUserId", getString("userinforUserId"))
                                .addParams("time",time + "")
                                .addParams("sign",sign)
                                .addHeaders("method","get")
                                .execute(new StringCallBack() {
                                    @Override
                                    public void onFailure(Call call, Exception e) {
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void a(Call call, String response) {
                                        loadingDialog.dismiss();
                                        try {
                                            JSONObject jsonObject=new JSONObject(response);
                                            if ("0".equals(jsonObject.getString("ret"))){
                                                JSONObject obj= jsonObject.getJSONObject("userinfor");
                                                putString("nickname",obj.getString("userinforNickname"));
                                                putString("weight",obj.getString("userinforWeight"));
                                                putString("height",obj.getString("userinforHeight"));
                                                putString("userinforUserId",obj.getString("userinforUserId"));
                                                putString("sex",obj.getString("userinforSex"));
                                                Log.i("haha",obj.getString("userinforSex"));
                                                putString("userinforAge",obj.getString("userinforAge"));
                                                finishHandler.sendEmptyMessage(0);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }else {
                    toast("当前网络不可用！请检查网络");
                }

                break;
            }
            case R.id.basetitle_back:{
                finish();
                break;
            }
            case R.id.iv_toux: {  // 头像：从相册选择，结果见 onActivityResult 的 2
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any image MIME type is accepted, and request code 2 routes the result to the
                // gallery branch of onActivityResult.
                intent.setType("image/*");
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.tv_age: {  // 年龄
                NumberPicker numberPicker1 = new NumberPicker(this);
                numberPicker1.setWidth(numberPicker1.getScreenWidthPixels() / 2);
                numberPicker1.setCanLoop(false);//禁用循环
                numberPicker1.setLineVisible(false);//中间横线
                numberPicker1.setOffset(1);//偏移量
                // Age runs from 0 to 70 in steps of 1. A pick stores the number as text under
                // userinforAge, so choosing 35 stores "35", and shows it in ageText.
                numberPicker1.setRange(0, 70, 1);//数字范围
                numberPicker1.setSelectedItem(50);

                numberPicker1.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
                    @Override
                    public void onNumberPicked(int index, Number item) {
                        age=item;
                        putString("userinforAge",age+"");
                        ageText.setText(age+"");
                    }
                });
                numberPicker1.show();
                break;
            }
            case R.id.tv_tiz: {  // 体重
                NumberPicker numberPicker1 = new NumberPicker(this);
                numberPicker1.setWidth(numberPicker1.getScreenWidthPixels() / 2);
                numberPicker1.setCanLoop(false);//禁用循环
                numberPicker1.setLineVisible(false);//中间横线
                numberPicker1.setOffset(1);//偏移量
                // Weight runs from 0 to 200. A pick is stored under "weight" as text and shown in
                // weightText.
                numberPicker1.setRange(0, 200, 1);//数字范围
                numberPicker1.setSelectedItem(50);

                numberPicker1.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
                    @Override
                    public void onNumberPicked(int index, Number item) {
                        weight=item;
                        putString("weight",weight+"");
                        weightText.setText(weight+"");
                    }
                });
                numberPicker1.show();
                break;
            }
            case R.id.tv_sheng: {  // 身高
                NumberPicker numberPicker1 = new NumberPicker(this);
                numberPicker1.setWidth(numberPicker1.getScreenWidthPixels() / 2);
                numberPicker1.setCanLoop(false);//禁用循环
                numberPicker1.setLineVisible(false);//中间横线
                numberPicker1.setOffset(1);//偏移量
                // Height is limited to 140 through 200. A pick is stored under "height" and shown
                // in heightText, ready for the save check.
                numberPicker1.setRange(140, 200, 1);//数字范围
                numberPicker1.setSelectedItem(50);

                numberPicker1.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
                    @Override
                    public void onNumberPicked(int index, Number item) {
                        height=item;
                        putString("height",height+"");
                        heightText.setText(height+"");
                    }
                });
                numberPicker1.show();
                break;
            }
        }
    }
}
