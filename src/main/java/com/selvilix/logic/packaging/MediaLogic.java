/*
 * Plays a video on a SurfaceView for a host activity and acts as both the surface callback and
 * every MediaPlayer listener. The constructor posts message 0, and the handler then polls every
 * 100 ms, first for a host-assigned surfaceHolder and then for a created surface. loadMediaPlayer
 * then sets playUrl as the data source and prepares asynchronously. onPrepared acts on
 * activityMark from the launching intent: 0 starts playback, while 1 and 2 post runnables the host
 * assigns to public fields. onPause and onStop release the player and clear surfaceCreated, so a
 * restart waits for a new surfaceCreated callback.
 */
package com.selvilix.logic.packaging;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvilix.activity.mainpage.PlayVideoActivity;
import com.selvilix.application.MineApplication;
import com.selvilix.base.ConnectStatus;

/**
 * 播放视频的逻辑的封装
 */
public class MediaLogic implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public boolean surfaceCreated;
    public MediaPlayer mediaPlayer;// 当前video录像视频
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    public Activity activity;
    /**
     * Position in milliseconds, captured by onPause. onPrepared seeks to it once and resets it to
     * 0, so 0 means start from the beginning.
     */
    public int savedPosition = 0;
    /**
     * Set by the host before loading. An empty value makes loadMediaPlayer post the unknown-error
     * toast and destroy the activity.
     */
    public String playUrl = "";
    /**
     * Starts true and is cleared by the first completion, error or empty URL, so onError shows its
     * network toast at most once per instance.
     */
    public boolean errorPending = true;

    // Runnable对象，提示未知错误
    public Runnable unknownErrorRunnable = new Runnable() {
        @Override
        public void run() {
            toast("发生未知错误,视频播放停止");
        }

    };

    /**
     * Posted together by onPrepared when activityMark is 1; both must be set, or neither runs.
     */
    public Runnable setTreadmillRun;//设置跑步机跑步
    public Runnable getTreadmillRunnable;//获取跑步机跑步
    /**
     * Posted 1000 ms after preparation when activityMark is 2.
     */
    public Runnable getBikeRunnable;
    public MineApplication application;

    public Dialog mLoadingView;
    public String downMark;

    /**
     * 是否开始绘制曲线
     */
    public boolean isDrawChart = false;
    public int videoId;// 当前播放的视频编号
    public int activityMark;// 启动页面标记
    public TextView show_download;
    public TextView show_playUrl;
    public int source;// 视频来源
    public String [] videoAddress; //视频地址
    public String [] video;
    public MediaLogic(final Activity activity, int source) {
        this.activity = activity;
        this.application =  MineApplication.getMineApplication();
        // Requires the launching intent to carry extras; a missing activityMark key reads as 0.
        Bundle bundle = this.activity.getIntent().getExtras();
        activityMark = bundle.getInt("activityMark");
        this.source = source;
        mLoadingView = ConnectStatus.createLoadingDialog(this.activity, "视频缓冲中");
        // handler is a field initialised before the constructor body runs, so it already exists
        // here. Message 0 starts the wait for surfaceHolder.
        handler.sendEmptyMessage(0);
    }

    /**
     * 等待surface创建完成后再加载播放器，未完成时延迟重试
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 waits for surfaceHolder and message 1 waits for the surfaceCreated flag.
            // Each reposts itself every 100 ms until its condition holds, then calls
            // loadMediaPlayer. The no-argument Handler binds to the Looper of the thread that
            // built this object.
            switch (msg.what) {
                case 0:
                    if (surfaceHolder != null) {
                        loadMediaPlayer();
                    } else {
                        this.sendEmptyMessageDelayed(0, 100);
                    }
                    break;
                case 1:
                    if (surfaceCreated) {
                        loadMediaPlayer();
                    } else {
                        this.sendEmptyMessageDelayed(1, 100);
                    }
                    break;
            }
        }
    };

    /** 初始化MediaPlayer */
    public void initMediaplayer() {
        mediaPlayer = new MediaPlayer();
        // 播放时保持屏幕高亮
        mediaPlayer.setScreenOnWhilePlaying(true);
        // 设置监听
        mediaPlayer.setOnPreparedListener(this);
        // 设置播放监听
        mediaPlayer.setOnInfoListener(MediaLogic.this);
        mediaPlayer.setOnCompletionListener(MediaLogic.this);
        // 缓冲监听
        mediaPlayer.setOnBufferingUpdateListener(this);
        // 设置错误监听
        mediaPlayer.setOnErrorListener(this);
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    // 加载文件并播放
    public void loadMediaPlayer() {
        try {
            // Each branch either starts preparation or schedules message 1. For example, after
            // onStop the player is null and surfaceCreated is false, so this only reposts 1 until
            // surfaceCreated fires, and that callback also creates the player.
            if (surfaceCreated) {// 判断视图是否已经创建
                if (mediaPlayer != null) {
                    if (!TextUtils.isEmpty(playUrl)) {// 路径是否为空
                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.setDataSource(playUrl);
                        // Returns at once; onPrepared continues the flow.
                        mediaPlayer.prepareAsync();
                    } else {// 路径为空，则系统异常
                        if (unknownErrorRunnable != null) {
                            if (errorPending){
                                errorPending = false;
                            }
                            handler.post(unknownErrorRunnable);
                            application.destroyActivity(activity);
                        }
                    }
                } else {
                    initMediaplayer();
                    handler.sendEmptyMessage(1);
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            // Exceptions from setDataSource or prepareAsync are only printed, and playback then
            // does not start.
            e.printStackTrace();
        }
    }

    public void log(String str) {
        Log.i("MediaLogicUtils", str);
    }

    /** 缓冲事件 */
    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
        log("onBufferingUpdate");
    }

    /** 录像播放完成事件 */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (errorPending){
            errorPending = false;
        }
        log("onCompletion");
        if (mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
        // activityMark 0 ends the screen, or for source 2 broadcasts PlayVideoActivity.ReceiveFalg
        // instead. activityMark 2 loops the video from the start, and mark 1 does nothing here.
        if (activityMark == 0){
            if (source != 2) {
                activity.finish();
            } else {
                activity.sendBroadcast(new Intent(PlayVideoActivity.ReceiveFalg));// 视频播放完成，发送广播
            }
        }
        if (activityMark == 2){
            mp.seekTo(0);
            mp.start();
        }
    }

    public void onDestroy() {
        // Drops the activity and application references. The player is released by onStop, not
        // here.
        log("onDestroy");
        activity = null;
        application = null;
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        if (errorPending){
            errorPending = false;
            toast("视频播放出错，请检查您的网络环境是否存在问题");
        }
        log("视频出错了:" + arg1 + ",错误码:" + arg2);
        application.destroyActivity(activity);
        return true;
    }

    /** 播放信息回调，缓冲时显示加载框 */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        log("onInfo");
        // Buffering start and end show and hide the loading dialog; other info codes are ignored.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mLoadingView.show();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mLoadingView.dismiss();
                break;
        }
        return true;
    }

    public void onPause() {
        log("onPause");
        // A player that is prepared but not playing is kept untouched, for example under
        // activityMark 1 or 2 before anything starts it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Saved before stop for onPrepared to seek back to. Pausing only releases the player
            // when it is playing.
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();// 释放资源
            mediaPlayer = null;
            surfaceCreated = false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {// 到了最开始的状态
        log("onPrepared");
        // For example, a pause at 42000 ms makes the reloaded stream seek to 42000, and the field
        // returns to 0 so a later fresh prepare starts at 0.
        if (savedPosition > 0) {
            mediaPlayer.seekTo(savedPosition);
            savedPosition = 0;
        }

        // For activityMark 2, the loading dialog stays up after preparation.
        if(activityMark != 2) {
            mLoadingView.dismiss();
        }

        if (activityMark == 0){
            mediaPlayer.start();
        } else if (activityMark == 1){
            if (setTreadmillRun != null && getTreadmillRunnable != null) {

                handler.post(setTreadmillRun);
                handler.post(getTreadmillRunnable);
            }
        } else if (activityMark == 2) {
            if(getBikeRunnable != null){
                handler.postDelayed(getBikeRunnable,1000);
            }
        }
    }

    public void onRestart() {
        log("onRestart");
        // Uses message 1 because the player was released; it retries until surfaceCreated is true
        // again.
        handler.sendEmptyMessage(1);
    }

    public void onStop() {
        log("onStop");
        // Unlike onPause, releases any existing player and saves no position.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();// 释放资源
            mediaPlayer = null;
            surfaceCreated = false;
        }
    }
    public void setSurfaceCreated(boolean isSurfaceCreated) {
        this.surfaceCreated = isSurfaceCreated;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        log("surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log("surfaceCreated");
        initMediaplayer();
        // The flag is set after the player is created, so message 1 then finds a player ready in
        // loadMediaPlayer.
        surfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log("surfaceDestroyed");
    }


   // 长时间显示提示信息
   public void toast(String str) {
       // Needs the activity field still set, which is no longer the case after onDestroy.
       Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
   }
}
