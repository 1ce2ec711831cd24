/*
 * Listener for connection, discovery and device-name events; getContext supplies the Context used
 * for HID device checks.
 */
package com.rensario.ldJavaSdk;

import android.content.Context;

import java.util.ArrayList;

public interface IConnectResault {
	public void onSuccess();
	public void onFailed();
	public void onDisconnect();
	public void onDiscoveryBluetoothDevices(ArrayList<String> ret);
	public void onGetDeviceName(IDeviceNameCallback callback);
	public void onGetDeviceNameTimeout();
	
	public Context getContext();
}
