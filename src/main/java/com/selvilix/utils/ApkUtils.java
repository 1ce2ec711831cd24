/*
 * Asks PackageManager whether a package is installed and where its apk lies, treating
 * NameNotFoundException as not installed. It also starts the system viewer for an apk file.
 */
package com.selvilix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 已安装应用的查询与 apk 安装
 */
public class ApkUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 requests no extra package details; the only thing that matters is whether
            // the lookup throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 已安装应用的 apk 路径，未安装时返回 null
     */
    public static String getSourceApkPath(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 打开系统安装界面安装 apkPath（安装后的包名为 packageName）
     */
    public static void installApk(Context context, String apkPath, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Required because the context may not be an Activity, and starting an activity from a
        // non-activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
