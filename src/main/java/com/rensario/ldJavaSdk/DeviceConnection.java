/*
 * Connection control over a shared BaseInterface. Most methods forward to it; device existence and
 * Bluetooth discovery go to sdkDevice helpers instead.
 */
package com.rensario.ldJavaSdk;

import android.content.Context;

import com.rensario.sdkDevice.AndroidDevice;
import com.rensario.sdkDevice.HidDevice;

public class DeviceConnection {

	/**
	 * Static, so each new DeviceConnection replaces the callback for every instance; connect and
	 * IsHIDDeviceExist use whichever callback was set last.
	 */
	public static IConnectResault _event = null;
	public BaseInterface _baseInterface = null;
	
	public DeviceConnection(BaseInterface baseInterface,IConnectResault connectionResult) {
		super();
		_baseInterface = baseInterface;
		_event = connectionResult;
		
	}
	
	public boolean connect(){
        return _baseInterface.Connect(_event);
	}
	public boolean IsConnected(){
		return _baseInterface.IsConnected();
	}
	
	public boolean SendTODevice(byte[] pData, int nLen){
		return _baseInterface.SendTODevice(pData,nLen);
	}
	public boolean Disconnect(){
		return _baseInterface.Disconnect();
	}
	public int GetConnectState(){
		return _baseInterface.GetConnectState();
	}

	public boolean IsHIDDeviceExist(){
		// Needs a callback to have been set, since its Context is read here without a null check.
		Context c = _event.getContext();

		return HidDevice.isDeviceExist(c);
	}
	public void DiscoveryDevices(){
		AndroidDevice.discoveryBluetooth();
	}
	public boolean SetMaxDragPercent(float percent){
		return _baseInterface.SetMaxDragPercent(percent);
	}
}
