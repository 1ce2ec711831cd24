package com.belnolix.fitblekit.API.Cadence;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKApiCadenceCallBack {

	void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBsaeMethod method);

	void bleConnectError(String error, FBKApiBsaeMethod method);

	void batteryPower(int power, FBKApiBsaeMethod method);

	void firmwareVersion(String version, FBKApiBsaeMethod method);

	void hardwareVersion(String version, FBKApiBsaeMethod method);

	void softwareVersion(String version, FBKApiBsaeMethod method);

	/** One FBKProtocolCadence map of strings per notification. */
	void getCadenceData(Object cadenceObject, FBKApiCadence cadenceApi);
}
