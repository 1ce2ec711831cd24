package com.belnolix.fitblekit.API.NewTracker;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKApiNewTrackerCallBack {

	void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBsaeMethod method);

	void bleConnectError(String error, FBKApiBsaeMethod method);

	void batteryPower(int power, FBKApiBsaeMethod method);

	void firmwareVersion(String version, FBKApiBsaeMethod method);

	void hardwareVersion(String version, FBKApiBsaeMethod method);

	void softwareVersion(String version, FBKApiBsaeMethod method);

	void realTimeHeartRate(Object heartRate, FBKApiNewTracker trackerApi);

	void findPhone(boolean isFindPhone, FBKApiNewTracker trackerApi);

	void takePhoto(FBKApiNewTracker trackerApi);

	void musicStatus(FBKMusicStatus status, FBKApiNewTracker trackerApi);

	void lastSyncTime(String time, FBKApiNewTracker trackerApi);

	void realTimeSteps(Object steps, FBKApiNewTracker trackerApi);

	/** The record summary map, one key per record kind. */
	void recordDetailData(Object records, FBKApiNewTracker trackerApi);
}
