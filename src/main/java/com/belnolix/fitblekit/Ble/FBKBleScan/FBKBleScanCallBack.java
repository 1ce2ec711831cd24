package com.belnolix.fitblekit.Ble.FBKBleScan;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.List;

public interface FBKBleScanCallBack {

    /** false when there is no scanner or Bluetooth is off. */
    void bleScanAvailable(boolean isAvailable, FBKBleScan bleScan);

    /** The scanner's own live list of matches. */
    void bleScanResult(List<FBKBleDevice> devices, FBKBleScan bleScan);
}
