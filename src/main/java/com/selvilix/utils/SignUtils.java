/*
 * Reads the first signing certificate of an APK as a character string, either for an installed
 * package looked up by name or for an APK file on disk. The two methods differ on a miss: the
 * installed lookup returns null, while the file lookup returns an empty string, so callers
 * comparing results must handle both.
 */
package com.selvilix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.List;

public class SignUtils {
    /**
     * 获取已安装apk文件的签名
     */
    public static String getInstalledApkSignature(Context context, String pkName) {
        // Scans every installed package rather than querying one name, and stops at the first
        // whose package name matches.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo pkgInfo : packageInfos) {
            if (pkgInfo.packageName.equals(pkName)) {
                // Only the first signer is used; any further certificates are ignored.
                return pkgInfo.signatures[0].toCharsString();
            }
        }
        return null;
    }

    /**
     * 获取未安装apk文件的签名
     */
    public static String getUnInstalledApkSignature(Context context, File apkFile) {
        // Missing file and unreadable archive both yield an empty string, not null.
        if (apkFile == null || !apkFile.exists()) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (null != info && null != info.signatures && info.signatures.length > 0) {
            return info.signatures[0].toCharsString();
        } else {
            return "";
        }
    }

}
