/*
 * Playback contract: open a source, start or pause, seek, set speed, read position, duration and
 * media info, close, and replay a source whose open state was kept at close.
 */
package com.rensario.andplayer;

public interface ILDMediaPlayer {
	public boolean OpenFile(String szSourse);
	//bIsKeepReView 关闭文件后是否保留文件打开状态，便于重现
	public void CloseFile(boolean bIsKeepReView);			
	
	public boolean IsOpen();
	public int GetDuration();
	public int GetCurPos();
	public void SetPos(int nPos);									//设置当前播放位置
	
	// 通过调用GetMediaInfo 获取以下信息
	// 0 : fps
	// 3 : duration
	public int GetMediaInfo(int nInfoIndex);
	
	public boolean StartPlay(boolean bIsRender);
	public void PausePlay();
	public boolean IsPlaying();
	public void SetSpeed(float lfSpeed);
	
	public boolean ReView();												//文件未关闭重新播放
	
}
