/*
 * Static helpers for display formatting, hex and MD5 strings, network status, manifest channel
 * lookup and pixel dimensions read from string resources. Time and pace formatters share
 * padTwoDigits for zero padding.
 */
package com.selvilix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;

public class TransformDataUtils {


    // 0-9 前补零为两位
    public static String padTwoDigits(int i) {
        // Only 0 to 9 are padded; negatives such as -5 come back as "-5".
        if (i >= 0 && i < 10) {
            return "0" + i;
        } else {
            return String.valueOf(i);
        }
    }


    // 配速：小数分钟换算成分秒，5.5 得 5'30''
    public static String paceText(double minutes) {
        // Rounds to whole seconds first, so 5.5 gives 330 seconds, split into 5 and 30 as 5'30''.
        long seconds = Math.round(minutes * 60);
        return seconds / 60 + "'" + padTwoDigits((int) (seconds % 60)) + "''";
    }


    /**
     * 秒换算成时分秒
     *
     * @param second 秒
     * @return * 时分秒 00:00:00
     */
    public static String secToTime(int second) {
        // Zero or negative input returns the short minutes:seconds form, not a three-part time.
        if (second <= 0) {
            return "00:00";
        } else {
            int minute = second / 60;
            if (minute < 60) {
                int residueSecond = second % 60;
                return padTwoDigits(minute) + ":" + padTwoDigits(residueSecond);
            } else {
                int hour = minute / 60;
                if (hour <= 99) {
                    minute = minute % 60;
                    // For 3725: minute 62, hour 1, minute 2, remainder 3725 - 3600 - 120 = 5, so
                    // "01:02:05"; 100 hours or more is capped at "99:59:59".
                    int residueSecond = second - hour * 3600 - minute * 60;
                    return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":"
                            + padTwoDigits(residueSecond);
                } else {
                    return "99:59:59";
                }
            }
        }
    }

    /**
     * 字节转换成字符串
     */
    public static String bytes2hex02(byte[] input) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (int n = 0; n < input.length; n++) {
            // 整数转成十六进制表示
            tmp = (Integer.toHexString(input[n] & 0XFF));
            if (tmp.length() == 1) {
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }

    public static boolean checkNetWork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network at all counts as unavailable.
        if (info != null) {
            return info.isAvailable();
        } else {
            return false;
        }
    }

    public static String getChannelName(Activity ctx) {
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // Any lookup failure is swallowed, so null means either no such metadata entry
                    // or an error.
                    channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (Exception e) {

        }
        return channelName;
    }

    // 解析形如 "12px" 的尺寸字符串
    public static int getDimen(int resId, Context mContext) {
        int n = 0;
        String str = mContext.getString(resId);
        // "12.5px" splits to "12.5" and truncates to 12; a value without "px" is parsed whole, and
        // text that is not a number throws NumberFormatException.
        String s[] = str.split("px");
        if (s != null && s.length > 0) {
            n = (int) Float.parseFloat(s[0]);
        }

        return n;
    }

    public static String md5Encoding(String source) {
        try {
            MessageDigest messageDigest =
                    MessageDigest.getInstance("MD5");

            byte[] md5 = messageDigest.digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // "%2h" prints the value's hash, which for an Integer is the value itself, in hex
                // padded with a space to two characters; 10 becomes " a" and the space is replaced
                // by '0' below.
                sb.append(String.format("%2h", b & 0xff));
            }
            return sb.toString().replace(' ', '0').toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only when the digest or encoding fails.
        return null;
    }
}
