package com.selvilix.activity.mainpage;

import android.util.Log;

import com.selvilix.utils.DataStorageUtils;
import com.xwdz.http.callback.StringCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

// 短信验证码登录的请求回调
public class LedonLoginActivity$7 extends StringCallBack {
   public final LedonLoginActivity activity;

   public LedonLoginActivity$7(LedonLoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void a(Call call, String response) {
      activity.loadingDialog.dismiss();

      try {
         JSONObject object = new JSONObject(response);
         String ret = object.getString("ret");
         Log.i("asdf", "ret=" + ret);
         if ("0".equals(ret)) {
            activity.toast("登录成功");
            activity.putString("nickname", object.getString("nickname"));
            activity.putString("mobile", object.getString("mobile"));
            activity.putString("weight", object.getString("weight"));
            activity.putString("height", object.getString("height"));
            activity.putString("userinforUserId", object.getString("userinforUserId"));
            activity.putString("headimagesURL", object.getString("headimagesURL"));
            activity.putString("sex", object.getString("sex"));
            activity.putString("birth", object.getString("birth"));
            activity.putString("userinforAge", object.getString("userinforAge"));
            activity.putInt("loginMark", 1);
            activity.putInt("typec", 0);
            DataStorageUtils.savePersonData(activity, "ac:", activity.mobileNumber + "/" + object.getString("password"), object.getString("headimagesURL"), object.getString("nickname"));
            activity.loginHandler.sendEmptyMessage(0);
         } else if ("1".equals(ret)) {
            activity.toast("携带参数错误");
            activity.canLogin = true;
         } else if ("2".equals(ret)) {
            activity.toast("用户名已存在");
            activity.canLogin = true;
         } else if ("3".equals(ret)) {
            activity.toast("请求超时");
            activity.canLogin = true;
         } else if ("99".equals(ret)) {
            activity.toast("服务器异常");
            activity.canLogin = true;
         } else if ("22".equals(ret)) {
            activity.toast("该用户还未注册");
            activity.canLogin = true;
         }
      } catch (JSONException e) {
         e.printStackTrace();
         activity.canLogin = true;
      }

   }

   @Override
   public void onFailure(Call call, Exception e) {
      activity.loadingDialog.dismiss();
      activity.canLogin = true;
      activity.toast("登录失败");
   }
}
