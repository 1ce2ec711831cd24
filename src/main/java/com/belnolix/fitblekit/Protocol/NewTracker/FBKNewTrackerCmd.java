package com.belnolix.fitblekit.Protocol.NewTracker;

/**
 * Ordinals are the int commands FBKProtocolNewTracker.receiveApiCmd accepts. The other protocols
 * send NTrackerCmdSetTime's ordinal (0) as their own set-time command, so it stays first.
 */
public enum FBKNewTrackerCmd {

    NTrackerCmdSetTime,             // 设置时间（Date）
    NTrackerCmdSetUserInfo,         // 设置用户信息
    NTrackerCmdOpenRealTImeSteps,   // 实时步数开关
    NTrackerCmdOpenHRMode,          // 心率模式开关
    NTrackerCmdSetAlarmInfo,        // 闹钟
    NTrackerCmdSetHRMax,            // 最大心率
    NTrackerCmdSetNoticeInfo,       // 通知
    NTrackerCmdSetBikeInfo,         // 轮径
    NTrackerCmdSetSleepInfo,        // 睡眠
    NTrackerCmdSetSitInfo,          // 久坐
    NTrackerCmdSetWaterInfo,        // 饮水
    NTrackerCmdOpenTakePhoto,       // 拍照开关
    NTrackerCmdOpenANCSMode,        // ANCS 开关
    NTrackerCmdGetHRRecord,         // 心率记录
    NTrackerCmdGetSleepRecord,      // 睡眠记录
    NTrackerCmdGetTrainRecord,      // 训练记录
    NTrackerCmdGetTotalRecord,      // 总记录
    NTrackerCmdGetEverydayRecord,   // 每日记录
    NTrackerCmdGetBikeRecord,       // 骑行记录
    NTrackerCmdGetStepRecord,       // 步数记录

}
