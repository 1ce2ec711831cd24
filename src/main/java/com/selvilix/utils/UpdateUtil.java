/*
 * Runs an app update flow: Update records the installed version code (-1 when the package is
 * absent) and calls UpdateManager.CheckVersion, whose result checkVersionCallback turns into
 * toasts or dialogs and then forwards to externalCheckCallback. When an update exists, a cached
 * archive with the same version code is offered for direct install. Otherwise free space is
 * compared with the update size before showUpdateDialog offers a download. The download then
 * passes through downloadCallback and afterDownloadCallback to ApkInstallThread, which compares
 * signatures and reports to installHandler. The stages share progressDialog, apkPath,
 * currentVersionCode and externalCheckCallback, so Update must run before any callback is
 * expected.
 */
package com.selvilix.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvilix.ledongymphone.R;
import com.selvilix.updatelib.UpdateManager;

import java.io.File;

/**
 * Checks for a newer version, downloads it and installs the package.
 */
public class UpdateUtil {

    public Activity activity;
    /**
     * Placeholder only; the constructor always replaces it.
     */
    public String packageName = "-1";
    public String logTag = "rensaRio-update";
    public String productId = "-1";
    /**
     * Set by Update: -1 when the package is not installed. For product "rensaRioSports_phone_G1"
     * it switches the dialog wording between first download and update.
     */
    public int currentVersionCode;

    //存储权限处理
    public static String[] storagePermissions= {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Nothing is checked here; call Update to start the flow.
     */
    public UpdateUtil(Activity context, String prodId, String packName) {
        activity = context;
        productId = prodId;
        packageName = packName;
    }

    /**
     * Replaced on every Update call and may be null. It receives the same OnFailed/OnReturn
     * arguments after the internal dialogs have been started.
     */
    public UpdateManager.CheckVersionResult externalCheckCallback;
    public UpdateManager.CheckVersionResult checkVersionCallback = new UpdateManager.CheckVersionResult() {
        @Override
        public void OnFailed(int errorCode) {

            Log.e(logTag, "check version failed, error code is " + errorCode);
            // Error codes map to messages: -1 means network, 1 to 3 mean parameter, 99 means
            // server, and any other code shows the download error.
            if (errorCode == -1) {
                Toast.makeText(activity, R.string.netError, Toast.LENGTH_LONG).show();
            }
            else if (errorCode == 1 || errorCode == 2 || errorCode == 3) {
                Toast.makeText(activity, R.string.parameterError, Toast.LENGTH_LONG).show();
            }
            else if (errorCode == 99) {
                Toast.makeText(activity, R.string.serverError, Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(activity, R.string.updateDownloadError, Toast.LENGTH_LONG).show();
            }

            if (externalCheckCallback != null) {
                externalCheckCallback.OnFailed(errorCode);
            }

            return;
        }

        @Override
        public void OnReturn(boolean hasUpdate, long size, String message, String versionTag, int versionCode) {

            // Cached download location: patch dir + "rensaRio_" + productId + ".apk". The negative
            // button below rebuilds the same name.
            File file = new File(PathUtil.getiLodoPatchDir()+"rensaRio_"+productId+".apk");
            if (hasUpdate) {
                // Free space is compared directly with the reported size using >=, so an update
                // exactly as large as the free space is still refused with shortOfDisk.
                long total = DataStorageUtils.getSDFreeSize();
                if(file.exists()){
                    PackageManager pm = activity.getPackageManager();
                    String  path=PathUtil.getiLodoPatchDir()+"rensaRio_"+productId+".apk";
                    // getPackageArchiveInfo returns null when the file cannot be parsed as a
                    // package. That case falls through to the download path without deleting the
                    // file.
                    PackageInfo pkg = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);

                    if(pkg != null){
                        // A matching version code means the cached file already is this update, so
                        // it is offered for install instead of being downloaded again. The outer
                        // apkPath field is set because the button listener reads it.
                        if(pkg.versionCode == versionCode){
                            Log.i("gao","lastVersionCode"+versionCode);
                            apkPath = path;
                            String messageCur = activity.getString(R.string.lastVersionHasFound);
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                            // For the G1 product, a missing install (-1) gets the download notice
                            // and anything else gets the game update notice. Other products use
                            // the application notice.
                            String title = productId.equals("rensaRioSports_phone_G1") ? ((currentVersionCode == -1) ? activity.getString(R.string.game_download_notice) : activity.getString(R.string.game_update_notice)) : activity.getString(R.string.application_update_notice);
                            builder.setTitle(title);
                            builder.setMessage(messageCur);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.button_sure, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //连接安装应用

                                    new ApkInstallThread(apkPath).start();

                                }
                            });
                            // Declining deletes the cached archive, so the next check downloads a
                            // fresh copy.
                            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    File file = new File(PathUtil.getiLodoPatchDir()+"rensaRio_"+productId+".apk");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            });
                            builder.show();
                        }else{
                            // A cached archive with another version code is stale and is removed
                            // before the download is offered.
                            file.delete();
                            if(size >= total){
                                showMessageDialog(activity.getString(R.string.shortOfDisk));
                            }else{
                                showUpdateDialog(size, message, versionTag);
                            }
                        }
                    }else{
                        if(size >= total){
                            showMessageDialog(activity.getString(R.string.shortOfDisk));
                        }else{
                            showUpdateDialog(size, message, versionTag);
                        }
                    }
                }
                else{
                    if(size >= total){
                        showMessageDialog(activity.getString(R.string.shortOfDisk));
                    }else{
                        showUpdateDialog(size, message, versionTag);
                    }
                }

            }
            else {
                // With no update available, any leftover archive is removed.
                if (file.exists()){
                    file.delete();
                }
            }

            // Dialogs are non-blocking, so the caller is notified while any dialog is still
            // showing, whatever the user later chooses.
            if (externalCheckCallback != null) {
                externalCheckCallback.OnReturn(hasUpdate, size, message, versionTag, versionCode);
            }

            return;
        }
    };

    /**
     * Only write permission is checked, but both storage permissions are requested with request
     * code 1. The grant arrives asynchronously, and callers continue without waiting for it.
     */
    public void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, storagePermissions,1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProgressDialog progressDialog;
    public void showUpdateDialog(long size, String message, String versionTag){
        // The permission prompt and the update dialog are shown together; the download is not
        // gated on the grant.
        verifyStoragePermissions(activity);
        String messageCur;
        String sizeStr;
        // Bytes are formatted to two decimals: 524288 gives "512.00KB" and 3145728 gives "3.00MB".
        // String.format uses the default locale, so the separator may be a comma.
        if(size < 1024 * 1024 ){
            sizeStr = String.format("%.2fKB",(float)size/1024);
        }else{
            sizeStr = String.format("%.2fMB",(float)size/1024/1024);
        }
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        String title;
        // Only a first-time G1 download uses the short notice with just the size. Every other case
        // shows version tag, size and release message.
        if(productId.equals("rensaRioSports_phone_G1") && currentVersionCode == -1){
            title = activity.getString(R.string.game_download_notice);
            messageCur = activity.getString(R.string.game_downloadnotice, sizeStr);
            Log.i("gao","============");
        }
        else{
            messageCur = activity.getString(R.string.updateContent, versionTag, sizeStr, message);
            title = productId.equals("rensaRioSports_phone_G1") ? activity.getString(R.string.game_update_notice) : activity.getString(R.string.application_update_notice);
        }

        builder.setTitle(title);
        builder.setMessage(messageCur);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //进入更新界面(下载)
                UpdateManager.Download(activity, PathUtil.getiLodoPatchDir(), downloadCallback);
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(activity.getString(R.string.loading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMax(100);
                // Any dismissal stops the download, including back-key cancel and the dismiss
                // calls in onInterrupt and onComplete.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        UpdateManager.interruptDownload();
                    }
                });
                progressDialog.show();

            }
        })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

        builder.show();
    }

    /*
       The "Update" interface is responsible for checking version, and then popup a dialog asking user download the update,
       let user confirm the download or cancel. If the application has not been installed in the device, the check runs with version code -1.

       @param: callback, also receives the check result (hasUpdate, size, message, versionTag, versionCode) or the error code;
    */
    public void Update(UpdateManager.CheckVersionResult callback) {

        // Overwrites any previous caller, so only the latest Update call is notified.
        externalCheckCallback = callback;

        PackageInfo pinfo = null;
        int curVersionCode;
        String sourcePath = "-1";

        //check if the application installed. if not, it is a newly installing and the versionCode should be -1
        if (ApkUtils.isInstalled(activity, packageName)) {
            PackageManager packageManager = activity.getPackageManager();
            try {
                pinfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.e(logTag, e.getMessage());
            }
            // sourcePath stays "-1" for a package that is not installed and is passed as-is to
            // CheckVersion.
            sourcePath = ApkUtils.getSourceApkPath(activity, packageName);
            curVersionCode = pinfo.versionCode;
            currentVersionCode = curVersionCode;
            Log.i("gao", "curVersionCode"+currentVersionCode);
        }
        else {
            curVersionCode = -1;
            currentVersionCode = -1;
        }
        // The result arrives asynchronously through checkVersionCallback.
        UpdateManager.CheckVersion(productId, sourcePath, curVersionCode, checkVersionCallback);

        return;
    }

    /**
     * Receives download events from UpdateManager.Download and drives the progress dialog stored
     * in progressDialog.
     */
    public UpdateManager.DownloadResult downloadCallback = new UpdateManager.DownloadResult() {

        // The positive button is labelled cancel and does nothing. The negative "try" button
        // restarts the whole check with a no-op callback, which replaces externalCheckCallback, so
        // the original caller is no longer notified.
        public void onInterrupt() {
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.downloadInterrupt);
            builder.setTitle(R.string.notice);
            builder.setPositiveButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton(R.string.button_try, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Update(new UpdateManager.CheckVersionResult() {

                        @Override
                        public void OnReturn(boolean hasUpdate, long size, String message, String versionTag, int versionCode) {
                            //do nothing
                        }

                        @Override
                        public void OnFailed(int errorCode) {
                            //do nothing
                        }
                    });
                }
            });
            builder.show();
        }

        public void onProgress(int progress) {
            // The dialog's max is 100, so larger values are ignored.
            if(progress <= 100){
                progressDialog.setProgress(progress);
            }

        }

        public void onComplete() {
            //下载完成
            if (progressDialog != null) {
                // This dismiss fires the listener set in showUpdateDialog, so interruptDownload is
                // called here as well.
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Swaps the horizontal bar for a spinner while UpdateManager.AfterDownload processes
            // the file.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.updating));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            UpdateManager.AfterDownload(afterDownloadCallback);
        }
    };

    public UpdateManager.AfterDownloadResult afterDownloadCallback = new UpdateManager.AfterDownloadResult() {
        public void onComplete(String apkPath) {
            // An empty path is reported as -2, which installHandler shows as updatePackageError.
            if(TextUtils.isEmpty(apkPath)){
                Message message = new Message();
                message.what = -2;// 失败
                installHandler.sendMessage(message);
                return;
            }
            // 下面是安装过程，一般按照以下过程进行升级包的安装
            if (progressDialog != null) {
                progressDialog.setMessage(activity.getString(R.string.signing));
            }
            // UpdateManager is disposed before installation begins.
            UpdateManager.dispose();

            new ApkInstallThread(apkPath).start();

        }
    };

    /**
     * Does the signature check and install off the caller's thread and posts the outcome to
     * installHandler. Its apkPath field shadows the outer one.
     */
    public class ApkInstallThread extends Thread {

        public String apkPath;
        public String installedSignature;      // 对应的已安装的尚未升级的应用的签名信息
        public String unInstalledSignature;    //新安装升级包的签名信息

        public ApkInstallThread(String path) {
            apkPath = path;
        }

        public void run() {
            super.run();
            // 判断签名是否获取到
            Message message = new Message();

            // An upgrade installs only if both signatures are non-empty and equal; otherwise what
            // is -1 and nothing is installed. A fresh install skips the check.
            if (ApkUtils.isInstalled(activity, packageName)) {
                unInstalledSignature = SignUtils.getUnInstalledApkSignature(activity, new File(apkPath));

                installedSignature = SignUtils.getInstalledApkSignature(activity, packageName);
                Log.i("Apk", apkPath + " / " + unInstalledSignature + " / " + installedSignature);
                if (TextUtils.isEmpty(unInstalledSignature) || TextUtils.isEmpty(installedSignature)
                        || !unInstalledSignature.equals(installedSignature)) {
                    message.what = -1;// 失败

                }
                else {
                    message.what = 1;// 成功
                    ApkUtils.installApk(activity, apkPath, packageName);
                }
            }
            else {
                message.what = 1;// 成功
                ApkUtils.installApk(activity, apkPath, packageName);
            }

            // A message is sent in every branch. A what of 1 hits the default case, which only
            // clears the progress dialog.
            installHandler.sendMessage(message);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructed UpdateUtil. Dialogs
     * shown here therefore run on that thread, not on ApkInstallThread.
     */
    public Handler installHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                // hide rather than dismiss, so the dismiss listener and interruptDownload are not
                // triggered.
                progressDialog.hide();
                progressDialog = null;
            }
            switch (msg.what) {
                case -1:
                    showMessageDialog(activity.getString(R.string.signFailure));
                    break;
                case -2:
                    showMessageDialog(activity.getString(R.string.updatePackageError));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the cached archive path found during the version check. Assigned only when that
     * archive's version code matches.
     */
    public String apkPath = "-1";

    /**
     * Informational dialog whose single button only closes it. It is used for disk space,
     * signature and package errors.
     */
    public final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(R.string.notice);
        builder.setPositiveButton(R.string.button_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
}
