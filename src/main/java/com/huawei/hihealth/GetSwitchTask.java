/*
 * Reads one named switch from the service on the api's worker thread. connect runs first, then the
 * key is sent with a SwitchResultCallback that handles the reply later. This task reports only
 * failures itself, always as code 1: a missing service interface, or a RemoteException or other
 * exception from the call.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

public final class GetSwitchTask implements Runnable {
    public final HiHealthKitExtendApi api;
    public final ResultCallback resultCallback;
    /**
     * Passed to the service as given. No null or format check is made here.
     */
    public String key;

    public GetSwitchTask (HiHealthKitExtendApi api, ResultCallback resultCallback, String key) {
        this.api = api;
        this.resultCallback = resultCallback;
        this.key = key;
    }

    @Override
    public final void run() {
        // connect runs before apiAidl is read. A null apiAidl afterwards gives code 1 and no
        // remote call.
        HiHealthKitExtendApi.connect(this.api);
        // Read once after connect, so the null check and the remote call use the same reference
        // even if onServiceDisconnected clears the field in between.
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        if (apiAidl == null) {
            // A null resultCallback is allowed; the failure is then only logged.
            if (this.resultCallback != null) {
                this.resultCallback.onResult(1, "getSwitch mApiAidl is null");
            }

            Log.w("HiHealthKitExtend", "getSwitch mApiAidl is null");
        } else
            try {
                // key is passed unchanged, and the outcome arrives later through SwitchResultCallback.
                apiAidl.getSwitch(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), this.key,
                        new SwitchResultCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "getSwitch RemoteException");
                // Both catch branches give code 1 with the message from getErrorMessage(1), the
                // same code as a missing service. A caller cannot tell these three failures apart
                // by code.
                ResultCallback callback = this.resultCallback;
                String errorMessage = HiHealthError.getErrorMessage(1);
                if (callback != null) {
                    callback.onResult(1, errorMessage);
                }
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getSwitch Exception");
                ResultCallback callback = this.resultCallback;
                String errorMessage = HiHealthError.getErrorMessage(1);
                if (callback != null) {
                    callback.onResult(1, errorMessage);
                }
            }

    }

}
