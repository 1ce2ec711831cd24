package com.selvilix.utils;

import android.content.DialogInterface;

import java.io.File;

public class UpdateUtil$5 implements DialogInterface.OnClickListener {
    public final UpdateUtil updateUtil;

    public UpdateUtil$5(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        File file = new File(new StringBuilder().append(PathUtil.getiLodoPatchDir()).append("rensaRio_").append(this.updateUtil.productId).append(".apk").toString());
        if (file.exists()) {
            file.delete();
        }
    }
}
