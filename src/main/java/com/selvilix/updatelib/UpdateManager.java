/*
 * A static front end that forwards each update call to a single SoftwareUpdate, chosen on first
 * use by Constants.CURRENT_PLATFORM, and declares the callback interfaces passed through those
 * calls.
 */
package com.selvilix.updatelib;

import android.content.Context;

public class UpdateManager {
    public static SoftwareUpdate instance;

    public static SoftwareUpdate getInstance(){
        // Created lazily without locking. If the platform matches neither branch, instance stays
        // null and every wrapper below throws NullPointerException.
        if(instance == null){
            if (Constants.CURRENT_PLATFORM == Constants.Platform.Android) {
                instance = new AndroidUpdate();
            } else if (Constants.CURRENT_PLATFORM == Constants.Platform.Windows) {
                instance = new WindowsUpdate();
            }
        }
        return instance;
    }

    public interface CheckVersionResult {
        void OnReturn(boolean updateStatus,long verNo,String annex,String verStr,int flag);
        void OnFailed(int errNo);
    }

    public interface DownloadResult {
        void onProgress(int current);
        void onComplete();
        void onInterrupt();
    }

    public interface AfterDownloadResult{
        void onComplete(String filePath);
    }

    //检查新版本（参数顺序 软件名称，版本，版本号，回调）
    public static boolean CheckVersion(String appName, String version,int verNo, CheckVersionResult callback){
        // Forwards its arguments unchanged, so the rules of the chosen instance's checkVersion
        // apply, such as verNo -1 being sent as 0 in the base class.
        return getInstance().checkVersion(appName,version,verNo,callback);
    }

    //下载新版本
    public static boolean Download(Context context, String name, DownloadResult callback){
        return getInstance().download(context, name, callback);
    }

    //下载后处理
    public static boolean AfterDownload(AfterDownloadResult callback){
        return getInstance().afterDownload(callback);
    }

    //重置所有
    public static void dispose(){
        getInstance().dispose();
    }

    //暂停下载
    public static void interruptDownload(){
        getInstance().interruptDownload();
    }

    public static Constants.RunningState GetCurState(){
        return  getInstance().getCurState();
    }

}
