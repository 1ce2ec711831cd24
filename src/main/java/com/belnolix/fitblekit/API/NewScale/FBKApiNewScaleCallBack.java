/*
 * Declares the app-side listener for a scale facade: connection status and errors, battery and
 * version results, live weight and weight records. Each call carries the facade as its source, so
 * one listener can serve several scales.
 */
package com.belnolix.fitblekit.API.NewScale;

import com.belnolix.fitblekit.API.Base.FBKApiBaseMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKApiNewScaleCallBack {

	void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBaseMethod method);

	void bleConnectError(String error, FBKApiBaseMethod method);

	void batteryPower(int power, FBKApiBaseMethod method);

	void firmwareVersion(String version, FBKApiBaseMethod method);

	void hardwareVersion(String version, FBKApiBaseMethod method);

	void softwareVersion(String version, FBKApiBaseMethod method);

	/** A map with the live "weight". */
	void realTimeWeight(Object weight, FBKApiNewScale scaleApi);

	/** A measurement or stored weight record map. */
	void weightRecord(Object record, FBKApiNewScale scaleApi);
}
