/*
 * Declares the app-side listener for FBKApiScan: whether scanning can run, and the current list of
 * matching devices.
 */
package com.belnolix.fitblekit.API.ScanDevices;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.List;

public interface FBKApiScanCallBack {

	void bleScanAvailable(Boolean isAvailable, FBKApiScan scanApi);

	void bleScanResult(List<FBKBleDevice> devicesList, FBKApiScan scanApi);
}
