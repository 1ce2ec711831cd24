/*
 * Wraps the platform Bluetooth LE scanner and turns raw advertisements into FBKBleDevice entries
 * for one listener. startScan registers the listener and starts the scan. Each result must pass
 * four checks in turn: a non-null name, an optional name prefix, an optional exact MAC match and
 * an RSSI floor. In real-time mode the shared devices list holds only the latest device. Otherwise
 * the list keeps one entry per MAC, and a newer result replaces the older one in place. The filter
 * fields are read on every result, so changing them during a scan takes effect at once.
 */
package com.belnolix.fitblekit.Ble.FBKBleScan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.ArrayList;
import java.util.List;

public class FBKBleScan {

    public BluetoothAdapter adapter;
    public BluetoothLeScanner scanner;

    public FBKBleScanCallBack callback;
    public List<FBKBleDevice> devices = new ArrayList<>();

    /**
     * When null, the name is not filtered. Otherwise the name must start with this prefix, and the
     * match is case-sensitive.
     */
    public String scanName;
    /**
     * When null, the MAC is not filtered. Otherwise it must equal getAddress exactly, as a string.
     */
    public String scanMacAddress;
    public boolean realTimeMode;
    /**
     * Sets the lowest RSSI that is accepted. With the default, a result at -100 is kept and one at
     * -101 is dropped.
     */
    public int scanRssi = -100;
    /**
     * Stored and exposed only; the scan filtering in this class does not read it.
     */
    public boolean otaMode = false;

    /**
     * The scanner is fetched only here, and the platform returns null for it while Bluetooth is
     * off. An instance built with Bluetooth off therefore keeps reporting the scan as unavailable,
     * even after Bluetooth is turned on.
     */
    public FBKBleScan() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter.getBluetoothLeScanner();
    }

    public String getScanMacAddress(){
        return scanMacAddress;
    }

    public String getScanName() {
        return scanName;
    }

    public int getScanRssi() {
        return scanRssi;
    }

    public boolean isOtaMode() {
        return otaMode;
    }


    public void setOtaMode(boolean otaMode) {
        this.otaMode = otaMode;
    }

    public void setRealTimeMode(boolean realTimeMode) {
        this.realTimeMode = realTimeMode;
    }

    public void setScanMacAddress(String scanMacAddress) {
        this.scanMacAddress = scanMacAddress;
    }

    public void setScanName(String scanName) {
        this.scanName = scanName;
    }

    public void setScanRssi(int scanRssi) {
        this.scanRssi = scanRssi;
    }

    /**
     * A null callback does nothing and reports nothing. A successful start gives no notice; only
     * the unavailable case calls bleScanAvailable(false).
     */
    public void startScan(FBKBleScanCallBack callBack){
        if (callBack != null) {
            callback = callBack;
            if (scanner != null && adapter.isEnabled()) {
                scanner.startScan(scanCallback);
            } else {
                callBack.bleScanAvailable(false,this);
            }
        }
    }

    public void stopScan(){
        if (scanner != null && adapter != null && adapter.isEnabled()) {
            // The platform matches the scan to stop by listener, so stopScan must pass the same
            // scanCallback instance that startScan used.
            scanner.stopScan(scanCallback);
        }
    }

    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice bleDevice = result.getDevice();
            int rssi = result.getRssi();
            ScanRecord scanRecord = result.getScanRecord();

            Log.e("FBKBleScan", "scanCallback------"+ bleDevice.getName());

            String deviceName = bleDevice.getName();
            // Advertisers with no name are dropped even when no name filter is set.
            if (deviceName == null) {
                return;
            }
            if (scanName != null && !deviceName.startsWith(scanName)) {
                return;
            }
            if (scanMacAddress != null && !bleDevice.getAddress().equals(scanMacAddress)) {
                return;
            }
            // Drops weak signals. For example, with scanRssi at -80, a result at -85 is discarded.
            if (scanRssi > rssi) {
                return;
            }

            FBKBleDevice fbkBleDevice = new FBKBleDevice(bleDevice, rssi, scanRecord);
            // Real-time mode clears the list first, so the listener always gets a list of one
            // item.
            if (realTimeMode) {
                devices.clear();
                devices.add(fbkBleDevice);
                callback.bleScanResult(devices,FBKBleScan.this);

            } else {
                // Keeps entries unique by MAC. If the list is [A, B] and B is seen again, index 1
                // is overwritten and the order stays the same.
                int deviceIndex = findDeviceIndex(bleDevice, devices);
                if (deviceIndex == -1) {
                    devices.add(fbkBleDevice);
                } else {
                    devices.set(deviceIndex, fbkBleDevice);
                }
                // The listener gets the same list instance that later results keep changing.
                callback.bleScanResult(devices,FBKBleScan.this);
            }
        }
    };

    /**
     * Does a linear search comparing MAC strings and returns -1 when nothing matches. Each stored
     * entry must have a non-null BluetoothDevice, which holds for entries added by scanCallback.
     */
    public final int findDeviceIndex(BluetoothDevice bleDevice, List<FBKBleDevice> devices) {
        int deviceIndex = -1;
        String deviceMac = bleDevice.getAddress();
        for (int index = 0; index < devices.size(); index++) {
            String address = devices.get(index).getBleDevice().getAddress();
            if (deviceMac.equals(address)) {
                deviceIndex = index;
                break;
            }
        }
        return deviceIndex;
    }
}
