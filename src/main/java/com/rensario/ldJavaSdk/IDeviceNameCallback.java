/*
 * Receives a device name chosen through IConnectResault.onGetDeviceName.
 */
package com.rensario.ldJavaSdk;

public interface IDeviceNameCallback {
	public void setDeviceName(String name);
}
