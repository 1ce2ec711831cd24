package com.belnolix.fitblekit.Protocol.OldTracker.Analytical;

import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;

/**
 * Receives the old tracker's results. For ResultAck, object is the packet's type nibble and cmd
 * its command nibble, so the owner can pick the reply.
 */
public interface FBKOldAnalyticalCallBack {

    void bleAnalyticalResult(Object object, int cmd, FBKResultType resultType, FBKOldAnalytical analytical);
}
