/*
 * Wraps a new-scale BLE device. The constructor creates a FBKManagerController for the scale
 * device type, and the public methods send FBKNewScaleCmd ordinals with a value. The inner
 * controller callback forwards connection status, errors, version and battery data, real-time
 * weight and weight records to FBKApiNewScaleCallBack. Real-time weight and record payloads are
 * passed on as plain Object without a cast, so their shape is set by the controller.
 */
package com.belnolix.fitblekit.API.NewScale;

import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBaseMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.NewScale.FBKNewScaleCmd;

import java.util.Date;

public class FBKApiNewScale extends FBKApiBaseMethod{
	
	public FBKApiNewScaleCallBack m_apiNewScaleCallBack;

	public FBKApiNewScale(Context a_context,
			FBKApiNewScaleCallBack a_apiNewScaleCallBack) {
		super();
		// The callback field is filled by its initializer before this constructor body runs, so
		// the controller receives a non-null listener even though the field is declared below.
		m_managerController = new FBKManagerController(a_context, m_managerControllerCallBack);
		m_managerController.setDeviceType(FBKBleDeviceType.BleNewScale);
		m_apiNewScaleCallBack = a_apiNewScaleCallBack;
	}
	
	//DeviceControllerCallBack
	public FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
		
		@Override
		public void bleConnectStatus(FBKBleDeviceStatus a_status,
				FBKManagerController a_managerController) {
			// Connection state is stored in the inherited flag first, so the app callback fired
			// next can rely on isConnected matching a_status.
			FBKApiNewScale.this.isConnected = FBKApiNewScale.this.isBleConnected(a_status);
			m_apiNewScaleCallBack.bleConnectStatus(a_status, FBKApiNewScale.this);
		}
		
		@Override
		public void bleConnectError(String a_errorInfo,
				FBKManagerController a_managerController) {
			m_apiNewScaleCallBack.bleConnectError(a_errorInfo, FBKApiNewScale.this);
		}
		
		@Override
		public void bleWriteDataResult(boolean a_sucess,
				FBKManagerController a_managerController) {
			
		}
		
		@Override
		public void bleConnectResult(Object a_result, int a_type,
				FBKManagerController a_managerController) {
			// The int is an index into FBKResultType.values(); an out-of-range index throws, and
			// types that match none of the branches below are ignored. A payload of the wrong
			// class for its type throws ClassCastException at the cast.
			FBKResultType t_type = FBKResultType.values()[a_type];
			
			if( t_type == FBKResultType.ResultPower)
				m_apiNewScaleCallBack.batteryPower((Integer) a_result, FBKApiNewScale.this);
			
			else if( t_type == FBKResultType.ResultFirmVersion)
				m_apiNewScaleCallBack.firmwareVersion((String) a_result, FBKApiNewScale.this);
		
			else if( t_type == FBKResultType.ResultHardVersion)
				m_apiNewScaleCallBack.hardwareVersion((String) a_result, FBKApiNewScale.this);
			
			else if( t_type == FBKResultType.ResultSoftVersion)
				m_apiNewScaleCallBack.softwareVersion((String) a_result, FBKApiNewScale.this);
			
			else if( t_type == FBKResultType.ResultRTWeight)
				m_apiNewScaleCallBack.realTimeWeight(a_result, FBKApiNewScale.this);
				
			else if( t_type == FBKResultType.ResultRecordData)
				m_apiNewScaleCallBack.weightRecord(a_result, FBKApiNewScale.this);
			
		}
	};


	/**
	 * <p> 设置时间 </p>
	 * @param a_Date 时间
	 */
	public void setUTC(Date a_Date){
		
		FBKNewScaleCmd t_cmd = FBKNewScaleCmd.NScaleCmdSetTime;
		
		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_Date);
		
	}
	/**
	 *<p>设置测量单位类型</p>
	 * @param a_Units 测量单位
	 */
	public void setScaleUnit(FBKWeightUnits a_Units){
		
		FBKNewScaleCmd t_cmd = FBKNewScaleCmd.NScaleCmdSetUnit;
		// The unit travels as its ordinal: WeightUnitsLB gives 1 and WeightUnitsJin gives 3. A
		// null unit throws NullPointerException here, before anything is sent.
		int t_cmdValue = a_Units.ordinal();
		
		m_managerController.receiveApiCmd(t_cmd.ordinal(), t_cmdValue);
	}

	/**
	 *<p>设置体重类型</p>
	 */
	public void  getWeightRecord(){
		// This sends the set-type command with the fixed value 4; no caller input is involved.
		int t_cmdValue = 4;
		FBKNewScaleCmd t_cmd = FBKNewScaleCmd.NScaleCmdSetType;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), t_cmdValue);
	}

	
}
