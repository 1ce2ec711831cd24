/*
 * Commands the old tracker protocol accepts by ordinal, so reordering these constants changes
 * which integer selects each command.
 */
package com.belnolix.fitblekit.Protocol.OldTracker;

public enum FBKOldTrackerCmd {
    //设置用户信息
    OldTrackerCmdSetUserInfo,

    //设置睡眠参数
    OldTrackerCmdSetSleepInfo,

    //设置骑行轮径
    OldTrackerCmdSetBikeInfo,

    //获取总的记录条数
    OldTrackerCmdGetTotalRecord,

    //重置设备名称
    OldTrackerCmdResetName,
}
