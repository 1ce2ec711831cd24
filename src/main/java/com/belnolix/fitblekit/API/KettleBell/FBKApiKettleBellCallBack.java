package com.belnolix.fitblekit.API.KettleBell;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKApiKettleBellCallBack {

	void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBsaeMethod method);

	void bleConnectError(String error, FBKApiBsaeMethod method);

	void batteryPower(int power, FBKApiBsaeMethod method);

	void firmwareVersion(String version, FBKApiBsaeMethod method);

	void hardwareVersion(String version, FBKApiBsaeMethod method);

	void softwareVersion(String version, FBKApiBsaeMethod method);

	/** The record summary map ("kettleBellRecord": list of workouts). */
	void kettleBellRecord(Object record, FBKApiKettleBell kettleBellApi);
}
