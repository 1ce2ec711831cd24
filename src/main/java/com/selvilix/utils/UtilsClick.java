/*
 * Filters rapid repeat clicks by keeping the last accepted click time in the view's tag under
 * R.id.invalid_click.
 */
package com.selvilix.utils;

import android.view.View;

import androidx.annotation.IntRange;

import com.selvilix.ledongymphone.R;

public class UtilsClick {

    /**
     * 是否是快速点击
     *
     * @param v        点击的控件
     * @param duration 过滤时长 （毫秒为单位）
     * @return true:是，false:不是
     */
    public static boolean isInvalidClick(View v, @IntRange(from = 0) long duration) {
        boolean flag;
        long currentClickTime = System.currentTimeMillis();
        long lastClickTime;
        // The first click on a view is always accepted and seeds the timestamp.
        if (null == v.getTag(R.id.invalid_click)) {
            v.setTag(R.id.invalid_click, currentClickTime);
            return false;
        } else {
            lastClickTime = (long) v.getTag(R.id.invalid_click);
        }
        if ((currentClickTime - lastClickTime) < duration) {
            flag = true;
        } else {
            flag = false;
        }
        // Only accepted clicks refresh the time. With duration 500, clicks at 0, 300 and 600 ms
        // give accepted, rejected, accepted.
        if (!flag) {
            v.setTag(R.id.invalid_click, currentClickTime);
        }
        return flag;
    }

}
