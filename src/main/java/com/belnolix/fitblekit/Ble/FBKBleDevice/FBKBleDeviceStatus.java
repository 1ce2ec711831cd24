package com.belnolix.fitblekit.Ble.FBKBleDevice;

/**
 * FBKManagerController counts only BleConnected, Blesynchronizing and BleSyncOver as connected.
 */
public enum FBKBleDeviceStatus {

    BleTurnOff,     // 蓝牙关
    BleTurningOff,  // 蓝牙关闭中
    BleTurnOn,      // 蓝牙开
    BleTurningOn,   // 蓝牙开启中

    BleSearching,       // 搜索中
    BleConnecting,      // 连接中
    BleConnected,       // 已连接
    Blesynchronizing,   // 同步中
    BleSyncOver,        // 同步结束
    BleSyncFailed,      // 同步失败
    BleDisconnecting,   // 正在断开
    BleDisconnected,    // 已断开
    BleReconnect,       // 重连

}
