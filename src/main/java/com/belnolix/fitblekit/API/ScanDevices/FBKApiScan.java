/*
 * Wraps FBKBleScan for the app: the RSSI filter goes straight to the scanner, and the scanner's
 * availability and result callbacks are forwarded to the app listener with this facade as the
 * source. The forwarding listener reads m_apiScanCallBack, which only startScan sets, so startScan
 * has to come before any scanner report.
 */
package com.belnolix.fitblekit.API.ScanDevices;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;
import com.belnolix.fitblekit.Ble.FBKBleScan.FBKBleScan;
import com.belnolix.fitblekit.Ble.FBKBleScan.FBKBleScanCallBack;

import java.util.List;

/**
 * Scan facade over FBKBleScan: the app's filters go to the scanner and its results come back
 * through the app callback.
 */
public class FBKApiScan {

	public FBKBleScan m_bleScan;
	public FBKApiScanCallBack m_apiScanCallBack;

	public FBKApiScan() {
		m_bleScan = new FBKBleScan();
	}

	public void setScanRssi(int a_rssi) {
		m_bleScan.setScanRssi(a_rssi);
	}

	/**
	 * A second startScan replaces the stored listener, so later reports go only to the newest one.
	 */
	public void startScan(FBKApiScanCallBack a_callBack) {
		m_apiScanCallBack = a_callBack;
		m_bleScan.startScan(m_bleScanCallBack);
	}

	public void stopScan() {
		m_bleScan.stopScan();
	}

	public FBKBleScanCallBack m_bleScanCallBack = new FBKBleScanCallBack() {
		@Override
		public void bleScanAvailable(boolean isAvailable, FBKBleScan bleScan) {
			// The scanner's boolean is autoboxed into the Boolean that the app interface takes.
			m_apiScanCallBack.bleScanAvailable(isAvailable, FBKApiScan.this);
		}

		@Override
		public void bleScanResult(List<FBKBleDevice> devices, FBKBleScan bleScan) {
			m_apiScanCallBack.bleScanResult(devices, FBKApiScan.this);
		}
	};
}
