/*
 * Runs an update client's two background jobs, a signed version check posted over HTTP and a
 * resumable file download, and hands the outcomes to subclasses through the abstract hooks.
 * checkVersion and download each start only when runningState is NONE, set it for their job, do
 * the work on a new thread and set it back to NONE when that thread ends. download needs
 * downloadUrl and fileSuffix to already hold values other than "-1". The downloading flag, shared
 * with interruptDownload, lets another thread stop the copy loop between chunks. If the download
 * throws, downloadFileFallback retries it and counts the attempts in retryCount.
 */
package com.selvilix.updatelib;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class SoftwareUpdate {
    /**
     * Acts as the busy guard: checkVersion and download both refuse to start unless this is NONE.
     * It is written from worker threads without synchronisation.
     */
    public Constants.RunningState runningState;
    public abstract void onProgress(long current);
    public abstract boolean afterDownload(UpdateManager.AfterDownloadResult callback);
    public abstract void onCheckResult(boolean result,String resultMsg);
    public abstract void onDownloadResult(boolean result,String resultMsg);

    /**
     * These string fields use "-1" to mean not set; the constructor and dispose both write that
     * value.
     */
    public String version;
    public String tempName;
    public String fileName;
    public String savePath;
    public String downloadUrl;
    public String fileSuffix;
    public String appName;
    public int progress;
    public Constants.UpdateType updateType;

    public SoftwareUpdate(){
        runningState = Constants.RunningState.NONE;
        version = "-1";
        tempName = "-1";
        fileName = "-1";
        savePath = "-1";
        downloadUrl = "-1";
        fileSuffix = "-1";
        updateType = Constants.UpdateType.Normal;
        versionCheckUrl = "http://download.updates.example/updateVersion";
        requestBody = "-1";
        appName = "-1";
        progress = 0;
    }

    public String versionCheckUrl;
    public String requestBody;
    public UpdateManager.CheckVersionResult checkVersionCallback;
    public UpdateManager.DownloadResult downloadCallback;
    /**
     * Set by downloadFile and cleared by interruptDownload; the copy loops test it before every
     * read, so clearing it stops a download after at most one more 1024-byte chunk.
     */
    public boolean downloading;
    public UpdateManager.AfterDownloadResult afterDownloadCallback;

    /**
     * Reset to 0 at the start of each downloadFile call and raised by one on each fallback
     * attempt.
     */
    public int retryCount;

    //将字符串生成MD5摘要
    public String computeMd5(String param) {
        try {
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(param.getBytes("UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bs) {
                // %2h gives a two-character hex field padded with a space, so byte 0x0A becomes "
                // a"; the space is turned into '0' below, giving "0a".
                String s = String.format("%2h", b & 0xFF);
                stringBuilder.append(s);
            }
            String out = stringBuilder.toString().replace(' ', '0').toLowerCase();
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing digest algorithm, yields null rather than a hash.
            return null;
        }
    }

    //检查新版本，结果在后台线程中通过onCheckResult返回
    public boolean checkVersion(String appName, String version, int verNo, UpdateManager.CheckVersionResult callback) {
        // A check or download already in progress makes this call a no-op.
        if (runningState != Constants.RunningState.NONE) {
            return false;
        }
        this.appName = appName;
        this.version = version;
        runningState = Constants.RunningState.CHECHING;
        checkVersionCallback = callback;
        long currentTimeMillis = System.currentTimeMillis();
        // A verNo of -1 is sent as 0, and that same 0 goes into both the signature and the request
        // body.
        if (verNo == -1) {
            verNo = 0;
        }
        // The signature covers app name, version number, the literal type "1", the timestamp and a
        // fixed suffix, in that order. The body below sends type=1 so that it matches the signed
        // value.
        String sign = computeMd5(appName + verNo + "1" + currentTimeMillis + "SIGN_SALT_PLACEHOLDER");
        requestBody = "appName=" + appName + "&verNo=" + verNo + "&time=" + currentTimeMillis + "&type=" + 1 + "&sign=" + sign;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread, so onCheckResult is called off the caller's thread. An
                // empty or null reply counts as failure.
                String result = HttpRequest.sendPost(versionCheckUrl, requestBody);
                if (!TextUtils.isEmpty(result)) {
                    onCheckResult(true, result);
                } else {
                    onCheckResult(false, result);
                }
                runningState = Constants.RunningState.NONE;
            }
        }).start();
        // Returns false both when busy and after the thread starts; the result arrives only
        // through onCheckResult.
        return false;
    }

    //重置所有
    public void dispose() {
        // Leaves downloading, retryCount, the callbacks and versionCheckUrl unchanged.
        runningState = Constants.RunningState.NONE;
        version = "-1";
        tempName = "-1";
        fileName = "-1";
        savePath = "-1";
        downloadUrl = "-1";
        fileSuffix = "-1";
        updateType = Constants.UpdateType.Normal;
        requestBody = "-1";
        appName = "-1";
        progress = 0;
    }

    //在后台线程中下载新版本，保存路径为fileName加文件后缀
    public boolean download(final Context context, String fileName, UpdateManager.DownloadResult callback) {
        if (runningState != Constants.RunningState.NONE) {
            return false;
        }
        downloadCallback = callback;
        runningState = Constants.RunningState.DOWNLOAD;
        // If either value is still unset, the state is put back to NONE and false is returned
        // without starting a thread.
        if (downloadUrl != "-1" && fileSuffix != "-1") {
            this.fileName = fileName;
            // The suffix is appended directly, so the name "/sdcard/app" with the suffix ".apk" is
            // saved as "/sdcard/app.apk".
            savePath = fileName + fileSuffix;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (downloadFile(context, downloadUrl, savePath)) {
                        // downloadFile also returns true when an interrupt ended the loop early.
                        // The flag tells the two cases apart: still set means the copy finished,
                        // while cleared means it was stopped, and then the fields are reset.
                        if (downloading) {
                            onDownloadResult(true, savePath);
                        } else {
                            dispose();
                        }
                    } else {
                        onDownloadResult(false, "");
                    }
                    // onDownloadResult runs before this line, so while it runs the state is still
                    // DOWNLOAD, and any new check or download started from it is refused.
                    runningState = Constants.RunningState.NONE;
                }
            }).start();
            return true;
        }
        runningState = Constants.RunningState.NONE;
        return false;
    }

    public Constants.RunningState getCurState() {
        return runningState;
    }

    //下载文件公共方法
    public boolean downloadFile(Context context, final String downloadUrl, final String savePath) {
        if (!downloading) {
            downloading = true;
        }
        // Each fresh download starts the fallback count at zero.
        retryCount = 0;
        // The file is created up front so that its length can be read as the resume offset; 0
        // means start from the beginning.
        File fGet = new File(savePath);
        if (!fGet.exists()) {
            try {
                fGet.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }
        URL myFileURL;
        long downloadSize;
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile outputStream = null;
        BufferedOutputStream bos = null;
        try {

            myFileURL = new URL(downloadUrl);
            conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setAllowUserInteraction(true);
            //如果大于0说明已经下载了一部分，设置下载的字节位置
            downloadSize = fGet.length();
            //设置不需要使用缓存
            conn.setUseCaches(false);
            if (downloadSize > 0) {
                // The Range header must be set before getContentLength on the next line, because
                // that call opens the connection.
                conn.setRequestProperty("Range", "bytes=" + downloadSize + "-");
            }
            Log.i("download", "size is " + downloadSize + "/" + conn.getContentLength() + "/"+savePath+"/"+downloadUrl);
            // Any status other than 200 or 206 returns false without a retry. Only exceptions lead
            // to downloadFileFallback.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                //服务器未按Range返回时是完整内容，从头写入
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    downloadSize = 0;
                }
                is = conn.getInputStream();
                byte[] buf = new byte[1024];
                int length = 0;
                int position;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Progress is reported as an absolute byte offset: with 4096 bytes already on
                    // disk and a 206 reply, the first 1024-byte chunk reports 5120.
                    position = (int) downloadSize;
                    // Mode "rws" writes each chunk through to the storage device; the seek appends
                    // after the bytes already saved.
                    outputStream = new RandomAccessFile(fGet, "rws");
                    outputStream.seek(downloadSize);
                    while (downloading && (length = is.read(buf)) != -1) {
                        outputStream.write(buf, 0, length);
                        position += length;
                        onProgress(position);
                    }

                } else {
                    //内部存储文件从头写入
                    position = 0;
                    // Without mounted external storage, only the last path segment of savePath is
                    // used as a private app file. Any resume offset is ignored here.
                    bos = new BufferedOutputStream(context.openFileOutput(savePath.substring(savePath.lastIndexOf(File.separator) + 1), Context.MODE_PRIVATE));
                    while (downloading && (length = is.read(buf)) != -1) {
                        bos.write(buf, 0, length);
                        position += length;
                        onProgress(position);
                        bos.flush();
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback runs before the finally block, so this attempt's connection and streams
            // stay open until the retry returns.
            return downloadFileFallback(context, downloadUrl, savePath);

        } finally {
            try {
                if (null != bos) {
                    bos.close();
                }
                if (null != is) {
                    is.close();
                }
                if (null != outputStream) {
                    outputStream.close();
                }
                if (null != conn)
                    conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    //出错后重新下载，失败时再次调用自身，最多3次
    public final boolean downloadFileFallback(Context context, final String downloadUrl, final String savePath) {
        if (!downloading) {
            downloading = true;
        }
        File fGet = new File(savePath);
        if (!fGet.exists()) {
            try {
                fGet.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }
        // The count is raised before the attempt. If downloadFile and three fallbacks all throw,
        // the counts go 1, 2, 3 and the check 3 < 3 stops the recursion with false.
        retryCount = retryCount + 1;
        URL myFileURL;
        long downloadSize;
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile outputStream = null;
        BufferedOutputStream bos = null;
        try {

            myFileURL = new URL(downloadUrl);
            conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setAllowUserInteraction(true);
            //如果大于0说明已经下载了一部分，设置下载的字节位置
            downloadSize = fGet.length();
            //设置不需要使用缓存
            conn.setUseCaches(false);
            if (downloadSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + downloadSize + "-");
            }
            Log.i("download", "size is " + downloadSize + "/" + conn.getContentLength() + "/"+savePath+"/"+downloadUrl);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                //服务器未按Range返回时是完整内容，从头写入
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    downloadSize = 0;
                }
                is = conn.getInputStream();
                byte[] buf = new byte[1024];
                int length = 0;
                int position;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    position = (int) downloadSize;
                    outputStream = new RandomAccessFile(fGet, "rws");
                    outputStream.seek(downloadSize);
                    while (downloading && (length = is.read(buf)) != -1) {
                        outputStream.write(buf, 0, length);
                        position += length;
                        onProgress(position);
                    }

                } else {
                    //内部存储文件从头写入
                    position = 0;
                    bos = new BufferedOutputStream(context.openFileOutput(savePath.substring(savePath.lastIndexOf(File.separator) + 1), Context.MODE_PRIVATE));
                    while (downloading && (length = is.read(buf)) != -1) {
                        bos.write(buf, 0, length);
                        position += length;
                        onProgress(position);
                        bos.flush();
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return retryCount < 3 && downloadFileFallback(context, downloadUrl, savePath);

        } finally {
            try {
                if (null != bos) {
                    bos.close();
                }
                if (null != is) {
                    is.close();
                }
                if (null != outputStream) {
                    outputStream.close();
                }
                if (null != conn)
                    conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    //中断下载
    public void interruptDownload(){
        // Only clears the flag; the worker thread sees it at its next loop check, and download
        // then disposes instead of reporting success.
        if(downloading){
            downloading = false;
        }
    }

}
