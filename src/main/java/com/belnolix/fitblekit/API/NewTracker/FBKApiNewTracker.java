/*
 * Wraps a fitness tracker BLE device. The constructor binds a FBKManagerController to the tracker
 * device type, and each public method sends one FBKNewTrackerCmd, named by its ordinal, together
 * with its argument. The inner controller callback turns the controller's status, errors and typed
 * results into calls on FBKApiNewTrackerCallBack. Setters pass the caller's value or parameter
 * object straight through, while record getters send no input of their own. Every method here
 * returns void, so any data the device sends back can only reach the app through the callback.
 */
package com.belnolix.fitblekit.API.NewTracker;

import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBaseMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaAlarm;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaNotice;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSitWater;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSleep;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;
import com.belnolix.fitblekit.Protocol.NewTracker.FBKNewTrackerCmd;

import java.util.Date;
import java.util.List;

public class FBKApiNewTracker extends FBKApiBaseMethod{
	
	public FBKApiNewTrackerCallBack m_apiNewTrackerCallBack;

	public FBKApiNewTracker(Context a_context,
			FBKApiNewTrackerCallBack m_apiNewTrackerCallBack) {
		super();
		// The listener field is set by its initializer, which runs after super() and before this
		// body, so the controller is never given null here.
		m_managerController = new FBKManagerController(a_context, m_managerControllerCallBack);
		m_managerController.setDeviceType(FBKBleDeviceType.BleNewTracker);
		// The parameter shares the field's name, so this. is what stores it. Without it the
		// parameter would be assigned to itself and the field would stay null.
		this.m_apiNewTrackerCallBack = m_apiNewTrackerCallBack;
		
	}
	
	//DeviceControllerCallBack
	public FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
		
		@Override
		public void bleConnectStatus(FBKBleDeviceStatus a_status,
				FBKManagerController a_managerController) {
			
			// The inherited flag is refreshed before the app is notified, so code inside the app's
			// bleConnectStatus sees the current connection state.
			FBKApiNewTracker.this.isConnected = FBKApiNewTracker.this.isBleConnected(a_status);
			m_apiNewTrackerCallBack.bleConnectStatus(a_status, FBKApiNewTracker.this);
			
		}
		
		@Override
		public void bleConnectError(String a_errorInfo,
				FBKManagerController a_managerController) {
			
			m_apiNewTrackerCallBack.bleConnectError(a_errorInfo, FBKApiNewTracker.this);
		}
		
		@Override
		public void bleWriteDataResult(boolean a_sucess,
				FBKManagerController a_managerController) {
			
		}
		
		@Override
		public void bleConnectResult(Object a_result, int a_type,
				FBKManagerController a_managerController) {
			
			// a_type is an FBKResultType ordinal, and an index outside that enum throws
			// ArrayIndexOutOfBoundsException. Types not matched below are ignored, and each cast
			// throws ClassCastException if the payload is not the class its type implies.
			FBKResultType t_type = FBKResultType.values()[a_type];
			
			// Music status arrives as an Integer index into FBKMusicStatus, so 1 becomes MusicPlay
			// and an index past MusicAddVolume throws. Take-photo ignores the payload and passes
			// only this wrapper. Heart rate, steps and records are forwarded as untyped Object.
			if( t_type == FBKResultType.ResultPower)
				m_apiNewTrackerCallBack.batteryPower((Integer) a_result, FBKApiNewTracker.this);
			
			else if( t_type == FBKResultType.ResultFirmVersion)
				m_apiNewTrackerCallBack.firmwareVersion((String) a_result, FBKApiNewTracker.this);
		
			else if( t_type == FBKResultType.ResultHardVersion)
				m_apiNewTrackerCallBack.hardwareVersion((String) a_result, FBKApiNewTracker.this);
			
			else if( t_type == FBKResultType.ResultSoftVersion)
				m_apiNewTrackerCallBack.softwareVersion((String) a_result, FBKApiNewTracker.this);
			
			else if( t_type == FBKResultType.ResultRealTimeHR)
				m_apiNewTrackerCallBack.realTimeHeartRate(a_result, FBKApiNewTracker.this);
			
			else if( t_type == FBKResultType.ResultFindPhone)
				m_apiNewTrackerCallBack.findPhone((Boolean) a_result, FBKApiNewTracker.this);
			
			else if( t_type == FBKResultType.ResultTakePhoto)
				m_apiNewTrackerCallBack.takePhoto(FBKApiNewTracker.this);
			
			else if( t_type == FBKResultType.ResultMusicStatus)
				m_apiNewTrackerCallBack.musicStatus(FBKMusicStatus.values()[(Integer)a_result], FBKApiNewTracker.this);
			
			else if( t_type == FBKResultType.ResultLastSyncTime)
				m_apiNewTrackerCallBack.lastSyncTime((String) a_result, FBKApiNewTracker.this);
			
			else if( t_type == FBKResultType.ResultRealTimeSteps)
				m_apiNewTrackerCallBack.realTimeSteps(a_result, FBKApiNewTracker.this);
			
			else if( t_type == FBKResultType.ResultRecordData)
				m_apiNewTrackerCallBack.recordDetailData(a_result, FBKApiNewTracker.this);
		}
	};


	/**
	 * 设置时间
	 * @param a_Date 时间
	 */
	public void setUTC(Date a_Date){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdSetTime;
		
		// The Date object goes to the controller as is; any encoding for the device happens there.
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_Date);
		
	}
	
	/**
	 * <p>设置用户信息</p>
	 * @param a_UserInfo 用户信息类
	 * @see FBKParaUserInfo 用户信息类
	 */
	public void setUserInfo(FBKParaUserInfo a_UserInfo){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdSetUserInfo;
		// Reordering FBKNewTrackerCmd constants would change the number sent here and in every
		// other method of this class.
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_UserInfo);
	}
	
	/**
	 * <p>开启实时步数	</p>
	 * @param a_isOpen true表示开启，false表示关闭
	 */
	
	public void openRealTimeSteps(boolean a_isOpen){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdOpenRealTImeSteps;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_isOpen);
		
	}
	
	/**
	 * <p>开启心率模式</p>
	 * @param a_isOpen true表示开启，false表示关闭
	 */
	
	public void openHeartRateMode(boolean a_isOpen){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdOpenHRMode;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_isOpen);
		
	}
	
	/**
	 * <p>设置报警信息</p>
	 * @param a_list 报警信息类列表
	 * @see 	FBKParaAlarm 报警信息类
	 */
	
	public void setAlarmInfo(List<FBKParaAlarm> a_list){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdSetAlarmInfo;
		// The whole list travels as one command argument rather than one command per alarm.
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_list);
		
	}
	
	/**
	 * <p>设置心率最大上限阀值</p>
	 * @param a_Max	心率最大上限值
	 */
	
	public void setHeartRateMax(int a_Max){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdSetHRMax;
		// The limit is passed to the controller unchanged, with no range check in this method.
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_Max);
		
	}
	
	/**
	 * <p>设置通知信息</p>
	 * @param a_notice 通知信息表类
	 * @see 	FBKParaNotice 通知信息表类
	 */

	public void setNoticeInfo(FBKParaNotice a_notice){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdSetNoticeInfo;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_notice);
		
	}
	
	/**
	 * <p>设置骑行信息</p>
	 * @param a_bikeInfo 骑行信息
	 */
	
	public void setBikeInfo(double a_bikeInfo){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdSetBikeInfo;
		// The value goes out as a double, fractional part included, with no conversion here.
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_bikeInfo);
		
	}
	
	/**
	 * <p>设置睡眠信息</p>
	 * @param a_sleep 睡眠信息表类
	 * @see 	FBKParaSleep 睡眠信息表类
	 */
	
	public void setSleepInfo(FBKParaSleep a_sleep){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdSetSleepInfo;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_sleep);
		
	}
	
	/**
	 * <p>设置久坐提醒信息</p>
	 * @param a_SitWater 久坐提醒信息表类
	 * @see 	FBKParaSitWater 久坐提醒信息表类
	 */
	
	public void setSitInfo(FBKParaSitWater a_SitWater){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdSetSitInfo;
		// setSitInfo and setWaterInfo take the same FBKParaSitWater type. Only the command
		// constant tells the device which reminder the object configures.
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_SitWater);
		
	}
	
	/**
	 * <p>设置饮水提醒信息</p>
	 * @param a_SitWater 饮水提醒信息表类
	 * @see 	FBKParaSitWater 饮水提醒信息表类
	 */
	
	public void setWaterInfo(FBKParaSitWater a_SitWater){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdSetWaterInfo;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_SitWater);
		
	}
	
	/**
	 * <p>开启拍照模式</p>
	 * @param a_isOpen true表示开启，false表示关闭
	 */
	
	public void openTakePhoto(boolean a_isOpen){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdOpenTakePhoto;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_isOpen);
		
	}
	
	/**
	 * <p>开启ANCS模式	</p>
	 * @param a_isOpen true表示开启，false表示关闭
	 */
	
	public void openANCSMode(boolean a_isOpen){
		
		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdOpenANCSMode;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_isOpen);
		
	}

	/**
	 * <p>获取心率记录	
	 */

	public void getHeartRateRecord(){

		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdGetHRRecord;
		// Record getters send no value of their own: the empty string only fills the argument
		// slot, and the command constant alone selects the record requested.
		m_managerController.receiveApiCmd(t_cmd.ordinal(), "");

	}
	/**
	 * <p>获取睡眠记录
	 */
	public void getSleepRecord(){

		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdGetSleepRecord;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), "");

	}
	/**
	 * <p>运动记录
	 */
	public void getTrainRecord(){

		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdGetTrainRecord;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), "");

	}
	/**
	 * <p>总记录
	 */
	public void getTotalRecord(){

		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdGetTotalRecord;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), "");

	}
	/**
	 * <p>每日记录
	 */
	public void getEverydayRecord(){

		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdGetEverydayRecord;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), "");

	}
	/**
	 * <p>骑行记录
	 */
	public void getBikeRecord(){

		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdGetBikeRecord;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), "");

	}

	/**
	 * <p>获取步数记录
	 */
	public void getStepRecord(){

		FBKNewTrackerCmd t_cmd = FBKNewTrackerCmd.NTrackerCmdGetStepRecord;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), "");

	}
}
