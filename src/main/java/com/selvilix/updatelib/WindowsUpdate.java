/*
 * A Windows placeholder: every hook does nothing, checkVersion, download and afterDownload return
 * false in every branch, and dispose is overridden empty, so the base class reset never runs for
 * this type.
 */
package com.selvilix.updatelib;

import android.content.Context;

public class WindowsUpdate extends SoftwareUpdate {

    @Override
    public void dispose() {

    }

    @Override
    public void onProgress(long current) {

    }

    @Override
    public void onCheckResult(boolean result, String resultMsg) {

    }

    @Override
    public void onDownloadResult(boolean result, String resultMsg) {

    }

    @Override
    public boolean checkVersion(String appName, String version, int versionType, UpdateManager.CheckVersionResult callback) {
        if(runningState != Constants.RunningState.NONE){
            return false;
        }

        return false;
    }

    @Override
    public boolean download(Context context, String savePath, UpdateManager.DownloadResult callback) {
        if(runningState!= Constants.RunningState.NONE) {
            return false;
        }
        return false;
    }

    @Override
    public boolean afterDownload(UpdateManager.AfterDownloadResult callback) {
        // The state test has an empty body, so the result is false whatever the state is.
        if (runningState != Constants.RunningState.NONE) {
        }
        return false;
    }
}
