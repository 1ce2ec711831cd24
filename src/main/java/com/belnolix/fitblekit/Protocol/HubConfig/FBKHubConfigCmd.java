/*
 * Hub configuration API commands, passed by ordinal to FBKProtocolHubConfig, where the Get
 * commands marked avoid are dispatched without reading the payload.
 */
package com.belnolix.fitblekit.Protocol.HubConfig;

/**
 * Callers' ints index values(), so inserting or reordering constants changes which command an
 * index selects.
 */
public enum FBKHubConfigCmd {

    /// 登录(String)
    HubConfigCmdLogin,
    /// 读调试密码（avoid）
    HubConfigCmdGetPassword,
    /// 设置调试密码(Map：password密码, type类型)
    HubConfigCmdSetPassword,
    
    /// 获取wifi工作模式(avoid)
    HubConfigCmdGetWifiMode,
    /// 设置wifi工作模式(Integer)
    HubConfigCmdSetWifiMode,
    
    /// 读wifiSTA参数(avoid)
    HubConfigCmdGetWifiSTA,
    /// 写wifiSTA参数(FBKParaWiFiSTA)
    HubConfigCmdSetWifiSTA,
    
    /// 读wifiSocket参数(avoid)
    HubConfigCmdGetWifiSocket,
    /// 写wifiSocket参数(FBKParaHubSocket)
    HubConfigCmdSetWifiSocket,
    
    /// 读网络模式（avoid）
    HubConfigCmdGetNetWorkMode,
    /// 写网络模式（Integer）
    HubConfigCmdSetNetWorkMode,
    
    /// 读备注信息（avoid）
    HubConfigCmdGetRemark,
    /// 写备注信息（String）
    HubConfigCmdSetRemark,
    
    
    /// 获取IpKey
    HubConfigCmdGetIpKey,
    
    /// 扫描附近WIFI热点
    HubConfigCmdScanWifi,
    
    /// 重启设备
    HubConfigCmdRestart,
    /// 重置设备
    HubConfigCmdReset,
    
    /// 获取WIfi连接状态
    HubConfigCmdGetWifiStatus,
    
}
