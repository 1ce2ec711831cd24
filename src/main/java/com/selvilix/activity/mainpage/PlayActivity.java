/*
 * Plays a video on a SurfaceView through LDMediaPlayer, with an optional separate audio track in a
 * MediaPlayer, and shows workout figures that are refreshed once a second. onCreate reads the
 * stream URLs, restores saved totals, registers the surface callback and schedules
 * refreshRunnable. Each tick, refreshRunnable copies or accumulates figures according to the
 * "tap_run" mode (1, 2 or 3), sends message 80 and posts itself again. The handler then sets the
 * video rate, starts or pauses both players and writes the labels. Starting waits on shared flags:
 * surfaceReady from the video player, mediaPrepared from the audio player, and buffering from
 * buffering events on either player.
 */
package com.selvilix.activity.mainpage;

import android.app.Dialog;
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
 * Acts as its own LDMediaPlayer event listener and its own surface callback, so the player
 * callbacks and the surface lifecycle change the same flags that the handler reads.
 */
public class PlayActivity extends ConnectStatus implements ILDMediaPlayerEvent, SurfaceHolder.Callback {
    public TextView backView;
    public SurfaceView surfaceView;
    public LDMediaPlayer ldMediaPlayer;
    public MediaPlayer mediaPlayer;
    /**
     * Set true by OnPrepared and false by surfaceDestroyed. The handler only starts or pauses the
     * video while it is true.
     */
    public boolean surfaceReady;
    /**
     * True once the audio has prepared, or at once when there is no audio URL.
     */
    public boolean mediaPrepared;
    /**
     * Set only when both mediaPrepared and surfaceReady hold, and cleared in surfaceDestroyed.
     * While "changeSpeed" is 0, the handler starts playback only when this is true and buffering
     * is false.
     */
    public boolean playbackReady;
    /**
     * Set by a buffering start from either player and cleared by the matching end.
     */
    public boolean buffering;
    public String videoUrl;
    public String audioUrl;
    /**
     * Both formats are built with US symbols so the decimal separator is a dot. calorieValue is
     * parsed back with Double.valueOf, which would reject a comma.
     */
    public DecimalFormat twoDecimalFormat;
    public DecimalFormat oneDecimalFormat;
    public TextView tvBpData;
    public Dialog loadingDialog;
    public TextView speedText;
    public TextView distanceText;
    public TextView calorieText;
    public TextView heartRateText;
    public TextView timeText;
    public TextView tpText;
    public TextView v_xlp;
    public TextView changeSpeed;
    /**
     * Restored from DataCentebean, then stamped on the first moving tick in mode 2.
     */
    public Long beginTime;
    /**
     * Mode 2 calorie total as two-decimal text. It is null until the first moving tick, and the
     * handler shows "0.00" until then.
     */
    public String calorieValue;
    public PopupWindow show_loading;
    public double maxSpeed;
    public double maxHeartbeat;
    public String deviceType;
    /**
     * Mode 2 sum of the per-second heart readings. Together with sportSeconds it gives the sample
     * count.
     */
    public double heartbeatSum;
    public int heartRate;
    /**
     * Counts moving seconds in mode 2. onBackPressed also reads it.
     */
    public int sportSeconds = 0;
    /**
     * Mode 2 distance in kilometres, accumulated tick by tick.
     */
    public double distance = 0.0;
    /**
     * Mode 2 calorie total, rounded to two decimals after each tick.
     */
    public double consume = 0.0;
    public int speed_kmh = 0;
    public double heartbeat = 0.0;
    /**
     * One-shot guard so beginTime is stamped at most once.
     */
    public boolean flag = true;
    public double speed_M = 0.0;
    public int calorie = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so label
     * writes run on the UI thread. Only message 80 is handled, and every other code falls to
     * default.
     */
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 80:
                    // Without a network, no labels or playback change on this tick; a toast is
                    // shown and message 1 is sent, which the switch ignores.
                    if (checkNetWork()) {
                        // The user counts as moving when any of the three mode speeds is positive.
                        if (speed_kmh > 0 || speed_M > 0 || horizontalSpeed > 0) {

                            // When "changeSpeed" is 0, the video rate follows the exercise speed.
                            // For example, mode 2 at 10 km/h gives 10 × 0.11 = 1.1, and mode 1
                            // with speed_M 3.0 gives 0.93. For any other mode, p stays 0 and
                            // SetSpeed is not called.
                            if (getInt("changeSpeed") == 0) {
                                if (ldMediaPlayer != null) {
                                    float p = 0;
                                    if (getInt("tap_run") == 2) {
                                        p = speed_kmh * 0.11F;
                                        ldMediaPlayer.SetSpeed(p);
                                    } else if (getInt("tap_run") == 1) {
                                        p = (float) speed_M * 0.31F;
                                        ldMediaPlayer.SetSpeed(p);
                                    } else if (getInt("tap_run") == 3) {
                                        p = (float) horizontalSpeed * 0.31F;
                                        ldMediaPlayer.SetSpeed(p);
                                    }
                                    // The rate label is written only in debug builds and shows the
                                    // same p that was applied.
                                    if (ConstantUrl.DEBUG_MODE) {
                                        changeSpeed.setText("当前以" + twoDecimalFormat.format(p) + "倍速率运动");
                                    }
                                }
                            }

                            // The video starts only when both streams are ready and not buffering.
                            // The audio is started in the same step so the two resume together.
                            if (getInt("changeSpeed") == 0) {
                                if (playbackReady && !buffering && !ldMediaPlayer.IsPlaying()) {
                                    ldMediaPlayer.StartPlay(false);
                                    if (mediaPlayer != null) {
                                        mediaPlayer.start();
                                    }
                                }
                            } else {
                                // In the other "changeSpeed" mode, the video starts as soon as the
                                // surface is ready, without waiting for the audio.
                                surfaceView.setBackground(null);
                                if (surfaceReady && !ldMediaPlayer.IsPlaying()) {
                                    ldMediaPlayer.StartPlay(false);
                                }
                            }

                        } else {
                            // When the user is stopped, pause the video and, if it is running, the
                            // audio.
                            if (surfaceReady && ldMediaPlayer.IsPlaying()) {
                                ldMediaPlayer.PausePlay();
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                }

                            }

                            // With "changeSpeed" 1, playback is started again even at zero speed,
                            // so the video is not tied to movement.
                            if (getInt("changeSpeed") == 1) {
                                Log.i("dfg","ooooooo");
                                ldMediaPlayer.StartPlay(false);
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();
                                }
                            }

                        }

                        // Mode 2 shows the integer km/h, mode 1 shows speed_M, and mode 3 shows
                        // "0.0" because onCreate hides its speed block.
                        if (speedText != null) {
                            if (getInt("tap_run") == 2) {
                                speedText.setText(oneDecimalFormat.format(speed_kmh));
                            } else if (getInt("tap_run") == 1) {
                                speedText.setText(oneDecimalFormat.format(speed_M));
                            } else {
                                speedText.setText("0.0");
                            }
                        }

                        // Paddle frequency is only filled in mode 3.
                        if (v_xlp != null) {
                            if (getInt("tap_run") == 3) {
                                v_xlp.setText(oneDecimalFormat.format(xlp));
                            } else {
                                v_xlp.setText("0.0");
                            }
                        }

                        // Mode 2 uses the locally accumulated distance. Modes 1 and 3 show the
                        // distance_km copied from GuideActivity.
                        if (distanceText != null) {
                            if (getInt("tap_run") == 2) {
                                distanceText.setText(twoDecimalFormat.format(distance) + "");
                            } else if (getInt("tap_run") == 1) {
                                distanceText.setText(twoDecimalFormat.format(distance_km) + "");
                            } else if (getInt("tap_run") == 3) {
                                distanceText.setText(twoDecimalFormat.format(distance_km) + "");
                            }
                        }
                        // Modes 1 and 3 show the integer calories from GuideActivity, and mode 2
                        // shows its own running total.
                        if (calorieText != null) {
                            if (getInt("tap_run") == 1) {
                                calorieText.setText(calorie + "");
                            } else if (getInt("tap_run") == 2) {
                                if (calorieValue != null) {
                                    calorieText.setText(calorieValue + "");
                                } else {
                                    calorieText.setText("0.00");
                                }
                            } else if (getInt("tap_run") == 3) {
                                calorieText.setText(calorie + "");
                            }

                        }

                        // A reading of zero or less shows a dash instead of a number.
                        if (heartRateText != null) {
                            if (heartRate > 0) {
                                heartRateText.setText(heartRate + "");
                            } else {
                                heartRateText.setText("— —");
                            }

                        }
                        // Modes 1 and 3 format GuideActivity.duration, while mode 2 formats its
                        // own count of moving seconds.
                        if (timeText != null) {
                            if (getInt("tap_run") == 1) {
                                timeText.setText(ToolsUtil.getInstance(PlayActivity.this).timeConversion(duration));
                            } else if (getInt("tap_run") == 2) {

                                String timeValue = TransformDataUtils.secToTime(sportSeconds);
                                timeText.setText(timeValue);

                            } else if (getInt("tap_run") == 3) {
                                timeText.setText(ToolsUtil.getInstance(PlayActivity.this).timeConversion(duration));
                            }
                        }

                        // tp3 is only updated in mode 2, so other modes show its initial 0.
                        if (tpText != null) {
                            tpText.setText(tp3 + "");
                        }

                        // Pace is kept in decimal minutes and shown as minutes'seconds'': 5.5 shows
                        // as 5'30''.
                        if (dv > 0) {
                            // dv is set only in mode 1 and avePace only in mode 3, so each mode
                            // takes at most one branch. When both are zero, the dash is shown.
                            tvBpData.setText(TransformDataUtils.paceText(dv));
                        } else if (avePace > 0) {
                            tvBpData.setText(TransformDataUtils.paceText(avePace));
                        } else {
                            tvBpData.setText("— —");
                        }
                    } else {
                        toast("当前网络连接已断开");
                        uiHandler.sendEmptyMessage(1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the last non-zero mode 2 speed so that a single zero reading can be bridged.
     */
    public int last_speed = 0;
    public int tp3 = 0;
    public double dv = 0.0;
    public int duration = 0;
    public double distance_km = 0.0;
    public double horizontalSpeed = 0.0;
    public double avePace = 0.0;
    public int xlp = 0;

    /**
     * Runs on the handler every 1000 ms, so each run counts as one second. An exception before the
     * repost ends the loop until onResume posts it again.
     */
    public Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Mode 1 only copies figures that GuideActivity already keeps.
                if (getInt("tap_run") == 1) {
                    speed_M = GuideActivity.speedM;
                    duration = GuideActivity.duration;
                    distance_km = GuideActivity.distance;
                    // Pace from duration over distance, divided by 60. Duration 600 and distance 2
                    // give 5.0, which is shown as 5'00''. With no distance yet there is no pace.
                    dv = distance_km > 0 ? duration / distance_km / 60.0 : 0;

                    calorie = GuideActivity.calorie;
                    heartRate = GuideActivity.heartRate;

                } else if (getInt("tap_run") == 2) {

                    // The cast drops the fraction, so 9.8 becomes 9.
                    speed_kmh = (int) GuideActivity.speedM;
                    tp3 = (int) GuideActivity.sTP;
                    heartRate = GuideActivity.heartRate;

                    // With readings 8, 0, 0: the first 8 stores last_speed = 8, the first 0 is
                    // replaced by 8 and resets last_speed, and the second 0 stays 0. One dropped
                    // reading does not stop the count.
                    if (speed_kmh != 0 && last_speed == 0) {
                        last_speed = speed_kmh;
                    } else if (speed_kmh == 0 && last_speed != 0) {
                        speed_kmh = last_speed;
                        last_speed = 0;
                    }
                    // Totals grow only while moving, so pauses add no time, distance or calories.
                    if (speed_kmh > 0) {
                        if (flag && beginTime == 0) {
                            beginTime = System.currentTimeMillis();
                            flag = false;
                        }
                        // One tick is one second of movement.
                        sportSeconds++;

                        heartbeat = ReadHeartBeat();

                        if (speed_kmh > maxSpeed) {
                            maxSpeed = speed_kmh;
                        }

                        if (heartbeat > maxHeartbeat) {
                            maxHeartbeat = heartbeat;
                        }


                        heartbeatSum = heartbeat + heartbeatSum;
                        deviceType = ReadDeviceType();
                        // km/h × 0.27778 gives m/s, and dividing by 1000 gives the kilometres
                        // covered in one second. For example, 10 km/h adds about 0.00278 km.
                        double afterConversion = speed_kmh * 0.2777777777777778 / 1000.0;

                        distance = afterConversion + distance;


                        // The cap comes after the distance step, so only the calorie table sees at
                        // most 50.
                        if (speed_kmh > 50.0) {
                            speed_kmh = 50;
                        }

                        // Each tick adds a fixed amount by speed band. For example, 12 km/h falls
                        // in the 10–15 band and adds 0.03.
                        double conversionByHour = 0;
                        if (speed_kmh != 0) {
                            if (speed_kmh > 0 && speed_kmh <= 10) {
                                conversionByHour = 0.02;
                            } else if (speed_kmh > 10 && speed_kmh <= 15) {
                                conversionByHour = 0.03;
                            } else if (speed_kmh > 15 && speed_kmh <= 19) {
                                conversionByHour = 0.04;
                            } else if (speed_kmh > 19 && speed_kmh <= 23) {
                                conversionByHour = 0.05;
                            } else if (speed_kmh > 23 && speed_kmh <= 27) {
                                conversionByHour = 0.06;
                            } else if (speed_kmh > 27 && speed_kmh <= 31) {
                                conversionByHour = 0.07;
                            } else if (speed_kmh > 31 && speed_kmh <= 36) {
                                conversionByHour = 0.08;
                            } else if (speed_kmh > 36) {
                                conversionByHour = 0.09;
                            }
                        }
                        double c = conversionByHour + consume;

                        // Rounds to two decimals and keeps the text for the label. For example,
                        // 1.23 + 0.02 gives "1.25", which is stored back in consume.
                        calorieValue = twoDecimalFormat.format(c);

                        consume = Double.valueOf(calorieValue);

                    }

                } else if (getInt("tap_run") == 3) {
                    // Unlike mode 1, the mode 3 distance is divided by 1000 before it is shown.
                    avePace = GuideActivity.averagePace;
                    duration = GuideActivity.duration;
                    distance_km = (GuideActivity.distance / 1000.0);
                    calorie = GuideActivity.calorie;
                    heartRate = GuideActivity.heartRate;
                    horizontalSpeed = GuideActivity.speedH;
                    xlp = GuideActivity.paddleFrequency;

                }

                // The figures are sent to the handler first, then the next run is scheduled one
                // second later.
                uiHandler.sendEmptyMessage(80);
                uiHandler.postDelayed(this, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Restores the totals from the DataCentebean statics so a session that was left earlier
     * carries on from its saved time, distance and maxima.
     */
    public void loadData() {
        sportSeconds = DataCentebean.cruiseSportTime;
        distance = DataCentebean.cruiseDistance;
        consume = DataCentebean.cruiseConsume;
        beginTime = DataCentebean.cruiseSportBeginTime;
        int dataType = DataCentebean.cruiseSportDataType;
        heartbeatSum = DataCentebean.cruiseSportHeartbeat;
        maxSpeed = DataCentebean.cruiseSportMaxSpeed;
        maxHeartbeat = DataCentebean.cruiseSportMaxHeartbeat;

    }

    /**
     * super.onBackPressed runs first. destroyActivity is then called unless some seconds were
     * counted while "changeSpeed" is 0.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (sportSeconds > 0) {
            if (getInt("changeSpeed") != 0) {
                destroyActivity();
            }
        } else {
            destroyActivity();
        }
    }

    /**
     * refreshRunnable is posted before the formats exist, but its first run comes 1000 ms later on
     * the same thread, after onCreate has returned. The surface callback is added last, so
     * surfaceCreated sees both URLs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_romaing);

        LinearLayout ll_tp = (LinearLayout) findViewById(R.id.ll_tp);
        LinearLayout ll_bp = (LinearLayout) findViewById(R.id.ll_bp);
        TextView tv_ps = (TextView) findViewById(R.id.tv_ps);
        LinearLayout ll_hc_jp = (LinearLayout) findViewById(R.id.ll_hc_jp);
        LinearLayout ll_speed_bg = (LinearLayout) findViewById(R.id.ll_speed_bg);
        // Each mode shows its own metric blocks. Mode 3 also reveals the paddle and extra rows and
        // hides the speed block.
        if (getInt("tap_run") == 1) {
            ll_tp.setVisibility(View.GONE);
            ll_bp.setVisibility(View.VISIBLE);
        } else if (getInt("tap_run") == 2) {
            ll_bp.setVisibility(View.GONE);
            ll_tp.setVisibility(View.VISIBLE);
        } else if (getInt("tap_run") == 3) {
            ll_tp.setVisibility(View.GONE);
            ll_bp.setVisibility(View.VISIBLE);
            tv_ps.setVisibility(View.VISIBLE);
            ll_hc_jp.setVisibility(View.VISIBLE);
            ll_speed_bg.setVisibility(View.GONE);

        }

        // The returned view is discarded.
        findViewById(R.id.play_romaing_main);
        uiHandler.postDelayed(refreshRunnable, 1000);

        changeSpeed = (TextView) findViewById(R.id.show_changeSpeed);

        backView = (TextView) findViewById(R.id.video_comeback);
        tvBpData = (TextView) findViewById(R.id.tv_bp_data);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyActivity();
            }
        });
        twoDecimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        oneDecimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        loadData();

        speedText = (TextView) findViewById(R.id.roamingSpeed);
        distanceText = (TextView) findViewById(R.id.roamingDistance);
        calorieText = (TextView) findViewById(R.id.roamingCalorie);
        heartRateText = (TextView) findViewById(R.id.roaming_heartbeat);
        timeText = (TextView) findViewById(R.id.roamingTime);
        tpText = (TextView) findViewById(R.id.roamingTp);
        v_xlp = (TextView) findViewById(R.id.Frequency);

        // Shown while either player reports buffering.
        loadingDialog = ConnectStatus.createLoadingDialog(PlayActivity.this, "正在努力加载中---");
        // getExtras must be non-null here. Only "url" and "audio" are kept.
        getIntent().getExtras().getString("imgurl");
        getIntent().getExtras().getString("name");
        getIntent().getExtras().getString("title");
        videoUrl = getIntent().getExtras().getString("url");
        audioUrl = getIntent().getExtras().getString("audio");
        getIntent().getExtras().getInt("dataType");
        // The callback is registered once per activity instance.
        if (surfaceView == null) {
            surfaceView = (SurfaceView) findViewById(R.id.video_SurfaceView);
            surfaceView.getHolder().addCallback(PlayActivity.this);
        }
    }

    /**
     * Removing first means the post from onCreate and this post never run as two loops.
     */
    @Override
    public void onResume() {
        super.onResume();
        uiHandler.removeCallbacks(refreshRunnable);
        uiHandler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * The stats loop stops while the activity is not visible, so no seconds are counted then.
     */
    @Override
    public void onStop() {
        super.onStop();
        uiHandler.removeCallbacks(refreshRunnable);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    //播放视频
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // A player is created only once. A later surfaceCreated reuses it, opening the video again
        // (surfaceDestroyed closed it) with a new audio player, so both start again in step.
        if (ldMediaPlayer == null) {
            if (getInt("changeSpeed") == 0) {
                ldMediaPlayer = new LDMediaPlayer(holder.getSurface(), this, false);
                initMediaPlayer();

                Log.i("ddd","====++++");
            }else {
                ldMediaPlayer = new LDMediaPlayer(holder.getSurface(), this, false);
                initMediaPlayer();
            }
            // The audio player is built before the video opens, so both begin preparing together.
            ldMediaPlayer.OpenDataSource(videoUrl);

        } else {
            initMediaPlayer();
            ldMediaPlayer.OpenDataSource(videoUrl);
        }
    }

    /**
     * Passes the new surface size to the player so the video keeps its layout.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (ldMediaPlayer != null) {
            ldMediaPlayer.surfaceChanged(format, width, height);
        }
    }

    /**
     * Releases the audio player and clears the readiness flags, so the handler cannot start
     * playback until both streams prepare again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (ldMediaPlayer != null) {
            ldMediaPlayer.surfaceDestroyed();
            surfaceReady = false;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPrepared = false;
        }
        playbackReady = false;
    }

    public final void initMediaPlayer() {

        try {
            // With an empty or null audio URL, mediaPlayer stays null and there is no audio to
            // wait for, so mediaPrepared is set at once and the video alone sets playbackReady.
            if (!TextUtils.isEmpty(audioUrl)) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Whichever stream prepares second sets playbackReady. Here that happens
                        // when the video was already ready; otherwise OnPrepared sets it later.
                        mediaPrepared = true;
                        if (mediaPrepared && surfaceReady) {
                            if (show_loading != null && show_loading.isShowing()) {
                                show_loading.dismiss();
                            }
                            playbackReady = true;
                        }
                    }

                });

                // An audio buffering start pauses both players, so the video does not run ahead of
                // the sound.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:  //=701开始缓存
                                loadingDialog.show();
                                buffering = true;
                                if (ldMediaPlayer != null && ldMediaPlayer.IsPlaying()) {
                                    ldMediaPlayer.PausePlay();
                                    mediaPlayer.pause();
                                }
                                break;
                            // The end of buffering only clears the flag. The handler's next tick
                            // restarts playback when the user is moving.
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:    //702停止缓存
                                loadingDialog.dismiss();
                                buffering = false;

                                break;
                        }
                        return true;
                    }

                });
                // The audio loops to match the video, which OnCompletion restarts.
                mediaPlayer.setLooping(true);

            } else {
                mediaPrepared = true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * The toast is followed by message 1, which the handler's switch does not act on.
     */
    @Override
    public void OnError(int code, String str) {
        toast("视频播放出错，请检查您的网络环境是否存在问题");
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * surfaceReady is set only when the first argument is 3. With "changeSpeed" 0 it also waits
     * for the audio; otherwise it only dismisses show_loading.
     */
    @Override
    public void OnPrepared(int iVideoWidth, int iVideoHeight) {
        if (iVideoWidth != 1 && iVideoWidth == 3) {

            surfaceReady = true;
            if (getInt("changeSpeed") == 0) {
                if (mediaPrepared && surfaceReady) {
                    if (show_loading != null && show_loading.isShowing()) {
                        show_loading.dismiss();
                    }
                    playbackReady = true;
                }
            }else {
                if (show_loading != null && show_loading.isShowing()) {
                    show_loading.dismiss();
                }
            }

        }
    }

    /**
     * Starts the video again when it ends, so it loops like the audio.
     */
    @Override
    public void OnCompletion() {
        if (ldMediaPlayer != null) {
            ldMediaPlayer.StartPlay(true);
        }
    }

    /**
     * Code 1 begins buffering and pauses the audio. Code 2 ends it and resumes the audio, but only
     * if the video is already playing, which keeps the two in step.
     */
    @Override
    public void OnCacheBuff(int i) {
        if (i == 1) {
            loadingDialog.show();
            buffering = true;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } else if (i == 2) {
            loadingDialog.dismiss();
            buffering = false;

            if (mediaPlayer != null && (!mediaPlayer.isPlaying()) && ldMediaPlayer.IsPlaying()) {
                mediaPlayer.start();

            }
        }
    }
}
