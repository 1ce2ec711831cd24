package com.belnolix.fitblekit.API.NewScale;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKApiNewScaleCallBack {

	void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBsaeMethod method);

	void bleConnectError(String error, FBKApiBsaeMethod method);

	void batteryPower(int power, FBKApiBsaeMethod method);

	void firmwareVersion(String version, FBKApiBsaeMethod method);

	void hardwareVersion(String version, FBKApiBsaeMethod method);

	void softwareVersion(String version, FBKApiBsaeMethod method);

	/** A map with the live "weight". */
	void realTimeWeight(Object weight, FBKApiNewScale scaleApi);

	/** A measurement or stored weight record map. */
	void weightRecord(Object record, FBKApiNewScale scaleApi);
}
