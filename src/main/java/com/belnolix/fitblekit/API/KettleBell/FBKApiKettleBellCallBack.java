/*
 * Declares the app-side listener for a kettlebell facade: connection status and errors, battery
 * and version results, and the workout record summary. Every method also receives the facade that
 * produced the call.
 */
package com.belnolix.fitblekit.API.KettleBell;

import com.belnolix.fitblekit.API.Base.FBKApiBaseMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKApiKettleBellCallBack {

	void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBaseMethod method);

	void bleConnectError(String error, FBKApiBaseMethod method);

	void batteryPower(int power, FBKApiBaseMethod method);

	void firmwareVersion(String version, FBKApiBaseMethod method);

	void hardwareVersion(String version, FBKApiBaseMethod method);

	void softwareVersion(String version, FBKApiBaseMethod method);

	/** The record summary map ("kettleBellRecord": list of workouts). */
	void kettleBellRecord(Object record, FBKApiKettleBell kettleBellApi);
}
