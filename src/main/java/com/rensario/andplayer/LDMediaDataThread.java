/*
 * Plays a media source through a native library and a MediaCodec, using two worker threads. The
 * public methods only write a command into the one-slot SControlMsg mailbox, which a control
 * thread polls. That thread runs open, play, pause, seek, speed and close against LDMediaNative
 * and, when idle, refreshes position and cache state, posting events to the main Handler. Once the
 * decoder exists, a feed thread fills its input buffers from the native side until end of stream
 * or interrupt, then stops and releases it. OpenFile must come first, because commands sent
 * earlier are dropped.
 */
package com.rensario.andplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class LDMediaDataThread implements ILDMediaPlayer {
	public SControlMsg _ControlMsg;
	public LDMediaNative _netiveObj;
	
	public long _lnCurPos;
	public long _lnDuration;  
	/**
	 * Speed in thousandths, so 1000 is normal speed; SetSpeed(1.5f) stores 1500, and the control
	 * thread divides it back to 1.5.
	 */
	public int _lnCurSpeed = 1000;
	
	public boolean _bIsPlaying = false;
	public boolean _bIsOpen = false;
	/**
	 * Set after a successful open. CloseFile clears it unless asked to keep it, and ReView does
	 * nothing while it is false.
	 */
	public boolean _bIsOpenReView = false;
	public boolean _bIsCacheBuffing;
		
	public Surface _surface;
	public Handler _mainHandler;
		
	public String _OpenFileSource;
	public Thread _ControlTh;
	
	public MediaCodec _decoder;
	public ByteBuffer[] _inputBuffers;
	public ByteBuffer[] _outputBuffers;
	
	public int[] _mediaInfo;
	public int _nFps;

	/**
	 * Holds a single pending command, so a command sent before the control thread has read the
	 * previous one replaces it. An ID of 0 means no command.
	 */
	public class SControlMsg {
		public static final int SCM_EventID_OpenFile = 1;
		public static final int SCM_EventID_CloseFile = 2;
		public static final int SCM_EventID_StartPlay = 3;
		public static final int SCM_EventID_PausePlay = 4;
		public static final int SCM_EventID_SetSpeed = 5;
		public static final int SCM_EventID_SetPos = 6;
		
		public int nControlID;
		public int nParam;
	}
	
	public LDMediaDataThread(Surface surface,Handler handler) {
		_surface = surface;
		_mainHandler = handler;
		_lnDuration = 0;  
		_lnCurPos = 0;	
		_netiveObj = new LDMediaNative();
	}
	
	public static ILDMediaPlayer CreateInstance(Surface surface,Handler handler) {
		return new LDMediaDataThread(surface,handler);
	}
	
	private void SendControlMsg(int nControlID, int nParam) {
		if (_ControlMsg == null) return;
		
		synchronized (_ControlMsg) {
			_ControlMsg.nControlID = nControlID;
			_ControlMsg.nParam = nParam;
		}
	}
	

	@Override
	public void CloseFile(boolean bIsKeepReView) {
		 
		SendControlMsg(SControlMsg.SCM_EventID_CloseFile,(bIsKeepReView == true) ? 1:0);
		
		// Blocks the caller, polling every 10 ms, until the control thread's close has cleared
		// _bIsOpen.
		while (_bIsOpen) {
			Sleep(10);
		}
	}

	public ByteBuffer GetCurFrameBuffer() {
		return _outputBuffers[0];
	}


	@Override
	public int GetDuration() {
		return (int)_lnDuration;
	}
	
	@Override
	public int GetCurPos() {
		return (int)_lnCurPos; 
	}

	@Override
	public int GetMediaInfo(int nInfoIndex) {
		// Filled by the control thread after a successful open, with Media_Max entries.
		return _mediaInfo[nInfoIndex];
	}

	@Override
	public boolean IsOpen() {
		return _bIsOpen;
	}

	@Override
	public boolean IsPlaying() {
		return _bIsPlaying;
	}

	@Override
	public boolean OpenFile(String szSourse) {
		
		_OpenFileSource = szSourse;
		_lnDuration = 0;  
		_lnCurPos = 0;
		_bIsCacheBuffing = false;
		_bIsPlaying = false;
		
		// Each open gets a fresh mailbox and control thread. The mailbox must exist before the
		// thread starts, because its loop locks on it. The method returns true at once; success or
		// failure arrives later as Prepared and Error messages.
		_ControlMsg = new SControlMsg();
		if (_ControlTh != null) _ControlTh.interrupt();
		_ControlTh = new Thread(new MyControlThread());
		_ControlTh.start();
		
		SendControlMsg(SControlMsg.SCM_EventID_OpenFile,0);
		
		return true;
	}

	@Override
	public void PausePlay() {
		SendControlMsg(SControlMsg.SCM_EventID_PausePlay,0);
	}

	@Override
	public boolean ReView() {
		
		if (_OpenFileSource == null) return false;
		// Unlike OpenFile, this keeps position and play state, so the open handler seeks back to
		// _lnCurPos and resumes play if _bIsPlaying was set.
		if (_bIsOpenReView == false) return true;
		_lnDuration = 0;  
		_bIsCacheBuffing = false;
		
		_ControlMsg = new SControlMsg();
		if (_ControlTh != null) _ControlTh.interrupt();
		_ControlTh = new Thread(new MyControlThread());
		_ControlTh.start();
		
		SendControlMsg(SControlMsg.SCM_EventID_OpenFile,0);
		
		return true;
	}

	@Override
	public void SetPos(int nPos) {
		SendControlMsg(SControlMsg.SCM_EventID_SetPos,nPos);
	}

	@Override
	public void SetSpeed(float lfSpeed) {
		
		_lnCurSpeed = (int)(lfSpeed*1000);
		SendControlMsg(SControlMsg.SCM_EventID_SetSpeed,_lnCurSpeed);

	}
	
	

	@Override
	public boolean StartPlay(boolean bIsRender) {

		// A value of 1 makes the control thread create the decoder first, or rewind to 0 if the
		// decoder already exists.
		SendControlMsg(SControlMsg.SCM_EventID_StartPlay,(bIsRender == true) ? 1:0);
		
		return true;
	}
	
	public void Sleep(int nTime) {
		try {
			Thread.sleep(nTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Kept set, so that the control thread's loop sees it and ends.
			Thread.currentThread().interrupt();
		}
		
	}
	
	// nMsgID : 0 错误, 1 播放到文件尾, 2 准备状态, 4 缓冲状态
	private void SendMsgToMainHandler(int nMsgID,int arg1, int arg2, Object obj) {
		if (_mainHandler == null) return;
		
		Message msg = new Message();
		msg.what = nMsgID;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		_mainHandler.sendMessage(msg);
	}
	
	public class MyPlayerThreadProcess implements Runnable {

		@Override
		@SuppressLint("InlinedApi")
		public void run() {
			int inputBufIndex;
			int nBuffFilledLen;
            
         	if (_netiveObj == null || _decoder == null) return;
         	
         	_netiveObj.RenderBegin();
			
			while (!Thread.interrupted()) {
				// Waits up to 1000 microseconds for a free input buffer; a negative index means
				// none is free yet, so the loop tries again.
				inputBufIndex = _decoder.dequeueInputBuffer(1000);
				if (inputBufIndex < 0) continue;
				
				nBuffFilledLen = _netiveObj.FillInputBuff(_inputBuffers[inputBufIndex]);
				
				// A negative fill ends the stream and the loop. The native wrapper also returns -1
				// once PrepareClose has cleared the handle.
				if (nBuffFilledLen < 0) {
					Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
					_decoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					break;
				} else {
					_decoder.queueInputBuffer(
							inputBufIndex,
							0,
							nBuffFilledLen,
							0,
							0);
					_netiveObj.GotoNext();
				}
			}
			
			_netiveObj.RenderEnd();
			_decoder.stop();
			_decoder.release();
			// This null is the signal that the control thread's CloseFile waits for.
			_decoder = null;
			
			return;
		}
		
	}
	
	public class MyControlThread implements Runnable {
		public Thread _ProcessTh;
		
		public void CloseFile(boolean bIsKeepReView) {
			// Order matters: interrupt the feed thread, clear the native handle so any further
			// fill returns -1, wait for the decoder to be released, and only then report closed.
			if (_ProcessTh != null) _ProcessTh.interrupt();
			Sleep(10);
			_netiveObj.PrepareClose();
			while (_decoder != null)
			{
				Sleep(10);
			}
			_netiveObj.CloseFile();
			if (!bIsKeepReView) _bIsOpenReView = false;
			// Cleared last, so the caller's CloseFile returns only after the teardown above.
			_bIsOpen = false;
		}
		
		public boolean OpenDataSource() {
			if (_OpenFileSource == null || _surface == null) return false;
			if (_netiveObj.OpenDataSourse(_OpenFileSource) == false) return false;
			
			_nFps = _netiveObj.GetMediaInfo(LDMediaPlayer.MediaInfo.Media_Fps);
			// Only a frame rate from 1 to 99 is accepted: 25 passes, while 0 or 120 fails the
			// open.
			if (_nFps <=0 || _nFps >= 100) return false;
			
			return true;
		}
		
		public void StartRender() {
			// The decoder and feed thread are created once per open; later calls only rewind the
			// native position to 0.
			if (_decoder == null) {
				_decoder = _netiveObj.CreateCodec(_surface);
				if (_decoder == null) return;
			
				_decoder.start();

				_inputBuffers = _decoder.getInputBuffers();
				_outputBuffers = _decoder.getOutputBuffers();
				
				_netiveObj.StartRender(_decoder);
				
				_ProcessTh = new Thread(new MyPlayerThreadProcess());
				_ProcessTh.start();
			}
			else _netiveObj.SetCurPos(0);
		}
		
		public void UpdatePos() {
			_lnCurPos = _netiveObj.GetCurPos();
			// The end is reported once a play: after it _bIsPlaying is false until the next StartPlay.
			if (_bIsPlaying && _netiveObj.IsPlayEnd()) {
				SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_Complete,0,0,null);
				_bIsPlaying = false;
			}
			// A cache reading above 1000 ends an active buffering episode. Otherwise, unless the
			// native side reports the cache finished, one Begin is sent and repeats are held back
			// until End. For example, 1200 sends End if buffering, and 500 sends Begin once.
			if (_netiveObj.GetCacheDual() > 1000) {
				if (_bIsCacheBuffing) {
					SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_CacheBuff,ILDMediaPlayerEvent.CacheBuffEventID_End,0,null);
					_bIsCacheBuffing = false;
				}
				return;
			}
			if (_netiveObj.IsCacheEnd()) return;
			if (_bIsCacheBuffing) return;
			
			_bIsCacheBuffing = true;
			SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_CacheBuff,ILDMediaPlayerEvent.CacheBuffEventID_Begin,0,null);
		}

		@Override
		public void run() {
			
			int nControlID;
			int nParam;
			
			while (!Thread.interrupted()) {
				// Reading and clearing the ID under the lock makes each command run once; an ID of
				// 0 falls to the default branch.
				synchronized(_ControlMsg) {
					nControlID = _ControlMsg.nControlID;
					nParam = _ControlMsg.nParam;
					_ControlMsg.nControlID = 0;
				}
				
				switch (nControlID) {
				case SControlMsg.SCM_EventID_OpenFile:
					{
						SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_Prepared,ILDMediaPlayerEvent.PreparedEventID_Begin,0,null);
						if (!OpenDataSource()) {
							SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_Error,-1,0,"Open File Error !!");
							// On failure, error -1 is posted, then a Prepared End whose obj is -1,
							// and _bIsOpen stays false.
							SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_Prepared,ILDMediaPlayerEvent.PreparedEventID_End,0,-1);
							break;
						}
						
						StartRender();
						
						_lnDuration = _netiveObj.GetMediaInfo(LDMediaPlayer.MediaInfo.Media_TotalTimeMS);
						
						_mediaInfo = new int[LDMediaPlayer.MediaInfo.Media_Max];
						for (int i=0;i<LDMediaPlayer.MediaInfo.Media_Max;i++) {
							_mediaInfo[i] = _netiveObj.GetMediaInfo(i);
						}
						
						SendMsgToMainHandler(LDMediaPlayer.MediaEventID.MediaEventID_Prepared,ILDMediaPlayerEvent.PreparedEventID_End,0,null);
						_bIsOpen = true;
						_bIsOpenReView = true;
						
						// Reapplies the position, play state and speed kept from before; this is
						// how ReView resumes where playback was.
						if (_lnCurPos > 0) _netiveObj.SetCurPos((int)_lnCurPos);
						if (_bIsPlaying) _netiveObj.StartPlay();
						
						if (_lnCurSpeed != 1000) _netiveObj.SetSpeed(_lnCurSpeed/1000.0F);
					}
					break;
				case SControlMsg.SCM_EventID_CloseFile:
					CloseFile(nParam == 1);
					return;
				case SControlMsg.SCM_EventID_StartPlay:
					_bIsPlaying = true;
					if (nParam == 1) StartRender();
					_netiveObj.StartPlay();
					break;
				case SControlMsg.SCM_EventID_PausePlay:
					_bIsPlaying = false;
					_netiveObj.Pause();
					break;
				case SControlMsg.SCM_EventID_SetSpeed:
					_netiveObj.SetSpeed(nParam/1000.0F);
					break;
				case SControlMsg.SCM_EventID_SetPos:
					_netiveObj.SetCurPos(nParam);
					break;
				default:
					// Idle tick: while a file is open, position and cache state are refreshed,
					// with a 1 ms sleep between polls.
					if (_bIsOpen) this.UpdatePos();
					Sleep(1);
				}
			}
		}
		
	}
	
}
