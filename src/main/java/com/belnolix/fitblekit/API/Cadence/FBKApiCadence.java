/*
 * Turns the manager controller's callbacks for a speed/cadence sensor into calls on the app's
 * FBKApiCadenceCallBack, passing this facade as the source. The constructor builds a controller
 * bound to the anonymous listener below and sets its device type to BleCadence. Connecting and
 * disconnecting come from FBKApiBaseMethod. Status updates refresh the inherited isConnected flag
 * before the app hears them, and results are dispatched on their type number.
 */
package com.belnolix.fitblekit.API.Cadence;

import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBaseMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;

/**
 * Speed/cadence sensor facade: connects through the manager controller and routes its results
 * to the app callback.
 */
public class FBKApiCadence extends FBKApiBaseMethod{

	public FBKApiCadenceCallBack m_apiCadenceCallBack;

	public FBKApiCadence(Context a_context, FBKApiCadenceCallBack a_apiCadenceCallBack) {
		super();
		// Field initializers run right after super(), so m_managerControllerCallBack is already
		// set when it is handed to the controller here.
		m_managerController = new FBKManagerController(a_context, m_managerControllerCallBack);
		m_managerController.setDeviceType(FBKBleDeviceType.BleCadence);
		m_apiCadenceCallBack = a_apiCadenceCallBack;
	}

	//DeviceControllerCallBack
	public FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {

		@Override
		public void bleConnectStatus(FBKBleDeviceStatus a_status,
				FBKManagerController a_managerController) {
			// The flag is set before the app callback runs, so an app that reads isConnected
			// inside bleConnectStatus sees the new value.
			FBKApiCadence.this.isConnected = FBKApiCadence.this.isBleConnected(a_status);
			m_apiCadenceCallBack.bleConnectStatus(a_status, FBKApiCadence.this);
		}

		@Override
		public void bleConnectError(String a_errorInfo,
				FBKManagerController a_managerController) {
			m_apiCadenceCallBack.bleConnectError(a_errorInfo, FBKApiCadence.this);
		}

		// Write results stop here, because the app interface has no method for them.
		@Override
		public void bleWriteDataResult(boolean a_sucess,
				FBKManagerController a_managerController) {

		}

		@Override
		public void bleConnectResult(Object a_result, int a_type,
				FBKManagerController a_managerController) {

			// FBKProtocolCadence reports every speed/cadence map as type 0.
			if (a_type == 0) {
				m_apiCadenceCallBack.getCadenceData(a_result, FBKApiCadence.this);
				return;
			}

			// Any type other than 0 is used as an FBKResultType ordinal; a number outside the
			// enum's range throws ArrayIndexOutOfBoundsException.
			FBKResultType t_type = FBKResultType.values()[a_type];

			// The casts expect an Integer for power and a String for the versions, and the Integer
			// is unboxed into the int parameter. Any type not named in this chain is dropped.
			if( t_type == FBKResultType.ResultPower)
				m_apiCadenceCallBack.batteryPower((Integer) a_result, FBKApiCadence.this);

			else if( t_type == FBKResultType.ResultFirmVersion)
				m_apiCadenceCallBack.firmwareVersion((String) a_result, FBKApiCadence.this);

			else if( t_type == FBKResultType.ResultHardVersion)
				m_apiCadenceCallBack.hardwareVersion((String) a_result, FBKApiCadence.this);

			else if( t_type == FBKResultType.ResultSoftVersion)
				m_apiCadenceCallBack.softwareVersion((String) a_result, FBKApiCadence.this);
		}
	};
}
