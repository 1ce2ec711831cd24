/*
 * Declares the app-side listener that FBKApiCadence calls with connection status and errors,
 * battery and version results, and each cadence data map. Methods taking FBKApiBaseMethod receive
 * the FBKApiCadence facade itself.
 */
package com.belnolix.fitblekit.API.Cadence;

import com.belnolix.fitblekit.API.Base.FBKApiBaseMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKApiCadenceCallBack {

	void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBaseMethod method);

	void bleConnectError(String error, FBKApiBaseMethod method);

	void batteryPower(int power, FBKApiBaseMethod method);

	void firmwareVersion(String version, FBKApiBaseMethod method);

	void hardwareVersion(String version, FBKApiBaseMethod method);

	void softwareVersion(String version, FBKApiBaseMethod method);

	/** One FBKProtocolCadence map of strings per notification. */
	void getCadenceData(Object cadenceObject, FBKApiCadence cadenceApi);
}
