/*
 * Lists the arm band commands; FBKProtocolArmBand.receiveApiCmd selects one by its ordinal.
 */
package com.belnolix.fitblekit.Protocol.ArmBand;

public enum FBKArmBandCmd {
    ArmBandCmdSetTime,
    ArmBandCmdOpenRealTImeSteps,
    ArmBandCmdGetDeviceSupport,
    ArmBandCmdGetTotalRecord,
    ArmBandCmdGetStepRecord,
    ArmBandCmdGetHRRecord,
}
