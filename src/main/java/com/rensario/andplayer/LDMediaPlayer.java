package com.rensario.andplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

/**
 * Facade over an ILDMediaPlayer that is created in OpenDataSource and dropped by CloseFile. Without
 * one every call returns -1 or false, or does nothing.
 */
public class LDMediaPlayer {
	
	/*********************************************************************************************************/
	//视频模式播放消息定义
	//MediaEventID 代表 note 中的消息ID， 例如 " void OnError(int nMessageID,String szMessage); "
	public class MediaInfo{
		public final static int Media_Fps = 0;
		public final static int Media_TotalFrameCount = 1;
		public final static int Media_Duration = 2;
		public final static int Media_TotalTimeMS = 3;
		public final static int Media_Width = 4;
		public final static int Media_Higth = 5;
		public final static int Media_Max = 6;
		
	}
	
	/**
	 * Ids carried in Message.what from the implementation to _eventHandler. The values need not be
	 * contiguous, and OnEvent ignores any id not listed.
	 */
	public class MediaEventID{
		 public final static int MediaEventID_Error = 0;			//视频错误消息, note：nParam参数定义 
		 public final static int MediaEventID_Complete = 1;			//视频播放完成
		 public final static int MediaEventID_Prepared = 2;			//准备好了
		 public final static int MediaEventID_CacheBuff = 4;			//缓存状态
		 
	}
	
	public boolean				_bIsPlayAudio = false;
	public Surface				_Surface;

	public ILDMediaPlayer		_ldMediaDataTH;				//播放器封装
	public ILDMediaPlayerEvent _Event;
	public int					_nCurPlayPos = 0;
	/**
	 * @param Surface		播放的载体
	 * @param Event			事件回调
	 * @param bIsPlayAudio	是否支持播放音频
	 */
	public LDMediaPlayer(Surface Surface,final ILDMediaPlayerEvent Event, boolean bIsPlayAudio){
		_Event = Event;
		_bIsPlayAudio = bIsPlayAudio;
		_nCurPlayPos = 0;
		_Surface = Surface;
	}
	
	
	public void 		CloseFile(){																//关闭视频数据源
		if (_ldMediaDataTH == null)
			return ;
		_ldMediaDataTH.CloseFile(false);
		_ldMediaDataTH = null;
	}
		
	public int			GetCurPos(){																//获取当前播放位置
		if (_ldMediaDataTH == null)
			return -1;
		_nCurPlayPos = _ldMediaDataTH.GetCurPos();
		return _nCurPlayPos;
	}
	
	public int			GetDuration(){															//获取视频时长,
		if (_ldMediaDataTH == null)
			return -1;
		return _ldMediaDataTH.GetDuration();
	}
	
	
	public int			GetMediaInfo(int nCmd){													//读取视频信息 ， 见 MediaInfo 定义
		if (_ldMediaDataTH == null)
			return -1;
		return _ldMediaDataTH.GetMediaInfo(nCmd);
	}
	
	
	public boolean		IsOpen(){																//是否有打开文件
		if (_ldMediaDataTH == null)
			return false;
		return _ldMediaDataTH.IsOpen();
	}	
	
	
	public boolean 		IsPlaying(){															//是否在播放状态	
		if (_ldMediaDataTH == null)
			return false;
		
		return _ldMediaDataTH.IsPlaying();
	}


	/**
	 * Runs on _eventHandler's thread. Events that arrive before OpenDataSource, or with no
	 * listener set, are dropped. A null obj becomes 0 for Prepared and "" for Error, so the
	 * listener never receives null.
	 */
	public void 		OnEvent(int nID, int nParam, Object obj)	{
		if (_Event == null || _ldMediaDataTH == null)
			return ;
			switch (nID) {
			case MediaEventID.MediaEventID_Complete:		// 视频播放完成
				_Event.OnCompletion();
				break;
				
			case MediaEventID.MediaEventID_Prepared:		// 准备好了						nParam = 数据源类型
				// obj must be an Integer or null here. Any other type throws ClassCastException.
				Integer nDataSourceInfo = (Integer) obj;
				_Event.OnPrepared(nParam, nDataSourceInfo == null ? 0 : nDataSourceInfo);
				break;
				
			case MediaEventID.MediaEventID_Error:			// 视频错误消息					nParam = 错误码  szMessage = 附加信息 
				String szError = (String) obj;
				_Event.OnError(nParam, szError == null ? "" : szError);
				break;
				
			case MediaEventID.MediaEventID_CacheBuff:		//缓存数据量
				_Event.OnCacheBuff(nParam);
				break;
				
			default:
				break;
			}
	}
	
	/**
	 * Handler() binds to the Looper of the thread that constructs this player, so that thread must
	 * have a Looper.
	 */
	public Handler 	_eventHandler=new Handler(){
		public void handleMessage(Message msg) {
			OnEvent(msg.what, msg.arg1, msg.obj);
		};
	};
	

	/**
	 * Returns false without a Surface. Each call closes the implementation of the call before,
	 * then builds a fresh one, chosen by _bIsPlayAudio, and assigns it to _ldMediaDataTH.
	 */
	public boolean 		OpenDataSource(String DataSourcePath){									//打开数据源
		if (_Surface == null)
			return false;
		
		CloseFile();
		if (_bIsPlayAudio == false)
			_ldMediaDataTH = LDMediaDataThread.CreateInstance(_Surface, _eventHandler);
		else
			_ldMediaDataTH = LDMediaPlayerHaveSound.CreateInstance(_Surface, _eventHandler);

		return _ldMediaDataTH.OpenFile(DataSourcePath);
	}
	
	public void			PausePlay(){															//暂停播放
		if (_ldMediaDataTH == null)
			return ;
		
		_ldMediaDataTH.PausePlay();
	}
	
	/**
	 * Returns true whenever an implementation exists, whatever ReView itself returns.
	 */
	public boolean		ReView(){																//重播
		if (_ldMediaDataTH == null)
			return false;
		
		_ldMediaDataTH.ReView();
		return true;
	}

	public void			SetPos(int nPos){														//设置播放位置 ，单位ms
		if (_ldMediaDataTH == null)
			return ;
		
		_ldMediaDataTH.SetPos(nPos);
	}

	public void			SetSpeed(float speed){													//设置播放速度
		if (_ldMediaDataTH == null)
			return ;
		
		_ldMediaDataTH.SetSpeed(speed);
	}

	public boolean		StartPlay(boolean bFromBegin){											//开始播放
		if (_ldMediaDataTH == null)
			return false;
		
		_ldMediaDataTH.StartPlay(bFromBegin);
		return true;
	}
	
	public void			surfaceChanged(int nType, int w, int h){								//视频播放控制ui界面改变
		Log.i("VVV", "aaaaaaaaaaaaaaaaaaaaaaaaaa "+w);
	}
	
	/**
	 * Passes true to CloseFile, whereas CloseFile() passes false.
	 */
	public void			surfaceDestroyed(){														//视频播放控制ui界面销毁
		Log.i("TTT", "surfaceDestroyed !!!!!!!!!!!!!");
		if (_ldMediaDataTH != null)
			_ldMediaDataTH.CloseFile(true);
	}

}
