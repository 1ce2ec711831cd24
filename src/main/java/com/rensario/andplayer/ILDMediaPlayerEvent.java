/*
 * Callbacks a player client receives: errors with negative numbers, preparation in begin,
 * preparing and end stages, completion, and the start or end of cache buffering, with the stages
 * given as the int constants declared here.
 */
package com.rensario.andplayer;

public interface ILDMediaPlayerEvent {

	//错误类型，nErrorNumber < 0
	public void OnError(int nErrorNumber, String lpszErrorMessage);
	
	//用于通知准备状态变化
	public static final int PreparedEventID_Begin = 1;
	public static final int PreparedEventID_Preping = 2;
	public static final int PreparedEventID_End = 3;
	// nEventParam = 0: 进入稳定播放
	// nEventParam < 0: 准备失败
	public void OnPrepared(int nEventID, int nEventParam);
	public void OnCompletion();
	
	public static final int CacheBuffEventID_Begin = 1;
	public static final int CacheBuffEventID_End = 2;
	// nEventParam = 1 : begin cache
	// nEventParam = 2 : end cache
	public void OnCacheBuff(int nEventParam);
	
}
