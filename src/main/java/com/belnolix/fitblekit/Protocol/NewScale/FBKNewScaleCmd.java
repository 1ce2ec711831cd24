package com.belnolix.fitblekit.Protocol.NewScale;

/**
 * Ordinals are the int commands FBKProtocolNewScale.receiveApiCmd accepts; set time stays first
 * (see FBKNewTrackerCmd).
 */
public enum FBKNewScaleCmd {

    NScaleCmdSetTime,   // 设置时间（Date）
    NScaleCmdSetUnit,   // 测量单位（FBKWeightUnits 序号）
    NScaleCmdSetType,   // 体重类型

}
