package com.selvilix.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.selvilix.ledongymphone.R;
import com.selvilix.updatelib.UpdateManager;

public class UpdateUtil$3 implements DialogInterface.OnClickListener {
    public final UpdateUtil updateUtil;

    public UpdateUtil$3(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        //进入更新界面(下载)
        UpdateManager.Download(this.updateUtil.activity, PathUtil.getiLodoPatchDir(), this.updateUtil.downloadCallback);
        if (this.updateUtil.progressDialog != null) {
            this.updateUtil.progressDialog.hide();
            this.updateUtil.progressDialog = null;
        }
        this.updateUtil.progressDialog = new ProgressDialog(this.updateUtil.activity);
        this.updateUtil.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.updateUtil.progressDialog.setMessage(this.updateUtil.activity.getString(R.string.loading));
        this.updateUtil.progressDialog.setCanceledOnTouchOutside(false);
        this.updateUtil.progressDialog.setMax(100);
        this.updateUtil.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                UpdateManager.interrruptDownload();
            }
        });
        this.updateUtil.progressDialog.show();
    }
}
