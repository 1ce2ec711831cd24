/*
 * Splash screen that plays the raw "logo" video on a SurfaceView and then moves on. The
 * MediaPlayer is created in onCreate, given the surface and started in surfaceCreated, paused in
 * onStop and released in onDestroy. When playback completes, navHandler receives message 0 and
 * opens one of three pages depending on the stored "signA" value.
 */
package com.selvilix.activity.mainpage;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

public class WelcomeActivity extends ConnectStatus implements SurfaceHolder.Callback {
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用已在运行、只是被带到前台时不再重复显示欢迎页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        surfaceView = (SurfaceView) findViewById(R.id.welcome_surfaceview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        //播放资源
        player = MediaPlayer.create(this, R.raw.logo);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion posts message 0 to navHandler instead of navigating directly.
                navHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != player && player.isPlaying()) {
            player.pause(); // 回到页面时 surfaceCreated 接着播放
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != player) {
            player.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null != player) {
            // setDisplay runs on every surfaceCreated, because each callback provides a freshly
            // created surface for the video.
            player.setDisplay(surfaceHolder);
        }
        player.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public Handler navHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // signA 1 opens LoginSelectActivity and 2 opens LoginSelectPbActivity. Any other
                // stored value falls through to FlashActivity.
                if (getInt("signA") == 1) {
                    activityPageChange(LoginSelectActivity.class, null, true);
                } else if (getInt("signA") == 2) {
                    activityPageChange(LoginSelectPbActivity.class, null, true);
                } else {
                    activityPageChange(FlashActivity.class, null, true);
                }
            }
        }
    };
}
