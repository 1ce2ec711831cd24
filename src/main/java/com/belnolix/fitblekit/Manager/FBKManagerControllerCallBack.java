/*
 * Declares what FBKManagerController reports to the facade that owns it: connection status and
 * errors, write results and parsed results. Every call passes the controller itself, so a listener
 * can tell controllers apart.
 */
package com.belnolix.fitblekit.Manager;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKManagerControllerCallBack {

    void bleConnectStatus(FBKBleDeviceStatus status, FBKManagerController managerController);

    void bleConnectError(String error, FBKManagerController managerController);

    void bleWriteDataResult(boolean sucess, FBKManagerController managerController);

    /** type is an FBKResultType ordinal (0 for cadence data). */
    void bleConnectResult(Object result, int type, FBKManagerController managerController);
}
