/*
 * Reports whether an EditText's current text is null or has length zero, through
 * TextUtils.isEmpty.
 */
package com.selvilix.utils;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 登录与注册页的输入辅助
 */
public class InputHelper {

    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText());
    }
}
