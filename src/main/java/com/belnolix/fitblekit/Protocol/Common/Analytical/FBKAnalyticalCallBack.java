package com.belnolix.fitblekit.Protocol.Common.Analytical;

/**
 * Receives each result FBKAnalytical parses, with its type.
 */
public interface FBKAnalyticalCallBack {

    void bleAnalyticalData(Object data, FBKResultType type, FBKAnalytical analytical);
}
