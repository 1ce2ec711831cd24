/*
 * Declares the app-side listener for a tracker facade. It covers connection status and errors,
 * battery and version results, and the tracker's events (find-phone, take-photo, music status). It
 * also receives live heart rate and steps, the last sync time and the record summary. Each call
 * carries its source facade.
 */
package com.belnolix.fitblekit.API.NewTracker;

import com.belnolix.fitblekit.API.Base.FBKApiBaseMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKApiNewTrackerCallBack {

	void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBaseMethod method);

	void bleConnectError(String error, FBKApiBaseMethod method);

	void batteryPower(int power, FBKApiBaseMethod method);

	void firmwareVersion(String version, FBKApiBaseMethod method);

	void hardwareVersion(String version, FBKApiBaseMethod method);

	void softwareVersion(String version, FBKApiBaseMethod method);

	void realTimeHeartRate(Object heartRate, FBKApiNewTracker trackerApi);

	/**
	 * The flag carries the find-phone state as the tracker facade reports it.
	 */
	void findPhone(boolean isFindPhone, FBKApiNewTracker trackerApi);

	void takePhoto(FBKApiNewTracker trackerApi);

	void musicStatus(FBKMusicStatus status, FBKApiNewTracker trackerApi);

	/**
	 * The time arrives as text, in whatever format the facade passes on.
	 */
	void lastSyncTime(String time, FBKApiNewTracker trackerApi);

	void realTimeSteps(Object steps, FBKApiNewTracker trackerApi);

	/** The record summary map, one key per record kind. */
	void recordDetailData(Object records, FBKApiNewTracker trackerApi);
}
