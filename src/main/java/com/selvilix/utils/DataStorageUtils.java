/*
 * Wraps the ledon_data preferences file for string and int values, with null and -1 as the
 * not-found results. It writes the last login into the separate ledon_person file. Every write
 * uses commit, so it runs synchronously and returns whether it was stored. The static helpers
 * report whether external storage is mounted and how many bytes are free, and delete the plain
 * files in one directory.
 */
package com.selvilix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 页面数据的本地保存（SharedPreferences），以及存储卡的辅助方法
 */
public class DataStorageUtils {
    public static final String FILE_NAME = "ledon_data";
    public static final String PERSON_FILE_NAME = "ledon_person";
    public SharedPreferences preferences;

    public DataStorageUtils(Context context) {
        // Every instance opens the same ledon_data file, so values written through one instance
        // are read back by the others.
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回 null
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    /**
     * 没有保存过时返回 -1
     */
    public int getInt(String key) {
        // A stored -1 cannot be told apart from a missing key.
        return preferences.getInt(key, -1);
    }

    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }

    /**
     * 保存最近登录的用户：type 为账号类型（"ac:" 手机账号，"wx:" 微信），account 为 "账号/密码或标识"
     */
    public static void savePersonData(Context context, String type, String account,
                                      String headImage, String nickname) {
        // type is prefixed straight onto account, so "wx:" with account "abc" is stored as
        // "wx:abc". All three values go out in one commit, replacing the previous login.
        context.getSharedPreferences(PERSON_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("account", type + account)
                .putString("headImage", headImage)
                .putString("nickname", nickname)
                .commit();
    }

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 存储卡可用空间，单位字节
     */
    public static long getSDFreeSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    /**
     * 删除目录下的文件
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                // Only direct children are removed: delete returns false for a non-empty
                // subdirectory, so nested folders and their contents stay.
                item.delete();
            }
        }
    }
}
