package com.belnolix.fitblekit.Ble.FBKBleController;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKBleControllerCallBack {

    /** Connection and adapter state changes. */
    void bleConnectStatus(FBKBleDeviceStatus status, FBKBleController controller);

    /** A notification or a read value; the characteristic holds the bytes. */
    void bleConnectResult(BluetoothGattCharacteristic characteristic, FBKBleController controller);

    /** A failed connection or a lost link. */
    void bleConnectError(String error, FBKBleController controller);

    void bleWriteDataResult(boolean res, FBKBleController controller);
}
