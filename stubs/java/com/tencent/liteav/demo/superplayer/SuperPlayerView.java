// Stand-in for the Tencent player demo's view (com.tencent.liteav.demo.superplayer.SuperPlayerView),
// written from the app's callers: a view that plays the model's url with android.media.MediaPlayer
// on its own surface, in window mode.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

public class SuperPlayerView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "SuperPlayerView";

    private final SurfaceView surfaceView;
    private SurfaceHolder holder;
    private MediaPlayer player;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the model's url is played, through MediaPlayer, unlike the Tencent view, which uses its
     * own player.
     */
    public void playWithModel(SuperPlayerModel model) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "play error " + what + "/" + extra + " for " + model.url);
            return false;
        });
        if (holder != null) {
            player.setDisplay(holder);
        }
        try {
            player.setDataSource(model.url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "cannot open " + model.url, e);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void resetPlayer() {
        release();
        playerMode = SuperPlayerDef.PlayerMode.WINDOW;
    }

    /**
     * Nothing in this stub changes the mode, so the value is always WINDOW, while the Tencent view
     * also switches to fullscreen and floating modes.
     */
    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (player != null) {
            player.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
