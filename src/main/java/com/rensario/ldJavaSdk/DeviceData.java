/*
 * Wraps a BaseInterface kept in _deviceConnect and forwards every read call to it, returning its
 * int result as it comes; the wrapper keeps no state and adds no checks or conversion.
 */
package com.rensario.ldJavaSdk;

/**
 * Pass-through for live readings. Values come from the native layer unchanged.
 */
public class DeviceData {

	/**
	 * Every Read method dereferences this field, so building the object with null makes each read
	 * throw NullPointerException.
	 */
	public BaseInterface _deviceConnect = null;

	public DeviceData(BaseInterface deviceConnect) {
		super();
		_deviceConnect = deviceConnect;
	}

	public int ReadKeyCode() {
		return _deviceConnect.ReadKeyCode();
	}

	public int ReadSpeed() {
		return _deviceConnect.ReadSpeed();
	}
	public int ReadDistance(){
		return _deviceConnect.ReadDistance();
	}
	public int ReadDrag() {
		return _deviceConnect.ReadDrag();
	}
	public int ReadHeartBeat() {
		return _deviceConnect.ReadHeartBeat();
	}
	public int Readcadence() {
		return _deviceConnect.Readcadence();
	}
	public int ReadTime() {
		return _deviceConnect.ReadTime();
	}

	public int ReadAPakage(byte[] data) {
		return _deviceConnect.ReadAPakage(data);
	}
	public int ReadDirectionX(){
		return 	_deviceConnect.ReadDirectionX();
	}
	public int ReadDirectionY(){
		return _deviceConnect.ReadDirectionY();
	}
}
