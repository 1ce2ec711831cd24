/*
 * Commands the boxing protocol accepts; each ordinal is the int code that receiveApiCmd maps back
 * through values().
 */
package com.belnolix.fitblekit.Protocol.Boxing;

// 用于拳击
public enum FBKBoxingCmd {

    BoxingCmdSetTime,                   // 设置utc
    BoxingCmdGetTotalRecord,            // 获取总记录条数

}
