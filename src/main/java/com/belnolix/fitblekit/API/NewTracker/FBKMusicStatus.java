/*
 * Music control states; the tracker's Integer result maps here by ordinal, with MusicStop as 0.
 */
package com.belnolix.fitblekit.API.NewTracker;

/** 音乐控制状态*/
public enum FBKMusicStatus{
	MusicStop,
	MusicPlay, 
	MusicPause ,
	MusicNext, 
	MusicBefore,
	MusicMinVolume,
	MusicAddVolume
}
