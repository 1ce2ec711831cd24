/*
 * Plays a looping workout video alongside a separate looping audio track, and overlays live
 * exercise figures for one of three modes chosen by the stored "tap_run" value. onCreate picks
 * local or remote sources, shows the panels for the mode and schedules tickTask. Every second,
 * tickTask copies or accumulates figures from GuideActivity's static fields and sends message 80
 * to uiHandler. uiHandler then sets the video rate from the current speed, keeps the audio in step
 * with the video, and writes the figures into the views. The players are prepared when the surface
 * appears and released when it goes or the activity is destroyed.
 */
package com.selvilix.activity.mainpage;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvilix.activity.adapter.entity.DataCentebean;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.NetworkDataRequestUtils;
import com.selvilix.utils.ToolsUtil;
import com.selvilix.utils.TransformDataUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 在线教练-视频播放的页面
 *
 */
public class PlayDemoActivity extends ConnectStatus implements SurfaceHolder.Callback{
	/**
	 * These are the remote addresses from the "url" and "audio" intent extras. videoPath and
	 * audioPath hold what is actually played, which is a local copy when one is reported.
	 */
	public String videoUrl;
	public String audioUrl;
	public SurfaceView videoSurface;
	public SurfaceHolder videoHolder;
	public MediaPlayer videoPlayer;
	public MediaPlayer voicePlayer;
	public TextView comebackView,roamingTpView,frequencyView;
	public String videoPath;
	public String audioPath;
	public TextView speedView,distanceView,calorieView;

	/**
	 * Mode 2 figures such as sportTime, distance_h, totalConsume, maxSpeed and totalHeartbeat
	 * start from DataCentebean in loadData and then grow once per tick.
	 */
	public int sportTime = 0;
	public double distance_h = 0;
	public double heartbeat = 0;
	public int speed = 0; // 实时速度
	public int tp = 0;
	// 配速
	public double pace = 0;
	// 持续时间
	public int duration = 0;
	// 行驶距离
	public double distance = 0;
	//水平机Km/h
	public double speedHorizontal = 0;
	public String consumeText;// 消耗
	// 平均配速
	public double averagePace = 0;
    //桨频
	public int paddleFrequency  = 0 ;

	public double totalConsume,  maxHeartbeat;
	public double totalHeartbeat, maxSpeed;
	public int heartRate = 0;
	public int calorie = 0;
	public DecimalFormat twoDecimalFormat, oneDecimalFormat;

	public TextView timeView, paceView, heartbeatView;
	/**
	 * This is the mode 1 speed, kept as a double, unlike the int speed used in mode 2.
	 */
	public double rawSpeed=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_romaing);
		this.videoUrl = this.getIntent().getExtras().getString("url");
		this.audioUrl = this.getIntent().getExtras().getString("audio");
        LinearLayout llTp = (LinearLayout) findViewById(R.id.ll_tp);//跑步机
		LinearLayout llBp = (LinearLayout) findViewById(R.id.ll_bp);//划船机和动感单车
		TextView tv_ps = (TextView)findViewById(R.id.tv_ps);
		LinearLayout ll_hc_jp = (LinearLayout)findViewById(R.id.ll_hc_jp);
		LinearLayout ll_max=(LinearLayout)findViewById(R.id.ll_speed_bg);
		// Modes 1 and 3 show the ll_bp panel and mode 2 shows the ll_tp panel. Mode 3 also shows
		// tv_ps and ll_hc_jp and hides ll_speed_bg. Any other value leaves the layout as inflated.
		if(getInt("tap_run") == 1 ){
			llTp.setVisibility(View.GONE);
			llBp.setVisibility(View.VISIBLE);
		}else if(getInt("tap_run") == 2 ){
			llBp.setVisibility(View.GONE);
			llTp.setVisibility(View.VISIBLE);
		}else if(getInt("tap_run") == 3 ){//划船机
			llTp.setVisibility(View.GONE);
			llBp.setVisibility(View.VISIBLE);
			tv_ps.setVisibility(View.VISIBLE);
			ll_hc_jp.setVisibility(View.VISIBLE);
			ll_max.setVisibility(View.GONE);

		}
		// The first tick runs one second later, after the views below have been found. From then
		// on tickTask reposts itself.
		uiHandler.postDelayed(tickTask, 1000); // 每秒一次，定时获取数据
        TextView  show_changeSpeed = (TextView)findViewById(R.id.show_changeSpeed);
		comebackView = (TextView) this
				.findViewById(R.id.video_comeback);
		paceView = (TextView) findViewById(R.id.tv_bp_data);
		comebackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				destroyActivity();
			}
		});
		//初始化
		twoDecimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		oneDecimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		// Restores the stored totals before the first tick adds to them.
		loadData();
		speedView = (TextView) findViewById(R.id.roamingSpeed);
		distanceView = (TextView) findViewById(R.id.roamingDistance);
		calorieView = (TextView)findViewById(R.id.roamingCalorie);
		heartbeatView = (TextView)findViewById(R.id.roaming_heartbeat);
		timeView = (TextView)findViewById(R.id.roamingTime);
		roamingTpView = (TextView)findViewById(R.id.roamingTp);
		frequencyView= (TextView)findViewById(R.id.Frequency);
		// isVideoExist is used as returning a local path or an empty string. On empty, playback
		// uses the remote URL while downLoadVideo fetches it.
		String videoUrl1 = NetworkDataRequestUtils.isVideoExist(this,
				this.videoUrl);
		if(TextUtils.isEmpty(videoUrl1)){
			videoPath = this.videoUrl;
			NetworkDataRequestUtils.downLoadVideo(this, videoPath);
		}
		else{
			videoPath = videoUrl1;
		}
		String audioPath1 = NetworkDataRequestUtils.isVideoExist(this,
				this.audioUrl);
		if(TextUtils.isEmpty(audioPath1)){
			audioPath = this.audioUrl;
			NetworkDataRequestUtils.downLoadVideo(this, audioPath);
		}
		else{
			audioPath = audioPath1;
		}
		videoSurface = (SurfaceView) findViewById(R.id.video_SurfaceView);
		videoHolder = videoSurface.getHolder();
		videoHolder.addCallback(this);
		// The player gets its source here but is prepared only in surfaceCreated, once a surface
		// exists.
		videoPlayer = new MediaPlayer();
		try {
			videoPlayer.setDataSource(videoPath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Copies the stored totals from DataCentebean's static fields into this activity, so the mode
	 * 2 counters continue from them.
	 */
	public void loadData() {
		sportTime = DataCentebean.cruiseSportTime;
		distance_h = DataCentebean.cruiseDistance;
		totalConsume = DataCentebean.cruiseConsume;
		Long sportBeginTime = DataCentebean.cruiseSportBeginTime;
		totalHeartbeat = DataCentebean.cruiseSportHeartbeat;
		maxSpeed = DataCentebean.cruiseSportMaxSpeed;
		maxHeartbeat = DataCentebean.cruiseSportMaxHeartbeat;
	}
    //处理UI界面的展示
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each tick sends message 80. All playback and UI work here runs only while
			// checkNetWork reports a connection.
			case 80:
				if (checkNetWork()) {
					// With changeSpeed at 0, the video rate follows the machine speed and the
					// audio is started or paused to match whether the video is playing. At 1, both
					// players are just started and the rate is left as it is.
					if (getInt("changeSpeed") == 0) {
						if (videoPlayer != null) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 只有23版本，以上才能用setPlaybackParams
								if(getInt("tap_run")==2){
									// The rate is speed times 0.07, so a speed of 10 gives a rate
									// of 0.7.
									float p = speed * (float)0.07;
									videoPlayer.setPlaybackParams(new PlaybackParams().setSpeed(p));
								 if (voicePlayer != null && videoPlayer.isPlaying()) {
										voicePlayer.start();
									} else if (voicePlayer != null) {
										voicePlayer.pause();
									}
								}else if(getInt("tap_run")==1){

                                	// Modes 1 and 3 use a factor of 0.11, so a rawSpeed of 10
                                	// gives a rate of 1.1.
                                	float p=(float)rawSpeed * (float)0.11;
									videoPlayer.setPlaybackParams(new PlaybackParams().setSpeed(p));
									if (voicePlayer != null && videoPlayer.isPlaying()) {
										voicePlayer.start();
									} else if (voicePlayer != null) {
										voicePlayer.pause();
									}
								}else if(getInt("tap_run")==3){
									float p=(float)speedHorizontal * (float)0.11;
									videoPlayer.setPlaybackParams(new PlaybackParams().setSpeed(p));
									if (voicePlayer != null && videoPlayer.isPlaying()) {
										voicePlayer.start();
									} else if (voicePlayer != null) {
										voicePlayer.pause();
									}
								}

							}
						}
					} else if (getInt("changeSpeed") == 1) {
						if (videoPlayer != null) {
							videoPlayer.start();
						}
						if (voicePlayer != null) {
							voicePlayer.start();
						}
					}
					// Only modes 1 and 2 show a speed here. Every other mode shows 0.0, and mode 3
					// shows its paddleFrequency in frequencyView instead.
					if (speedView != null) {
						if(getInt("tap_run")==2) {
							speedView.setText(oneDecimalFormat.format(speed)); //km/h
						}
						else if(getInt("tap_run")==1){
							speedView.setText(oneDecimalFormat.format(rawSpeed)); //km/h
						}else{
							speedView.setText("0.0"); //km/h
						}
					}
					if(frequencyView !=null){
						if(getInt("tap_run")==3){
							frequencyView.setText(oneDecimalFormat.format(paddleFrequency));
						}else{
							frequencyView.setText("0.0");
						}
					}
					// Mode 2 shows its own accumulated distance_h. Modes 1 and 3 show the distance
					// copied in tickTask.
					if (distanceView != null) {
						if(getInt("tap_run")==2) {
							distanceView.setText("" + twoDecimalFormat.format(distance_h));
						}
						else if(getInt("tap_run")==1){
							distanceView.setText("" + twoDecimalFormat.format(distance));
						}
						else if(getInt("tap_run")==3) {
							distanceView.setText("" + twoDecimalFormat.format(distance));
						}
					}
					if (calorieView != null){
						if (getInt("tap_run") == 1){
							calorieView.setText(""+ calorie);
						}else if (getInt("tap_run") == 2){
							// Mode 2 shows the formatted total from tickTask, or 0.00 while none
							// has been formatted.
							if (consumeText != null){
								calorieView.setText(""+ consumeText);
							}else {
								calorieView.setText("0.00");
							}
						}else if (getInt("tap_run") == 3){
							calorieView.setText(""+ calorie);
						}
					}
					if (heartbeatView != null) {
						// A heart rate of zero or less shows as dashes.
						if (heartRate > 0){
							heartbeatView.setText("" + heartRate);
						}else {
							heartbeatView.setText("— —");
						}
					}
					if (timeView != null){
						// Modes 1 and 3 format GuideActivity's duration, while mode 2 formats its
						// own sportTime counter.
						if(getInt("tap_run") == 1 ){
							timeView.setText(ToolsUtil.getInstance(PlayDemoActivity.this)
									.timeConversion(duration));
						}else if(getInt("tap_run") == 2 ){
							 String timeToSec = TransformDataUtils.secToTime(sportTime);//转换时间
							timeView.setText(timeToSec);
						}else if(getInt("tap_run") == 3 ){
							timeView.setText(ToolsUtil.getInstance(PlayDemoActivity.this)
									.timeConversion(duration));
						}
					}

					if (roamingTpView != null){
						roamingTpView.setText(""+ tp);
					}

					// The pace, in decimal minutes, is printed as minutes and seconds, so a pace of
					// 5.5 shows as 5'30''. Current pace wins over average pace; both at zero show
					// dashes.
					if(pace > 0) {
						paceView.setText(TransformDataUtils.paceText(pace));
					} else if (averagePace > 0) {
						paceView.setText(TransformDataUtils.paceText(averagePace));
					} else {
						paceView.setText("— —");
					}

				} else {
					// Without a connection, no view or player is touched on this tick and a toast
					// reports the loss.
					toast("当前网络连接已断开");
					this.sendEmptyMessage(1);
				}
				break;
			}
		}
	};
	//运动的时候定时获取数据及初始化计时器
	public Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			// Each run updates the fields for the current mode, sends message 80 and reposts
			// itself one second later. The repost is inside the try block, so an exception stops
			// all further ticks.
			try {
				double tickDistance;
				if (getInt("tap_run") == 1) {
					rawSpeed=GuideActivity.speedM;
					duration = GuideActivity.duration;
					distance =  GuideActivity.distance;
					// A worked value is 1800 s over 6 giving 5.0. Modes 1 and 3 only copy values
					// from GuideActivity, while mode 2 accumulates its own time, distance and
					// calories. With no distance yet there is no pace.
					pace = distance > 0 ? duration / distance / 60 : 0;
					calorie =  GuideActivity.calorie;
					heartRate =  GuideActivity.heartRate;
				} else if (getInt("tap_run") == 2) {
					// The cast truncates GuideActivity.speedM, so 9.8 becomes 9.
					speed = (int) GuideActivity.speedM;
					Log.i("zhangsan" , "speed"+speed);
					tp = (int) GuideActivity.sTP;
					heartRate = GuideActivity.heartRate;
					// 运动时间累加
					sportTime++;
					heartbeat=ReadHeartBeat();
					// 与历史记录对比，取得最大速度与最大心率
					if (speed > maxSpeed) {
						maxSpeed = speed;
					}
					if (heartbeat > maxHeartbeat) {
						maxHeartbeat = heartbeat;
					}
					// 总心率
					totalHeartbeat = (heartbeat + totalHeartbeat);
					// Multiplying by 0.2777… and dividing by 1000 is the same as dividing by 3600.
					// With one tick per second, a speed of 36 therefore adds 0.01 to distance_h.
					tickDistance = (speed * 0.2777777777777778d / 1000.0d);
					distance_h += tickDistance;
					double ex = 0.0d;
					// The cap at 50 affects only the band lookup below, because maxSpeed and the
					// distance step above already used the uncapped value.
					if (speed > 50) {
						speed = 50;
					}
					// Each band adds a fixed amount per tick. For example, a speed of 20 falls in
					// the band above 19 and up to 23 and adds 0.05.
					if (speed == 0.0d) {
						ex = 0.0d;
					} else if (speed > 0 && speed <= 10) {
						ex = 0.02;
					} else if (speed > 10 && speed <= 15) {
						ex = 0.03;
					} else if (speed > 15 && speed <= 19) {
						ex = 0.04;
					} else if (speed > 19 && speed <= 23) {
						ex = 0.05;
					} else if (speed > 23 && speed <= 27) {
						ex = 0.06;
					} else if (speed > 27 && speed <= 31) {
						ex = 0.07;
					} else if (speed > 31 && speed <= 36) {
						ex = 0.08;
					} else if (speed > 36) {
						ex = 0.09;
					}
					// 总消耗
					consumeText = twoDecimalFormat.format(ex + totalConsume);
					// Parsing the two-decimal text back keeps totalConsume equal to what is shown.
					// For example, 1.23 + 0.05 becomes "1.28" and then 1.28.
					totalConsume = Double.valueOf(consumeText);
				} else if (getInt("tap_run") == 3) {
					averagePace = GuideActivity.averagePace;
					duration = GuideActivity.duration;
					// 行驶距离
					distance = (GuideActivity.distance) / 1000.0;
					calorie = GuideActivity.calorie;
					// 心率
					heartRate = GuideActivity.heartRate;
					//水平机km/h
					speedHorizontal  = GuideActivity.speedH;
					//桨频
					paddleFrequency = GuideActivity.paddleFrequency;

				}
				uiHandler.sendEmptyMessage(80);
				uiHandler.postDelayed(this, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removing the pending tick stops the once-a-second updates before the activity is closed.
		uiHandler.removeCallbacks(tickTask);
		destroyActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("sansan", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the video is paused here. With changeSpeed at 0, the next tick also pauses the
		// audio, because the audio mirrors the video's playing state.
		videoPlayer.pause();
		Log.i("sansan", "onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the tick here means no further message 80 tries to drive the players once they
		// are released below.
		uiHandler.removeCallbacks(tickTask);
		if (videoPlayer != null) {
			videoPlayer.stop();
			videoPlayer.release();
			videoPlayer = null;
		}
		if (voicePlayer != null) {
			voicePlayer.stop();
			voicePlayer.release();
			voicePlayer = null;
			Log.i("sansan", "onDestroy");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("sansan", "onStart");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// This resumes the existing video player. After surfaceDestroyed, that player is null and
		// surfaceCreated builds a new one instead.
		if (videoPlayer != null) {
			videoPlayer.start();
		}
		Log.i("sansan", "onRestart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("sansan", "onStop");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The audio player is built only when an audio path exists. Starting and then pausing
			// it on prepare leaves it ready, and the tick decides when it actually runs.
			if(!TextUtils.isEmpty(audioPath)){
				voicePlayer = new MediaPlayer();
				voicePlayer.setDataSource(audioPath);
				voicePlayer.prepareAsync();
				voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						mp.pause();
					}
				});
				voicePlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer arg0, int percent) {
						Log.i("haha","====="+percent);
					}
				});
				voicePlayer.setLooping(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even if the audio setup above failed, so video still plays without sound. A
		// surface that comes back after surfaceDestroyed released the video player gets a new one.
		if (videoPlayer == null) {
			videoPlayer = new MediaPlayer();
			try {
				videoPlayer.setDataSource(videoPath);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		Surface surface = holder.getSurface();
		videoPlayer.setSurface(surface);
		videoPlayer.prepareAsync();
		// Starting and then pausing on prepare leaves the video paused at the start, so the tick
		// decides when it runs.
		videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				videoPlayer.pause();
				mp.setLooping(true);
			}
		});
		videoPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if(!mp.isPlaying()){
					Log.i("heihei", "正在加载中。。。。");
				}else{
					Log.i("heihei", "已加载。。。。");
				}
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Both players are released when the surface goes. They are nulled so that onDestroy skips
		// them, and a new surface makes them again.
		if (videoPlayer != null) {
			videoPlayer.stop();
			videoPlayer.release();
			videoPlayer = null;
			Log.i("sansan", "mediaPlayer");
		}
		if (voicePlayer != null) {
			voicePlayer.stop();
			voicePlayer.release();
			voicePlayer = null;
			Log.i("sansan", "voiceMediaPlayer");
		}
	}
}
