package com.belnolix.fitblekit.Protocol.Common.Analytical;

/**
 * Ordinals are passed to analyticalBleData as the int result type, so inserting or reordering
 * entries shifts the codes callers see.
 */
public enum FBKResultType {

    // 通用
    ResultSendSuseed,           // 发送指令成功
    ResultAck,                  // 设置完使用完本地参数后需回复接收ACK
    ResultPower,                // 电量
    ResultFirmVersion,          // 固件版本号
    ResultHardVersion,          // 硬件版本号
    ResultSoftVersion,          // 软件版本号
    ResultFindPhone,            // 寻找手机返回结果
    ResultTakePhoto,            // 远程拍照返回
    ResultMusicStatus,          // 音乐状态返回
    ResultLastSyncTime,         // 上次与App同步时间返回
    ResultDeviceVersion,        // 获取设备版本返回

    ResultRealTimeHR,           // 心率 || 血压
    ResultRealTimeSteps,        // 实时步量
    ResultRTStepFrequency,      // 实时跑步步频
    ResultRTFistInfo,           // 实时拳击数据
    ResultRTWeight,             // 体重返回结果

    // FIT 相关
    ResultRecordData,   // 主动推送的运动记录
    ResultFitList,      // 记录列表
    ResultFitData ,     // Fit 数据

    /**
     * FBKProtocolBoxing turns this into a Blesynchronizing status instead of forwarding data.
     */
    ResultSyncing,              // 同步中
    ResultHubLoginStatus,       // HUB 登陆状态
    ResultHubLoginPw,           // HUB 登陆密码
    ResultlHubWifiWorkMode,     // HUB WIFI工作模式
    ResultHubWifiSTA,           // HUB 连接的WIFI信息
    ResultHubWifiSocket,        // HUB 当前的SOCKET
    ResultHubNetWorkMode,       // HUB 网络工作模式
    ResultHubRemark,            // HUB 备注信息
    ResultHubIpKey,             // HUB 局域网IP/MABC
    ResultHubWifiList,          // HUB 周围WIFI列表
    ResultHubWifiStatus,        // HUB WIFI配网信息状态


}
