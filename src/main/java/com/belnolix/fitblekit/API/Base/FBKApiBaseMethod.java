package com.belnolix.fitblekit.API.Base;

import android.bluetooth.BluetoothDevice;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Manager.FBKManagerController;

/**
 * What every device facade shares: the manager controller, which the subclass builds for its
 * device type, and the connection calls the app makes on it.
 */
public class FBKApiBaseMethod {

	public FBKManagerController m_managerController;

	/** Kept by the subclasses from each status they hear. */
	public boolean isConnected = false;

	public boolean isBleConnected(FBKBleDeviceStatus a_status) {
		return m_managerController.isConnectedStatus(a_status);
	}

	public void connecBluetooth(BluetoothDevice a_device) {
		m_managerController.connecBluetooth(a_device);
	}

	public void disconnectBle() {
		m_managerController.disconnectBle();
	}

	public void registerBleListenerReceiver() {
		m_managerController.registerBleListenerReceiver();
	}

	public void unregisterBleListenerReceiver() {
		m_managerController.unregisterBleListenerReceiver();
	}
}
