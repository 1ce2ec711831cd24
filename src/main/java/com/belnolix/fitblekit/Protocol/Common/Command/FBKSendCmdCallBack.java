package com.belnolix.fitblekit.Protocol.Common.Command;

/**
 * Receives each framed packet FBKSendCommand wants written, in order.
 */
public interface FBKSendCmdCallBack {

    void writeBleData(byte[] bleData, FBKSendCommand sendCommand);
}
