/*
 * Wraps the ldAndMediaPlayer native library around one native file handle, where 0 means no source
 * is open. OpenDataSourse sets the handle and caches the info array once. Every other method
 * checks the handle and, when it is 0, returns -1, 0, false or nothing instead of calling native
 * code. PrepareClose and CloseFile both reset the handle, so after either one, later calls give
 * those no-handle answers.
 */
package com.rensario.andplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;

public class LDMediaNative {
	public long _MediaFileHandle;
	
	public int[] _mediaInfo;
	
	static {
		// Loaded when the class is first used, before any native method can be called.
		System.loadLibrary("ldAndMediaPlayer");
	}
	
	public LDMediaNative() {
		_MediaFileHandle = 0;
	}
	
	public void CloseFile() {
		if (_MediaFileHandle == 0) return;
		
		CloseFile(_MediaFileHandle);
		_MediaFileHandle = 0;
	}
	
	public MediaCodec CreateCodec(Surface surface) {
		if (_MediaFileHandle == 0) return null;
		
		return CreateCodec(_MediaFileHandle,surface);
	}
	
	public int FillInputBuff(ByteBuffer inputByteBuff) {
		// The feed loop reads this -1 as end of stream.
		if (_MediaFileHandle == 0) return -1;
		
		return FillInputBuff(_MediaFileHandle, inputByteBuff);
	}
	
	public int GetCacheDual() {
		// With no handle this reports 0, which is below UpdatePos's threshold of 1000.
		if (_MediaFileHandle == 0) return 0;
		
		return GetCacheDual(_MediaFileHandle);
	}
	
	public int GetCurPos() {
		if (_MediaFileHandle == 0) return -1;
		
		return GetCurPos(_MediaFileHandle);
	}
	
	@SuppressLint("UseSparseArrays")
	public int GetMediaInfo(int nInfoIndex) {
		// Reads the array cached at open, not the native side, and returns -1 before any open. An
		// index outside the array throws ArrayIndexOutOfBoundsException.
		if (_mediaInfo == null) return -1;
		
		return _mediaInfo[nInfoIndex];
	}
	
	public boolean GotoNext() {
		if (_MediaFileHandle == 0) return false;
		
		return GotoNext(_MediaFileHandle);
	}
	
	public boolean IsCacheEnd() {
		if (_MediaFileHandle == 0) return false;
		
		return IsCacheEnd(_MediaFileHandle);
	}
	
	public boolean IsPlayEnd() {
		if (_MediaFileHandle == 0) return false;
		
		return IsPlayEnd(_MediaFileHandle);
	}
	
	public boolean OpenDataSourse(String szSourceName) {
		// A handle of 0 from the native open means failure.
		_MediaFileHandle = OpenFile(szSourceName);
		
		if (_MediaFileHandle == 0) return false;
		
		_mediaInfo = GetInfo(_MediaFileHandle);
		
		if (_mediaInfo == null) return false;
		
		return true;
	}
	
	public void Pause() {
		if (_MediaFileHandle == 0) return;
		
		Pause(_MediaFileHandle);
	}
	
	public void PrepareClose() {
		if (_MediaFileHandle == 0) return;
		
		PrepareClose(_MediaFileHandle);
		// From here on, every wrapper method gives its no-handle answer.
		_MediaFileHandle = 0;
	}
	
	public void RenderBegin() {
		if (_MediaFileHandle == 0) return;
		
		RenderBegin(_MediaFileHandle);
	}
	
	public void RenderEnd() {
		if (_MediaFileHandle == 0) return;
		
		RenderEnd(_MediaFileHandle);
	}
	
	public void SetCurPos(int nCurPos) {
		if (_MediaFileHandle == 0) return;
		
		SetCurPos(_MediaFileHandle,nCurPos);
	}
	
	public void SetSpeed(float lfSpeed) {
		if (_MediaFileHandle == 0) return;
		
		SetSpeed(_MediaFileHandle, lfSpeed);
	}
	
	public void StartPlay() {
		if (_MediaFileHandle == 0) return;
		
		StartPlay(_MediaFileHandle);
	}
	
	public boolean StartRender(MediaCodec decoder) {
		if (_MediaFileHandle == 0) return false;
		
		return StartRender(_MediaFileHandle, decoder);
	}
	
	/**
	 * Each native method except OpenFile takes the handle that OpenFile returned.
	 */
	private native long OpenFile(String szSourceName);
	private native void CloseFile(long MediaFileHandle);
	private native MediaCodec CreateCodec(long MediaFileHandle,Surface surface);
	private native int[] GetInfo(long MediaFileHandle);
	private native boolean StartRender(long MediaFileHandle,MediaCodec decoder);
	private native int FillInputBuff(long MediaFileHandle,ByteBuffer inputByteBuff);
	private native boolean GotoNext(long MediaFileHandle);
	private native boolean IsPlayEnd(long MediaFileHandle);
	private native boolean IsCacheEnd(long MediaFileHandle);
	private native int GetCacheDual(long MediaFileHandle);
	private native int GetCurPos(long MediaFileHandle);
	private native void SetCurPos(long MediaFileHandle,int nCurPos);
	private native void SetSpeed(long MediaFileHandle,float lfSpeed);
	private native void RenderBegin(long MediaFileHandle);
	private native void RenderEnd(long MediaFileHandle);
	private native void Pause(long MediaFileHandle);
	private native void PrepareClose(long MediaFileHandle);
	private native void StartPlay(long MediaFileHandle);
}
