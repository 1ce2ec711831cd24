/*
 * Holds what one Bluetooth LE scan found about a peripheral: the platform device handle, its RSSI
 * and scan record, and the MAC address and name read from that handle when constructed. Device id,
 * device type and connection status start unset and are filled in later through the setters. Every
 * field is public and also has a getter and setter, so both routes change the same state.
 */
package com.belnolix.fitblekit.Ble.FBKBleDevice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

public class FBKBleDevice {

    public String deviceName;
    public String macAddress;
    public String deviceId;
    public int rssi;

    public boolean otaMode;

    public BluetoothDevice bleDevice;
    public FBKBleDeviceType deviceType;
    public FBKBleDeviceStatus connectStatus;

    public ScanRecord scanRecord;

    /**
     * Leaves every reference field null, rssi at 0 and otaMode false.
     */
    public FBKBleDevice() {

    }

    /**
     * device must be non-null because its address and name are read at once; getName can return
     * null from the platform, so deviceName may be null. deviceId, deviceType and connectStatus
     * stay null.
     */
    public FBKBleDevice(BluetoothDevice device, int deviceRssi, ScanRecord scanRecord) {
        bleDevice = device;
        rssi = deviceRssi;
        this.scanRecord = scanRecord;

        macAddress = device.getAddress();
        deviceName = device.getName();
        otaMode = false;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public FBKBleDeviceStatus getConnectStatus() {
        return connectStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceRssi() {
        return rssi;
    }

    public FBKBleDeviceType getDeviceType() {
        return deviceType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public boolean isOtaMode() {
        return otaMode;
    }

    public void setBleDevice(BluetoothDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setConnectStatus(FBKBleDeviceStatus connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Writes the rssi field even though the method is named for device RSSI.
     */
    public void setDeviceRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setDeviceType(FBKBleDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setOtaMode(boolean otaMode) {
        this.otaMode = otaMode;
    }

    public void setScanRecord(ScanRecord scanRecord) {
        this.scanRecord = scanRecord;
    }
}
