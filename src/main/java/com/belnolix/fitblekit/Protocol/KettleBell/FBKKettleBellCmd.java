/*
 * Kettlebell API commands, selected by ordinal in FBKProtocolKettleBell; set time carries a Date.
 */
package com.belnolix.fitblekit.Protocol.KettleBell;

public enum FBKKettleBellCmd {

    /// 设置时间（Date）
    KettleBellCmdSetTime,
    /// 查询记录数
    KettleBellCmdGetTotalRecord,
    
}
