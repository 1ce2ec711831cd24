package com.belnolix.fitblekit.Protocol.Base;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

/**
 * What a protocol asks of its owner (FBKManagerController): writes, subscriptions, sync status and
 * parsed results, whose int type is an FBKResultType ordinal (0 for cadence data).
 */
public interface FBKProtocolBaseCallBack {

    /** Writes to the write characteristic of the current device type. */
    void writeBleData(byte[] writeData, FBKProtocolBase fbkProtocolBase);

    /** Writes to the named characteristic. */
    void writeCmdData(byte[] writeData, String uuidString, FBKProtocolBase fbkProtocolBase);

    void synchronizationStatus(FBKBleDeviceStatus status, FBKProtocolBase fbkProtocolBase);

    void analyticalBleData(Object result, int command, FBKProtocolBase fbkProtocolBase);

    void setCharacteristicNotification(String uuidString, boolean enabled, FBKProtocolBase fbkProtocolBase);
}
