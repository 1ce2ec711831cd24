package com.selvilix.utils;

import android.content.DialogInterface;

public class UpdateUtil$4 implements DialogInterface.OnClickListener {
    public final UpdateUtil updateUtil;

    public UpdateUtil$4(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        //连接安装应用

        this.updateUtil.new ApkInstallThread(this.updateUtil.apkPath).start();

    }
}
