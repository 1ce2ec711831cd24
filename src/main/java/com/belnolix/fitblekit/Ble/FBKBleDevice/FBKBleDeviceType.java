package com.belnolix.fitblekit.Ble.FBKBleDevice;

/**
 * Picks the protocol in FBKManagerController and the write and notify characteristics in
 * FBKBleUuids. BleHeartRate shares the old tracker protocol.
 */
public enum FBKBleDeviceType {

    BleNewTracker,    // New tracker device
    BleOldTracker,    // Old tracker device
    BleNewScale,      // New scale device
    BleOldScale,      // Old scale device
    BleHeartRate,     // Heart rate device
    BleSkipping,      // Skipping rope device
    BleCadence,       // Cycling cadence device
    BleRosary,        // Rosary device
    BleBikeComputer,  // Bike computer device
    BleArmBand,       // Smart arm band device
    BleKettleBell,    // Smart kettle bell device
    BleHubConfig,     // Hub device
    BleBoxing,        // Boxing machine device

}
