/*
 * Resolves the app's working folders, preferring a folder on shared external storage and falling
 * back to the app's private files folder when that cannot be created. Both getters create the
 * folder on demand and return a path string ending in a separator, ready for file names to be
 * appended. The patch getter builds on the same external root but, on fallback, returns the
 * internal root itself rather than a patch subfolder. The two package-name getters return fixed
 * strings.
 */
package com.selvilix.utils;

import android.os.Environment;

import com.selvilix.application.MineApplication;

import java.io.File;

public class PathUtil {
    public static final String externalDirectory = Environment.getExternalStorageDirectory() + File.separator + "rensaRio" + File.separator;
    /**
     * Computed once when the class is first loaded, through the application's files folder.
     */
    public static String internalDirectory = MineApplication.getMineApplication().getFilesDir() + File.separator;

    public static final String patchDirectory = "patch" + File.separator;

    public static String getiLodoDirectory() {
        File file = new File(externalDirectory);
        // mkdirs can fail silently, so existence is tested again below instead of trusting its
        // return value.
        if (!file.exists()) {
            file.mkdirs();
        }

        // 外部存储不可用时退回到应用内部目录
        if (!file.exists()) {
            File file2 = new File(internalDirectory);
            if (!file2.exists()) {
                file2.mkdirs();
            }
            return internalDirectory;
        }

        return externalDirectory;
    }


    public static String getiLodoPatchDir() {
        File file = new File(externalDirectory + patchDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Same two-step check as above; a caller getting the internal root here will not be inside
        // any patch subfolder.
        if (!file.exists()) {
            File file2 = new File(internalDirectory);
            if (!file2.exists()) {
                file2.mkdirs();
            }
            return internalDirectory;
        }

        return externalDirectory + patchDirectory;
    }

    /*获取跑步卡游戏包名*/
    public static String getRunGamePackageName() {
        return "com.rensaRio.rensaRioRun";
    }

    public static String getBikeGamePackageName() {
        return "com.rensaRio.rensaRioBike";
    }
}
