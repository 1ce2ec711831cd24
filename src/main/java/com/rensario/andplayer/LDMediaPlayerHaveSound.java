/*
 * Plays video with sound through an Android MediaPlayer drawn on the given Surface, as one
 * ILDMediaPlayer implementation. The constructor builds the player and registers this object as
 * its prepared, info, completion and error listener. Those callbacks become Messages sent to the
 * supplied Handler, with an LDMediaPlayer.MediaEventID code in what and a detail in arg1. OpenFile
 * sets the source and starts asynchronous preparation, and CloseFile stops and resets the player.
 */
package com.rensario.andplayer;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import java.io.IOException;

public class LDMediaPlayerHaveSound  implements ILDMediaPlayer, OnPreparedListener,
														OnInfoListener, OnCompletionListener, 
														OnErrorListener, OnBufferingUpdateListener
{
	public String 			_szFileName ;
	public MediaPlayer 	_medPlayer;
	public boolean 		_IsOpen = false;
	public int				_nReViewPos = -1;
	public Handler 		_mainHandler;
	
	public LDMediaPlayerHaveSound(Surface surface, Handler handel){
		_mainHandler = handel;
		
		_medPlayer = new MediaPlayer();
		_medPlayer.setSurface(surface);
		_medPlayer.setScreenOnWhilePlaying(true);
		_medPlayer.setOnPreparedListener(this);
		_medPlayer.setOnInfoListener(this);
		_medPlayer.setOnCompletionListener(this);
		_medPlayer.setOnErrorListener(this);
	}
	public static ILDMediaPlayer CreateInstance(Surface surface, Handler handel){
		return new LDMediaPlayerHaveSound(surface, handel);
	}

	/**
	 * Posts to the Handler's own looper thread, so listener events reach the event receiver there
	 * rather than on the player's callback thread; LDMediaPlayer's handler reads only what, arg1
	 * and obj, so arg2 goes unused there.
	 */
	private void SendMsgToMainHandler(int nID, int nParam1, int  nParam2, Object obj){
		if (_mainHandler == null)
			return;
		
		Message	msg;
		msg=new Message();
		msg.what=nID;
		msg.arg1=nParam1;
		msg.arg2=nParam2;
		msg.obj = obj;
		_mainHandler.sendMessage(msg);
	}
	/**
	 * stop and then reset return MediaPlayer to Idle, so ReView can call setDataSource again. With
	 * IsOver false no ReView follows, and the MediaPlayer is released.
	 */
	@Override
	public void 	CloseFile(boolean IsOver) {
		// Cleared first so IsOpen reports closed even while the stop and reset calls run.
		_IsOpen = false;
		_medPlayer.stop();
		_medPlayer.reset();	
		if (!IsOver) _medPlayer.release();
	}
	@Override
	public int 		GetCurPos() {
		// Position in milliseconds as reported by MediaPlayer.
		return _medPlayer.getCurrentPosition();
	}
	@Override
	public int 		GetDuration() {
		return _medPlayer.getDuration();
	}
	@Override
	public int 		GetMediaInfo(int nCmd) {
		// Gives 0 for every nCmd.
		return 0;
	}
	@Override
	public boolean 	IsOpen() {
		return _IsOpen;
	}
	@Override
	public boolean 	IsPlaying() {
		return 	_medPlayer.isPlaying();
	}
	@Override
	public boolean 	OpenFile(String szFileName) {
		try {
			_szFileName = szFileName;
			_medPlayer.setDataSource(_szFileName);
			// Prepared with Begin is sent before preparation starts; the matching End comes from
			// onPrepared once prepareAsync finishes.
			SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_Prepared, ILDMediaPlayerEvent.PreparedEventID_Begin, 0, null);
			_medPlayer.prepareAsync();
			// Set as soon as preparation is queued, not when it ends; if any step throws, the
			// method returns false and _IsOpen keeps its old value.
			_IsOpen = true;
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public void 	PausePlay() {
		_medPlayer.pause();
	}
	@Override
	public boolean 	ReView() {
		try {
			// reset brings the player back to Idle so the stored file name can be set again;
			// prepare here is synchronous, so start only runs on a ready player.
			_medPlayer.reset();	
			_medPlayer.setDataSource(_szFileName);
			_medPlayer.prepare();
			_medPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is true whatever happens; a step that throws is printed and the steps after
		// it are skipped.
		return true;
	}
	@Override
	public void 	SetPos(int pos) {
		// Position in milliseconds, the same unit SetPos takes in LDMediaPlayer.
		_medPlayer.seekTo(pos);
	}
	@Override
	public void 	SetSpeed(float lSpeed) {
		
	}
	@Override
	public boolean 	StartPlay(boolean IsPlayFromBegin) {
		if(IsPlayFromBegin)
			_medPlayer.seekTo(0);
		_medPlayer.start();
		// Always false; LDMediaPlayer.StartPlay ignores this value and returns true.
		return false;
	}
	

	@Override
	public void onPrepared(MediaPlayer mp) {
		SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_Prepared, ILDMediaPlayerEvent.PreparedEventID_End, 0, null);
	}
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Only the buffering start and end codes are passed on, as CacheBuff events with Begin or
		// End in arg1; any other code is dropped but still counted as handled.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:	/*Cache Is Start*/
			SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_CacheBuff, ILDMediaPlayerEvent.CacheBuffEventID_Begin, 0, null);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:		/*Cache Is End*/
			SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_CacheBuff, ILDMediaPlayerEvent.CacheBuffEventID_End, 0, null);
			break;
		}
		return true;
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_Complete, 0, 0, null);
	}

	@Override
	public boolean onError(MediaPlayer mp, int nParam, int extra) {
		// The player's what code goes out as nParam, extra is not passed, and the message text is
		// fixed; returning true tells MediaPlayer the error was handled, so it does not also call
		// onCompletion.
		SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_Error, nParam, 0, "MediaPlayer error !!");
		return true;
	}
	
	
}
