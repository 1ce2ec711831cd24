/*
 * Wraps a kettlebell BLE device. It builds a FBKManagerController set to the kettlebell device
 * type and turns app calls into numbered commands sent through it. It relays the controller's
 * status, errors and decoded results back to the app's FBKApiKettleBellCallBack, passing this
 * wrapper as the source. Commands are named by the ordinal of an FBKKettleBellCmd constant, so the
 * order of that enum's constants decides what reaches the controller.
 */
package com.belnolix.fitblekit.API.KettleBell;

import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBaseMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.KettleBell.FBKKettleBellCmd;

import java.util.Date;

public class FBKApiKettleBell extends FBKApiBaseMethod{
	
	public FBKApiKettleBellCallBack m_apiKettleBellCallBack;

	public FBKApiKettleBell(Context a_context, FBKApiKettleBellCallBack a_apiKettleBellCallBack) {
		
		super();
		// m_managerControllerCallBack is set by an instance field initializer, which Java runs
		// after super() and before this body, so it is already non-null when it is handed to the
		// controller here.
		m_managerController = new FBKManagerController(a_context, m_managerControllerCallBack);
		m_managerController.setDeviceType(FBKBleDeviceType.BleKettleBell);
		m_apiKettleBellCallBack = a_apiKettleBellCallBack;
		
	}
	
	//DeviceControllerCallBack
	public FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
		
		@Override
		public void bleConnectStatus(FBKBleDeviceStatus a_status,
				FBKManagerController a_managerController) {
			
			// The inherited isConnected flag is updated before the app is told, so a listener that
			// reads it inside bleConnectStatus already sees the new state.
			FBKApiKettleBell.this.isConnected = FBKApiKettleBell.this.isBleConnected(a_status);
			m_apiKettleBellCallBack.bleConnectStatus(a_status, FBKApiKettleBell.this);
			
		}
		
		@Override
		public void bleConnectError(String a_errorInfo,
				FBKManagerController a_managerController) {
			
			m_apiKettleBellCallBack.bleConnectError(a_errorInfo, FBKApiKettleBell.this);
			
		}
		
		@Override
		public void bleWriteDataResult(boolean a_sucess,
				FBKManagerController a_managerController) {
			
		}

		@Override
		public void bleConnectResult(Object a_result, int a_type,
				FBKManagerController a_managerController) {

			// a_type is an FBKResultType ordinal, and a value outside that enum throws
			// ArrayIndexOutOfBoundsException. Result types not tested below are dropped without
			// notice, and each cast assumes the payload type that goes with its result type.
			FBKResultType t_type = FBKResultType.values()[a_type];

			if( t_type == FBKResultType.ResultPower)
				m_apiKettleBellCallBack.batteryPower((Integer) a_result, FBKApiKettleBell.this);

			else if( t_type == FBKResultType.ResultFirmVersion)
				m_apiKettleBellCallBack.firmwareVersion((String) a_result, FBKApiKettleBell.this);

			else if( t_type == FBKResultType.ResultHardVersion)
				m_apiKettleBellCallBack.hardwareVersion((String) a_result, FBKApiKettleBell.this);

			else if( t_type == FBKResultType.ResultSoftVersion)
				m_apiKettleBellCallBack.softwareVersion((String) a_result, FBKApiKettleBell.this);
			else if( t_type == FBKResultType.ResultRecordData)
				m_apiKettleBellCallBack.kettleBellRecord(a_result,FBKApiKettleBell.this);


		}
	};


	/**
	 * 设置时间
	 * @param a_Date 时间
	 */
	public void setUTC(Date a_Date){

		FBKKettleBellCmd t_cmd = FBKKettleBellCmd.KettleBellCmdSetTime;

		m_managerController.receiveApiCmd(t_cmd.ordinal(), a_Date);

	}

	/**
	 * 获取总记录
	 */
	public void getKettleBellRecord(){

		FBKKettleBellCmd t_cmd = FBKKettleBellCmd.KettleBellCmdGetTotalRecord;
		m_managerController.receiveApiCmd(t_cmd.ordinal(), "");


	}


	
	
	
}
