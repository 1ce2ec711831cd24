/*
 * Plays the video at the "gaoqingurl" intent extra through MediaLogic, which does the playback
 * work. onCreate shows MediaLogic's loading view, gives it the URL and the surface view, and
 * registers it as the surface holder's callback. The activity then forwards its pause, restart,
 * stop and destroy events to MediaLogic.
 */
package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.logic.packaging.MediaLogic;

public class PlayLiveBackVideoActivity extends ConnectStatus {
	public static String ReceiveFalg = "1";

	public String videoUrl;
	public boolean mediaReady = true;
	public MediaLogic mediaLogic;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_live_back_video);
		Bundle bundle = this.getIntent().getExtras();
		this.videoUrl = bundle.getString("gaoqingurl");
		View vis_vt = this.findViewById(R.id.video_back);
		vis_vt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destroyActivity();
			}
		});

		
		mediaLogic = new MediaLogic(this,2);
		mediaLogic.mLoadingView.show();
		mediaLogic.playUrl = videoUrl;
		mediaLogic.surfaceView = (SurfaceView) findViewById(R.id.play_video_SurfaceView);
		mediaLogic.surfaceHolder = mediaLogic.surfaceView.getHolder();
		// Registering MediaLogic as the holder's callback lets it react when the surface is
		// created, changed or destroyed.
		mediaLogic.surfaceHolder.addCallback(mediaLogic);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaLogic.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the activity through destroyActivity, and the event is still passed on
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.destroyActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mediaLogic!=null){
			mediaLogic.onPause();
		}
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		mediaLogic.onRestart();
		if(!mediaReady){
			mediaReady = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mediaLogic.onStop();
	}
}
