/*
 * Identity and capability queries for the device, each returning the native value from the shared
 * interface.
 */
package com.rensario.ldJavaSdk;

/**
 * Read-only device descriptors, forwarded unchanged. When built by rensaRioSDK it shares one
 * BaseInterface with DeviceConnection and DeviceData.
 */
public class DeviceInfo {
	/**
	 * Dereferenced by every method without a null check, so a null passed to the constructor
	 * throws on the first call.
	 */
	public BaseInterface _deviceConnect = null;

	public DeviceInfo(BaseInterface deviceConnect) {
		super();
		_deviceConnect = deviceConnect;
	}
	public String ReadManufacturerCode() {
		return _deviceConnect.ReadManufacturerCode();
	}
	public String ReadManufacturerDeviceCode() {
		return _deviceConnect.ReadManufacturerDeviceCode();
	}
	public String ReadDeviceType() {
		return _deviceConnect.ReadDeviceType();
	}
	public String ReadDeviceNumber() {
		return _deviceConnect.ReadDeviceNumber();
	}
	public String ReadProtocolVersion() {
		return _deviceConnect.ReadProtocolVersion();
	}

	public int ReadMaxSpeedOfRunningMachine() {
		return _deviceConnect.ReadMaxSpeedOfRunningMachine();
	}
	public int ReadMaxGradientOfRunningMachine() {
		return _deviceConnect.ReadMaxGradientOfRunningMachine();
	}

    
}
