package com.selvilix.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.xwdz.http.wrapper.GetWrapper;

/**
 * 登录页的输入与请求参数辅助
 */
public class InputHelper {

    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText());
    }

    /**
     * 给请求加上参数 key = s + v，返回同一个请求
     */
    public static GetWrapper addParam(long v, String s, GetWrapper b, String key) {
        return b.addParams(key, s + v);
    }
}
