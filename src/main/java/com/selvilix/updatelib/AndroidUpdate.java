/*
 * Turns the outcomes of a version check, a download, download progress and patch merging into
 * Android Messages, each tagged with a what code (1 check, 2 download, 3 progress, 4 after
 * download) and posted to handler. The Handler built in checkVersion unpacks those codes and calls
 * the matching callbacks. handler is null until checkVersion has run. fileSize from the check
 * drives the percentages in onProgress, and runningState gates afterDownload.
 */
package com.selvilix.updatelib;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUpdate extends SoftwareUpdate {

    /**
     * Byte size from the server's Filesize field; it stays 0 until a successful check, and
     * onProgress divides by it.
     */
    public long fileSize;
    public Handler handler;

    @Override
    public void onCheckResult(boolean result,String returnStr){
        Message msg = new Message();
        msg.what = 1;
        if(result){
            try{
                JSONObject jsonObject = new JSONObject(returnStr);
                int ret = jsonObject.getInt("ret");
                int type = 0;
                // ret 0 offers an update. ret 4 or 5 becomes arg1 0, which the handler reports as
                // OnReturn(false, ...). Any other ret is forwarded to OnFailed as arg2.
                switch (ret) {
                    case 0:
                        this.downloadUrl = jsonObject.getJSONArray("url").getString(0);
                        // type picks both the update kind and the local file name: 0 gives a full
                        // APK named after appName, and 1 gives a patch file that afterDownload
                        // later merges.
                        type = jsonObject.getInt("type");
                        if(type ==0 ){
                            updateType = Constants.UpdateType.Normal;
                            fileSuffix = "rensaRio_" + appName + ".apk";
                        }else if( type == 1){
                            updateType = Constants.UpdateType.Smart;
                            fileSuffix = "rensaRio_app.patch";
                        }
                        fileSize = jsonObject.getLong("Filesize");
                        String bak = jsonObject.getString("bak");
                        String verName = jsonObject.getString("verName");
                        int currentVer = jsonObject.getInt("currentVer");
                        // A Message holds only two ints, so size, bak and verName travel as a
                        // String array in obj, with currentVer in arg2; handleMessage parses the
                        // size back with Long.valueOf.
                        String[] checkInfo = {fileSize+"",bak,verName};
                        msg.arg1 = 1;
                        msg.arg2 = currentVer;
                        msg.obj =checkInfo;
                        break;
                    case 4:
                    case 5:
                        msg.arg1 = 0;
                        break;
                    default:
                        msg.arg1 = -1;
                        msg.arg2 = ret;
                        break;
                }
            }catch (JSONException e) {
                e.printStackTrace();
            } // try-catch
        }else {
            // A failed request reaches OnFailed with code -1, the same path a nonzero server ret
            // takes, but with -1 in place of ret.
            msg.arg1 = -1;
            msg.arg2 = -1;
        }
        handler.sendMessage(msg);
    }

    @Override
    public boolean afterDownload(UpdateManager.AfterDownloadResult afterDownloadResult){
        // Returns false without starting anything while a merge is still running.
        if(this.runningState!= Constants.RunningState.NONE)
            return false;
        this.afterDownloadCallback = afterDownloadResult;
        if(this.updateType == Constants.UpdateType.Normal){
            // A full APK needs no processing, so the downloaded file at savePath is reported
            // directly, on the calling thread rather than through handler.
            tempName = savePath;
            this.runningState = Constants.RunningState.NONE;
            this.afterDownloadCallback.onComplete(tempName);
        } else if(this.updateType == Constants.UpdateType.Smart){
            this.runningState = Constants.RunningState.PATCHING;
            tempName = fileName + "rensaRio_"+appName+".apk";
            File file = new File(tempName);
            if(file.exists())
                file.delete();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int result = -1;
                    try {
                        // patch takes old path, new path and patch path in that order, so version
                        // is the old APK, tempName the output and savePath the downloaded patch;
                        // an exception leaves result at -1.
                        result = PatchUtils.patch(version,tempName,savePath);
                    }catch(Exception e) {}
                    // The patch file is deleted whether or not merging succeeded, and runningState
                    // returns to NONE so afterDownload can run again.
                    File file = new File(savePath);
                    if(file.exists())
                        file.delete();
                    runningState= Constants.RunningState.NONE;
                    Message msg = new Message();
                    msg.what = 4;
                    // Only 0 counts as success; failure is posted with arg1 -1, which
                    // handleMessage passes to no callback.
                    if(result == 0) {
                        msg.arg1 = 1;
                        msg.obj = tempName;
                    } else {
                        msg.arg1 = -1;
                    }
                    handler.sendMessage(msg);
                }
            }).start();
        }else if(this.updateType == Constants.UpdateType.HotUpdate){

        }
        return true;
    }

    @Override
    public void onDownloadResult(boolean result,String returnStr){
        Message msg = new Message();
        msg.what = 2;
        if(result){
            msg.arg1 = 1;
        }else{
            msg.arg1 = -1;
        }

        handler.sendMessage(msg);
    }

    @Override
    public boolean checkVersion(String path,String versionID,int versionCode,UpdateManager.CheckVersionResult checkVersionResult){
        boolean result = super.checkVersion(path,versionID,versionCode,checkVersionResult);
        // new Handler() binds to the Looper of the thread calling checkVersion, so that thread
        // needs a Looper, and every callback below runs on it.
        this.handler = new Handler(){
             @Override
             public void handleMessage(Message msg){
                 super.handleMessage(msg);
                 switch (msg.what) {
                     case 1://check download
                         if(msg.arg1 == 1){
                             String[] msgObj = (String[])msg.obj;
                             long size = Long.valueOf(msgObj[0]);
                             String bak = msgObj[1];
                             String verName = msgObj[2];
                             int currentVer = msg.arg2;
                             checkVersionCallback.OnReturn(true,size,bak,verName,currentVer);
                         }else{
                             if(msg.arg1 == 0){
                                 checkVersionCallback.OnReturn(false,0,"","",-1);
                             }else{
                                 if(msg.arg1 == -1){
                                     checkVersionCallback.OnFailed(msg.arg2);
                                 }
                             }
                         }
                         break;
                     case 2://download
                         if(msg.arg1 == 1){
                             downloadCallback.onComplete();
                         }else{
                             if(msg.arg1 == -1){
                                 downloadCallback.onInterrupt();
                             }
                         }
                         break;
                     case 3://progress
                         downloadCallback.onProgress(msg.arg1);
                         break;
                     case 4://after download
                         if(msg.arg1 == 1){
                             String value = msg.obj.toString();
                             afterDownloadCallback.onComplete(value);
                         }
                         break;
                 }
             }
        };
        return result;
    }

    @Override
    public void dispose(){
        super.dispose();
    }

    @Override
    public void onProgress(long progress){
        // Whole percent of fileSize, e.g. 500 of 2000 bytes gives 25. With fileSize 0 the double
        // division yields NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE. A
        // message is posted only when this value rises above the last one posted.
        int percent = (int)(((double)progress/(double)fileSize) * 100);
        if(percent>this.progress){
            this.progress = percent;
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = this.progress;
            handler.sendMessage(msg);
        }
    }
}
