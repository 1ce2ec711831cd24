/*
 * Plays a video on a SurfaceView through LDMediaPlayer, optionally paired with a separate looping
 * MediaPlayer audio track, and ties that playback to workout metrics. Once a second,
 * updateRunnable reads the metrics that GuideActivity holds in static fields for the current
 * tap_run mode. In mode 2 it also accumulates time, distance and calorie totals itself, starting
 * from values that loadData copies from DataCentebean. It then sends message 80 to uiHandler,
 * which pauses playback when no speed is present, scales the video rate from the speed when
 * changeSpeed is 0, starts the players once they report ready, and refreshes the text views. The
 * surface and player callbacks maintain the videoPrepared, audioPrepared, playbackReady and
 * buffering flags that gate those starts.
 */
package com.selvilix.activity.mainpage;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensario.andplayer.ILDMediaPlayerEvent;
import com.rensario.andplayer.LDMediaPlayer;
import com.selvilix.activity.adapter.entity.DataCentebean;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.ConstantUrl;
import com.selvilix.utils.ToolsUtil;
import com.selvilix.utils.TransformDataUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Implements both the player event callbacks and the surface callbacks, so creating and reopening
 * the player follows the surface lifecycle rather than onCreate.
 */
public class PlayAmActivity extends ConnectStatus implements
        ILDMediaPlayerEvent,
        SurfaceHolder.Callback {
    public SurfaceView surfaceView;

    public String url;// 视频文件的服务器地址
    /**
     * An empty or missing value means video only; setupAudioPlayer then marks audio as prepared
     * without creating a player.
     */
    public String audioUrl;

    public LDMediaPlayer ldMediaPlayer;

    public MediaPlayer audioPlayer;

    public PopupWindow show_loading = null;

    public TextView comebackView;

    /**
     * Set by OnPrepared when changeSpeed is 0, or by the audio prepared listener, whichever sees
     * both prepared flags true last. With changeSpeed 0 the tick starts playback only while this
     * is true, and surfaceDestroyed clears it.
     */
    public boolean playbackReady = false;

    public TextView speedView, distanceView, calorieView, heartRateView, timeView,
            paceView, changeSpeedView, tpView;
    public int sportTime = 0; // 运动的计时
    public double distance = 0; // 走的距离
    public double consume = 0; // 消耗的能量
    /**
     * Boxed Long, seeded by loadData and compared with 0 on the first moving tick in mode 2.
     */
    public Long startTime;  //跑步的时间
    public int speedInt = 0; // 速度
    public double heartBeat = 0; // 心率

    /**
     * Both formats are built in onCreate with US symbols.
     */
    public DecimalFormat twoDecimalFormat;
    public DecimalFormat oneDecimalFormat;
    /**
     * Lets the first moving tick set startTime at most once per activity instance.
     */
    public boolean firstRun = true;
    /**
     * Stays null until the first moving tick in mode 2; the calorie view shows 0.00 until then.
     */
    public String formattedNumber;
    public boolean audioPrepared = false;
    public boolean videoPrepared = false;
    /**
     * Set and cleared only by OnCacheBuff; while true the tick does not start the video.
     */
    public boolean buffering = false;
    public int calorie = 0;


    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * handleMessage and updateRunnable both run there and share these fields without locking.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 80 is the only case handled; updateRunnable sends it once per tick.
                case 80:
                    // When checkNetWork reports false, the rest of this redraw is skipped, so the
                    // views keep their last values and playback is left as it is.
                    if (!checkNetWork()) {
                        toast("当前网络连接已断开");
                        sendEmptyMessage(1);
                        return;
                    }

                    // Each tap_run mode writes only one of these three speed fields; playback
                    // counts as stopped only when none of them is positive.
                    if (speedInt <= 0 && speedM <= 0
                            && speedH <= 0) {
                        if (videoPrepared && ldMediaPlayer.IsPlaying()) {
                            ldMediaPlayer.PausePlay();
                            if (audioPlayer != null && audioPlayer.isPlaying()) {
                                audioPlayer.pause();
                            }
                        }

                        // With changeSpeed 1, the players are started again here even while
                        // stopped, so in that setting playback does not wait for speed.
                        if (getInt("changeSpeed") == 1) {
                            Log.i("dfg", "ooooooo");
                            ldMediaPlayer.StartPlay(false);
                            if (audioPlayer != null) {
                                audioPlayer.start();
                            }
                        }
                    } else {
                        float setspeed = 0;
                        // The playback rate follows speed only when changeSpeed is 0. For example,
                        // in mode 2 a speedInt of 10 gives 10 × 0.11 = 1.1, and in mode 1 a speedM
                        // of 3.0 gives 0.93. For any other tap_run value, SetSpeed is not called.
                        if (getInt("changeSpeed") == 0 && ldMediaPlayer != null) {
                            if (getInt("tap_run") == 2) {
                                setspeed = speedInt * 0.11F;
                                ldMediaPlayer.SetSpeed(setspeed);

                            } else if (getInt("tap_run") == 1) {
                                setspeed = (float) speedM * 0.31F;
                                ldMediaPlayer.SetSpeed(setspeed);
                            } else if (getInt("tap_run") == 3) {
                                setspeed = (float) speedH * 0.31F;
                                ldMediaPlayer.SetSpeed(setspeed);
                            }


                            if (ConstantUrl.DEBUG_MODE) {
                                changeSpeedView.setText("当前以"
                                        + twoDecimalFormat.format(setspeed)
                                        + "倍速率运动");
                            }
                        }
                        if (getInt("changeSpeed") == 0) {
                            // Both players start only when both are prepared and the video is not
                            // buffering. The IsPlaying check keeps a running video from being
                            // restarted every second.
                            if (playbackReady && !buffering) {
                                if (!ldMediaPlayer.IsPlaying()) {
                                    ldMediaPlayer.StartPlay(false);
                                    if (audioPlayer != null) {
                                        audioPlayer.start();
                                    }
                                }
                            }
                        } else {
                            // With changeSpeed not 0, only videoPrepared is required and only the
                            // video is started; the audio player is not started on this path.
                            surfaceView.setBackground(null);
                            if (videoPrepared && !ldMediaPlayer.IsPlaying()) {
                                ldMediaPlayer.StartPlay(false);
                            }
                        }
                    }
                    // Mode 3 shows 0.0 here because its rate is shown in frequencyView instead.
                    if (speedView != null) {
                        if (getInt("tap_run") == 2) {
                            speedView.setText(oneDecimalFormat.format(speedInt));
                        } else if (getInt("tap_run") == 1) {
                            speedView.setText(oneDecimalFormat.format(speedM));
                        } else {
                            speedView.setText("0.0");
                        }
                    }
                    if (frequencyView!=null){
                        if (getInt("tap_run") == 3) {
                            frequencyView.setText(oneDecimalFormat.format(paddle_frequency));
                        } else  {
                            frequencyView.setText("0.0");
                        }
                    }

                    // Mode 2 shows its own accumulated distance, while the other modes show the
                    // copied distanceKm. Any other tap_run value leaves the text unchanged.
                    if (distanceView != null) {
                        if (getInt("tap_run") == 2) {
                            distanceView.setText(""
                                    + twoDecimalFormat.format(distance) + "");
                        } else if (getInt("tap_run") == 1) {
                            distanceView.setText(""+twoDecimalFormat.format(distanceKm));
                        } else if (getInt("tap_run") == 3) {
                            distanceView.setText(""+twoDecimalFormat.format(distanceKm)+ "");
                        }
                    }
                    // Modes 1 and 3 show the integer calorie copied from GuideActivity; mode 2
                    // shows the two-decimal consume string.
                    if (calorieView != null) {
                        if (getInt("tap_run") == 1) {
                            calorieView.setText(calorie + "");
                        } else if (getInt("tap_run") == 2) {
                            if (formattedNumber != null) {
                                calorieView.setText(formattedNumber + "");
                            } else {
                                calorieView.setText("0.00" + "");
                            }
                        } else if (getInt("tap_run") == 3) {
                            calorieView.setText(calorie + "");
                        }

                    }
                    if (heartRateView != null) {
                        if (heartRate >0) {
                            heartRateView.setText(heartRate + "");
                        } else {
                            heartRateView.setText("— —");
                        }
                    }
                    // Modes 1 and 3 format GuideActivity's duration, while mode 2 formats its own
                    // sportTime count.
                    if (timeView != null) {
                        if (getInt("tap_run")==1) {
                            timeView.setText(ToolsUtil.getInstance(PlayAmActivity.this)
                                    .timeConversion(duration));
                        }else if (getInt("tap_run") == 2) {
                            String time = TransformDataUtils.secToTime(sportTime);
                            timeView.setText(time);
                        }else if (getInt("tap_run") == 3) {
                            timeView.setText(ToolsUtil.getInstance(PlayAmActivity.this)
                                    .timeConversion(duration));
                        }
                    }

                    if (tpView!=null){
                        tpView.setText(tpCount+"");
                    }
                    // The pace value, in decimal minutes, is shown as minutes and seconds. For
                    // example, 5.50 is shown as 5'30''. The live pace is used when positive,
                    // otherwise the average pace, otherwise dashes.
                    if (paceMinutes>0) {
                        paceView.setText(TransformDataUtils.paceText(paceMinutes));

                    }else {
                        if (averagePace>0) {
                            paceView.setText(TransformDataUtils.paceText(averagePace));
                        }else {
                            paceView.setText("— —");
                        }
                    }

                    break;

            }
        }
    };


    /**
     * Holds the first non-zero mode-2 speed since it was last cleared; updateRunnable uses it to
     * bridge a single zero reading.
     */
    public int savedSpeed = 0;
    public int tpCount = 0;
    /**
     * Computed only in mode 1; mode 3 fills averagePace instead, and the pace view falls back to
     * that value.
     */
    public double paceMinutes = 0;
    public int duration = 0;
    public double distanceKm = 0;
    public double speedH = 0;
    public double averagePace = 0;
    public int paddle_frequency = 0;
    public double speedM = 0;
    /**
     * Shown only when positive; otherwise the view shows dashes.
     */
    public int heartRate;
    public double maxSpeed;
    public double maxHeartRate;
    /**
     * Running sum of ReadHeartBeat values over moving mode-2 ticks, starting from the
     * DataCentebean total.
     */
    public double heartBeatSum;
    public TextView frequencyView;


    /**
     * Removes the pending tick before destroyActivity so no further redraw is queued from this
     * path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        uiHandler.removeCallbacks(updateRunnable);
        destroyActivity();
    }


    /**
     * The once-per-second tick. It copies or computes the metrics for the current tap_run mode and
     * then asks uiHandler to redraw. The next tick is scheduled only at the end of the try, so an
     * exception ends the loop.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Mode 1 copies its metrics from GuideActivity and derives only paceMinutes here.
                if (getInt("tap_run") == 1) {
                    speedM = GuideActivity.speedM;
                    duration = GuideActivity.duration;
                    distanceKm = GuideActivity.distance;
                    // Example: a duration of 1800 with a distanceKm of 5 gives a paceMinutes of
                    // 6.0. With no distance yet there is no pace.
                    paceMinutes = distanceKm > 0 ? duration / distanceKm / 60.0 : 0;
                    calorie = GuideActivity.calorie;
                    heartRate = GuideActivity.heartRate;
                }else if (getInt("tap_run") == 2) {
                    // Mode 2 truncates GuideActivity.speedM to an int and takes tp count and heart
                    // rate from GuideActivity; it accumulates everything else locally below.
                    speedInt = (int) GuideActivity.speedM;
                    tpCount = (int) GuideActivity.sTP;
                    heartRate = GuideActivity.heartRate;
                    // A single zero reading after movement is replaced by the saved speed. For
                    // speeds 8, 10, 0, 0, the first tick saves 8, the second keeps 8 saved, the
                    // third uses 8 and clears the saved value, and the fourth stays 0.
                    if (speedInt != 0 && savedSpeed == 0) {
                        savedSpeed = speedInt;
                    } else if (speedInt == 0 && savedSpeed != 0) {
                        speedInt = savedSpeed;
                        savedSpeed = 0;
                    }

                    // Nothing accumulates on a zero-speed tick, so sportTime counts moving seconds
                    // only.
                    if (speedInt > 0) {
                        // When loadData restored a start time of 0, the first moving tick records
                        // the current wall-clock time in milliseconds.
                        if (firstRun && startTime == 0) {
                            startTime = System.currentTimeMillis();
                            firstRun = false;
                        }
                        sportTime++;

                        heartBeat = ReadHeartBeat();

                        if (speedInt > maxSpeed) {
                            maxSpeed = speedInt;
                        }
                        if (heartBeat > maxHeartRate) {
                            maxHeartRate = heartBeat;
                        }
                        heartBeatSum = heartBeat + heartBeatSum;
                        // The factor 0.2777… is 1/3.6, so each tick adds speedInt/3600 to
                        // distance; a speedInt of 18 adds 0.005, and 200 such ticks add 1.0.
                        double v = speedInt * 0.2777777777777778 / 1000.0;// 得到该速度走的距离（km基准）
                        distance = v + distance;// 总路程
                        // The cap comes after maxSpeed and distance are updated, so those use the
                        // raw speed, while the calorie band and the displayed speed use the capped
                        // one.
                        if (speedInt > 50.0) {
                            speedInt = 50;
                        }
                        // Each moving tick adds a per-band amount. For example, a speedInt of 12
                        // falls in (10, 15] and adds 0.03, so a consume of 1.25 becomes 1.28.
                        double consumN = 0;
                        if (speedInt != 0) {
                            if (speedInt > 0 && speedInt <= 10) {
                                consumN = 0.02;
                            } else if (speedInt > 10 && speedInt <= 15) {
                                consumN = 0.03;
                            } else if (speedInt > 15 && speedInt <= 19) {
                                consumN = 0.04;
                            } else if (speedInt > 19 && speedInt <= 23) {
                                consumN = 0.05;
                            } else if (speedInt > 23 && speedInt <= 27) {
                                consumN = 0.06;
                            } else if (speedInt > 27 && speedInt <= 31) {
                                consumN = 0.07;
                            } else if (speedInt > 31 && speedInt <= 36) {
                                consumN = 0.08;
                            } else if (speedInt > 36) {
                                consumN = 0.09;
                            }
                        }
                        // Passing the total through the two-decimal string and back keeps consume
                        // at two decimals each tick. The US symbols give a '.' that Double.valueOf
                        // can parse.
                        formattedNumber = twoDecimalFormat.format(consumN + consume);
                        consume = Double.valueOf(formattedNumber);
                    }
                }else if (getInt("tap_run") == 3) {
                    // Mode 3 divides GuideActivity.distance by 1000 before storing it in
                    // distanceKm, while mode 1 stores it unchanged.
                    averagePace = GuideActivity.averagePace;
                    duration = GuideActivity.duration;
                    distanceKm=GuideActivity.distance/1000.0;
                    calorie = GuideActivity.calorie;
                    heartRate = GuideActivity.heartRate;
                    speedH = GuideActivity.speedH;
                    paddle_frequency= GuideActivity.paddleFrequency;
                }
                // The next tick is posted on the same handler, so ticks stay on the redraw thread
                // one second apart. onResume, onStop, onDestroy and onBackPressed remove any
                // pending tick.
                uiHandler.sendEmptyMessage(80);
                uiHandler.postDelayed(this, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows or hides the metric rows for the tap_run mode, schedules the first tick, binds the
     * views and reads the url and audio extras. The player itself is created only once the surface
     * exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_laji);
        LinearLayout ll_tp=(LinearLayout)findViewById(R.id.ll_tp);
        LinearLayout ll_bp=(LinearLayout)findViewById(R.id.ll_bp);

        TextView ll_ps=(TextView) findViewById(R.id.tv_ps);
        LinearLayout ll_hc_jp=(LinearLayout)findViewById(R.id.ll_hc_jp);
        LinearLayout ll_speed_bg=(LinearLayout)findViewById(R.id.ll_speed_bg);
        if (getInt("tap_run")==1){
            ll_tp.setVisibility(View.GONE);
            ll_bp.setVisibility(View.VISIBLE);
        }else if(getInt("tap_run")==2){
            ll_bp.setVisibility(View.GONE);
            ll_tp.setVisibility(View.VISIBLE);
        }else if(getInt("tap_run")==3){
            ll_tp.setVisibility(View.GONE);
            ll_bp.setVisibility(View.VISIBLE);
            ll_ps.setVisibility(View.VISIBLE);
            ll_hc_jp.setVisibility(View.VISIBLE);
            // Mode 3 hides the speed background block and shows the tv_ps and ll_hc_jp blocks in
            // addition to ll_bp.
            ll_speed_bg.setVisibility(View.GONE);
        }

        // The first tick runs one second later on this same thread, so loadData and all the view
        // lookups below finish before it reads or writes them.
        uiHandler.postDelayed(updateRunnable, 1000);
        changeSpeedView = (TextView) findViewById(R.id.show_changeSpeed);
        comebackView = (TextView) findViewById(R.id.video_comeback);
        paceView = (TextView) findViewById(R.id.tv_bp_data);
        comebackView.setOnClickListener(new ComebackClickListener(this));

        // Fixed US symbols give a '.' decimal separator whatever the device locale; updateRunnable
        // parses consume back from this format.
        twoDecimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        oneDecimalFormat=new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

        // Must run before the first tick so mode-2 accumulation continues from the stored totals
        // instead of from zero.
        loadData();

        speedView = (TextView) findViewById(R.id.roamingSpeed);
        distanceView = (TextView) findViewById(R.id.roamingDistance);
        calorieView = (TextView) findViewById(R.id.roamingCalorie);
        heartRateView = (TextView) findViewById(R.id.roaming_heartbeat);
        timeView = (TextView) findViewById(R.id.roamingTime);
        tpView=(TextView)findViewById(R.id.roamingTp);
        frequencyView=(TextView)findViewById(R.id.Frequency);

        // surfaceCreated opens these URLs, so they must be read before the surface callback fires.
        url = getIntent().getExtras().getString("url");
        audioUrl = getIntent().getExtras().getString("audio");
        surfaceView = (SurfaceView) findViewById(R.id.video_SurfaceView);
        // Registering the callback defers creating the player to surfaceCreated, since
        // LDMediaPlayer is constructed with the holder's surface.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacks(updateRunnable);
    }

    /**
     * Copies the stored mode-2 totals and start time from DataCentebean static fields into this
     * activity's fields.
     */
    public void loadData() {
        sportTime = DataCentebean.cruiseSportTime;
        distance = DataCentebean.cruiseDistance;
        consume = DataCentebean.cruiseConsume;
        startTime = DataCentebean.cruiseSportBeginTime;
        heartBeatSum = DataCentebean.cruiseSportHeartbeat;
        maxSpeed = DataCentebean.cruiseSportMaxSpeed;
        maxHeartRate = DataCentebean.cruiseSportMaxHeartbeat;

    }

    /**
     * Forwards size changes only after surfaceCreated has built the player.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        if (ldMediaPlayer != null)
            ldMediaPlayer.surfaceChanged(format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The video player is created only on the first surface; a later surface opens the video
        // again (surfaceDestroyed closed it) with a new audio player. The audio player is set up
        // before the video source is opened, so both can prepare in parallel.
        if (ldMediaPlayer == null) {
            if (getInt("changeSpeed") == 0) {
                ldMediaPlayer = new LDMediaPlayer(holder.getSurface(), this, false);
                setupAudioPlayer();
            } else {
                ldMediaPlayer = new LDMediaPlayer(holder.getSurface(), this, false);
                setupAudioPlayer();
            }
            ldMediaPlayer.OpenDataSource(url);
        } else {
            setupAudioPlayer();
            ldMediaPlayer.OpenDataSource(url);
        }

    }

    /**
     * Releases the audio player completely and clears every readiness flag. The next
     * surfaceCreated then builds a new audio player, and the players must report prepared again
     * before the tick restarts playback.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (ldMediaPlayer != null) {
            Log.i("gaogao", "销毁。。。");
            ldMediaPlayer.surfaceDestroyed();
            videoPrepared = false;
        }
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
            audioPrepared = false;
        }
        playbackReady = false;
    }

    @Override
    public void OnError(int ec, String em) {
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * Only an av value of 3 is acted on, and it marks the video prepared. With changeSpeed 1 that
     * alone dismisses the loading popup, matching the tick's use of videoPrepared in that setting;
     * otherwise readiness also waits for the audio.
     */
    @Override
    public void OnPrepared(int av, int status) {
        switch (av) {
            case 1:
                break;
            case 3:
                videoPrepared = true;
                if (getInt("changeSpeed") == 1) {
                    if (show_loading != null && show_loading.isShowing()) {
                        show_loading.dismiss();
                    }
                } else {
                    if (audioPrepared && videoPrepared) {
                        if (show_loading != null && show_loading.isShowing()) {
                            show_loading.dismiss();
                        }
                        playbackReady = true;
                    }
                }
                break;
        }
    }

    /**
     * Calls StartPlay(true) when the video ends; the audio track loops on its own through
     * setLooping in setupAudioPlayer.
     */
    @Override
    public void OnCompletion() {
        if (ldMediaPlayer != null) {
            ldMediaPlayer.StartPlay(true);
        }
    }

    /**
     * Status 1 marks buffering and pauses the audio, which also stops the tick from starting the
     * video. Status 2 clears the flag and resumes the audio only if the video is already playing,
     * keeping the two in step. Any other status is ignored.
     */
    @Override
    public void OnCacheBuff(int status) {
        Log.i("gaogao", "3号。。。");
        if (status == 1) {
            buffering = true;
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        } else if (status == 2) {
            buffering = false;
            if (audioPlayer != null && !audioPlayer.isPlaying()
                    && ldMediaPlayer.IsPlaying()) {
                audioPlayer.start();
            }
        }
    }

    /**
     * Builds a fresh audio player on each call; both callers run it before OpenDataSource, and any
     * earlier player was released in surfaceDestroyed.
     */
    public final void setupAudioPlayer() {
        try {
            // With an empty audioUrl, audioPlayer stays null and there is no audio to wait for, so
            // audioPrepared is set at once and the video alone sets playbackReady.
            if (!TextUtils.isEmpty(audioUrl)) {
                audioPlayer = new MediaPlayer();
                audioPlayer.setDataSource(audioUrl);
                // prepareAsync returns at once; the readiness flags change only when the prepared
                // listener fires.
                audioPlayer.prepareAsync();
                audioPlayer
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                audioPrepared = true;
                                if (audioPrepared && videoPrepared) {
                                    if (show_loading != null
                                            && show_loading.isShowing()) {
                                        show_loading.dismiss();
                                    }
                                    playbackReady = true;
                                }
                            }
                        });
                // Buffering reported by the audio stream pauses both players together. The
                // buffering flag is not set here, so the next tick's start check can start them
                // both again.
                audioPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {

                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            if (ldMediaPlayer != null
                                    && ldMediaPlayer.IsPlaying()) {
                                ldMediaPlayer.PausePlay();
                                audioPlayer.pause();
                            }
                        }
                        return true;
                    }
                });
                // Looping lets the audio keep playing independently of the video's own completion
                // handling in OnCompletion.
                audioPlayer.setLooping(true);
            } else {
                audioPrepared = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops ticking while the activity is not visible; onResume schedules the tick again.
     */
    @Override
    public void onStop() {
        super.onStop();
        uiHandler.removeCallbacks(updateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // avoid a second update loop next to the one started in onCreate
        uiHandler.removeCallbacks(updateRunnable);
        uiHandler.postDelayed(updateRunnable, 1000);
    }

    /**
     * Static nested listener with an explicit activity reference. A click calls destroyActivity
     * like the back key does, but without removing the pending tick itself.
     */
    public static class ComebackClickListener implements View.OnClickListener {
        public final PlayAmActivity activity;

        public ComebackClickListener(PlayAmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.destroyActivity();
        }
    }
}
