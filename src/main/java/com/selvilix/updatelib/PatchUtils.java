package com.selvilix.updatelib;

public class PatchUtils {

    static {
        System.loadLibrary("rensaRioApkPatchLib");
    }


    /**
     * 将差分包与旧apk合并生成新apk（native实现）
     * @param oldPath 旧apk路径
     * @param newPath 生成的新apk路径
     * @param patch 差分包路径
     * @return 0:合并成功
     */
    public native static int patch(String oldPath, String newPath, String patch);
}
