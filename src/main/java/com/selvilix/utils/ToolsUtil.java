/*
 * Formats a count of seconds as an hours:minutes:seconds string through a lazily created shared
 * instance. The first call to getInstance creates it and later calls return that same object
 * whatever context they pass.
 */
package com.selvilix.utils;

import android.content.Context;

public class ToolsUtil {
    public static ToolsUtil instance=null;

    public ToolsUtil(Context context) {
        context.getApplicationContext();
    }
    public static ToolsUtil getInstance(Context context) {
        if (instance==null)
            instance=new ToolsUtil(context);
        return instance;
    }


    // 秒数格式化为 时:分:秒
    public String timeConversion(int time) {
        int hours=0;
        int minute=0;
        // For 3725 seconds: sec starts as 125, hours becomes 1, then minute 2 and sec 5, giving
        // "01:02:05"; below an hour, 125 gives "00:02:05".
        int sec=time%3600;
        if (time>=3600) {
            hours=time/3600;
            if (sec!=0) {
                if (sec>=60) {
                    minute=sec/60;
                    sec=sec%60;
                }
            }
        } else {
            minute=time/60;
            sec=time%60;
        }
        return new StringBuilder()
                .append(hours < 10 ? ("0" + hours) : (hours)).append(":")
                .append(minute < 10 ? ("0" + minute) : (minute)).append(":")
                .append(sec < 10 ? ("0" + sec) : (sec))
                .toString();
    }
}
