package com.selvilix.utils;

import android.content.DialogInterface;

public class UpdateUtil$2 implements DialogInterface.OnClickListener {
    public UpdateUtil$2(UpdateUtil updateUtil) {
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        //关闭dialog
    }
}
