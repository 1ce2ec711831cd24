/*
 * A screen that binds a mobile number to a user who signed in through a third party. onCreate
 * reads the user JSON and the uuid and thirdIdentify extras, and stores the profile fields through
 * the inherited putString and putInt. The bind button checks the number, signs a GET request to
 * BOUND_MOBILE and waits for the callback. On success the callback stores the profile again with
 * the entered number and saves person data. It then posts to navigationHandler, which opens
 * GuideActivity and calls finishAll.
 */
package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.ConstantUrl;
import com.selvilix.utils.DataStorageUtils;
import com.selvilix.utils.InformationVerifyUtils;
import com.selvilix.utils.RequestParamHelper;
import com.selvilix.utils.TransformDataUtils;
import com.xwdz.http.QuietOkHttp;
import com.xwdz.http.callback.StringCallBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundMobileActivity extends ConnectStatus
		implements View.OnClickListener {
	public EditText mobileInput;
	public TextView titleText;
	public Button boundButton;
	public ImageView accountIcon;
	public Map<String, String> requestParams;
	public ImageButton backButton;
	public ImageView logoImage;
	public String userJson;
	public String uuid;
	public String thirdIdentify;
	/**
	 * Guards against double submission. It is cleared while a request is being checked or is in
	 * flight, and reset on every failure path. The success path leaves it false because the screen
	 * is left.
	 */
	public boolean submitting = true;
	public Handler navigationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					activityPageChange(GuideActivity.class, null, false);
					finishAll();
					break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bound_mobile:
				String mobile = mobileInput.getText().toString();
				// When there is no network, control falls through to the toast below. A started
				// request breaks out before the toast, and the validation returns skip it as well.
				if (checkNetWork()) {
					if (!submitting)
						return;
					submitting = false;
					if (TextUtils.isEmpty(mobile)) {
						toast("手机号码不能为空");
						submitting = true;
						return;
					}
					if (!InformationVerifyUtils.checkMobile(mobile)) {
						toast("当前手机号码不符合规范，请重新输入");
						submitting = true;
						return;
					}
					this.requestParams = new HashMap<>();
					long timeLong = System.currentTimeMillis();

					// Converts the time to whole seconds as a string, so 12345678 ms becomes
					// "12345".
					String time_1 = "" + timeLong / 1000 + "";
					String userinforUserId = getString("userinforUserId");
					this.requestParams.put("time", time_1);
					// The sign is the MD5 of userId, mobile, the seconds string and a fixed
					// suffix, joined in that order with no separators.
					String md5_sign = TransformDataUtils.md5Encoding(
							userinforUserId + mobile + time_1 + "SIGN_SALT_PLACEHOLDER");
					this.requestParams.put("sign", md5_sign);
					this.requestParams.put("userid", userinforUserId);
					this.requestParams.put("mobile", mobile);
					// The query carries the same mobile, sign and userid values put in
					// requestParams. The time value is added through RequestParamHelper.addParam
					// with the same seconds value and the key "time".
					RequestParamHelper.addParam(timeLong / 1000L, "", QuietOkHttp.get(ConstantUrl.BOUND_MOBILE)
							.addParams("mobile", mobile), "time")
							.addParams("sign", md5_sign).addParams("userid", userinforUserId)
							.addHeaders("method", "get")
							.execute(new StringCallBack() {
								@Override
								public void a(Call call, String res) {
									try {
										JSONObject result = new JSONObject(res);
										// Only ret "0" counts as success. Any other ret shows a
										// failure toast and allows a retry. Unparsable JSON also
										// allows a retry but shows no toast.
										if ("0".equals(result.getString("ret"))) {
											toast("绑定成功");
											try {
												// Stores the same profile fields as onCreate, except
												// that mobile is the number just entered rather than
												// userinforMobile.
												JSONObject userJsonObj = new JSONObject(userJson);
												putString("nickname", userJsonObj.getString("userinforNickname"));
												putString("mobile", mobile);
												putString("weight", userJsonObj.getString("userinforWeight"));
												putString("height", userJsonObj.getString("userinforHeight"));
												putString("userinforUserId", userJsonObj.getString("userinforUserId"));
												putString("headimagesURL", userJsonObj.getString("userinforHeadImages"));
												putString("sex", userJsonObj.getString("userinforSex"));
												putString("birth", userJsonObj.getString("userinforBirth"));
												putString("userinforAge", userJsonObj.getString("userinforAge"));
												putInt("loginMark", 1);
												// Saves under the "wx:" tag with the key
												// thirdIdentify + "/" + uuid, for example "abc/123".
												DataStorageUtils.savePersonData(BoundMobileActivity.this, "wx:", thirdIdentify + "/" + uuid, userJsonObj
														.getString(
																"userinforHeadImages"), userJsonObj.getString("userinforNickname"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// Navigation is posted even when parsing the stored
											// user JSON failed.
											navigationHandler.sendEmptyMessage(0);
										} else {
											submitting = true;
											toast("绑定失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										submitting = true;
									}
								}

								@Override
								public void onFailure(Call call, Exception e) {
									submitting = true;
									toast("绑定失败");
								}
							});
					break;
				}
				toast("当前网络不可用，请确保网络连接通畅");

				break;
			case R.id.logi_back:
				activityPageChange(LoginSelectActivity.class, null, false);
				// Only this activity is finished, unlike the finishAll used on success.
				finish();
				break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		addActivity();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_bound_mobile);
		userJson = getIntent().getStringExtra("data");
		uuid = getIntent().getStringExtra("uuid");
		thirdIdentify = getIntent().getStringExtra("thirdIdentify");
		// A missing key throws at that field, so the later fields and loginMark are not stored.
		try {
			JSONObject userJsonObj = new JSONObject(this.userJson);
			putString("nickname", userJsonObj.getString("userinforNickname"));
			putString("mobile", userJsonObj.getString("userinforMobile"));
			putString("weight", userJsonObj.getString("userinforWeight"));
			putString("height", userJsonObj.getString("userinforHeight"));
			putString("userinforUserId", userJsonObj.getString("userinforUserId"));
			putString("headimagesURL", userJsonObj.getString("userinforHeadImages"));
			putString("sex", userJsonObj.getString("userinforSex"));
			putString("birth", userJsonObj.getString("userinforBirth"));
			putString("userinforAge", userJsonObj.getString("userinforAge"));
			putInt("loginMark", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.backButton = (ImageButton) findViewById(R.id.logi_back);
		this.backButton.setOnClickListener(this);

		this.logoImage = ((ImageView) findViewById(R.id.basetitle_logo));
		this.logoImage.setBackgroundResource(R.mipmap.logos);

		this.accountIcon = ((ImageView) findViewById(R.id.bound_account));
		this.accountIcon.setBackgroundResource(R.mipmap.icon_telphone);

		this.titleText = ((TextView) findViewById(R.id.basetitle_logo_text));
		this.titleText.setText(R.string.Ld_mobile);

		this.boundButton = ((Button) findViewById(R.id.bound_mobile));

		this.boundButton.setOnClickListener(this);
		this.mobileInput = ((EditText) findViewById(R.id.sms_input_account));
		this.mobileInput.setHint(R.string.hint_phone);
	}
}
