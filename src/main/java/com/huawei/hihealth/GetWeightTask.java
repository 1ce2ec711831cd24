/*
 * Runs on the api's worker thread. connect binds the service if needed, then getWeight is sent
 * with a WeightResultListener that receives the answer later. This task itself reports only
 * failures, always as code 1.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

/**
 * Runnable that fetches the weight from the service and reports it to the optional result
 * callback.
 */
public final class GetWeightTask implements Runnable {
    public final HiHealthKitExtendApi api;

    public final ResultCallback resultCallback;

    @Override
    public final void run() {
        // connect may block for up to its 5-second timeout before apiAidl is read.
        HiHealthKitExtendApi.connect(this.api);
        // Read once, so the null check and the remote call see the same reference even if a
        // disconnect clears the field.
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        // The callback is null-checked on each path in this method, so a caller may pass none.
        if (apiAidl == null) {
            if (this.resultCallback != null) {
                this.resultCallback.onResult(1, "getWeight mApiAidl is null");
            }
            Log.w("HiHealthKitExtend", "getWeight mApiAidl is null");
            return;
        }
        try {
            // The listener keeps this task so it can reach resultCallback when the reply arrives.
            apiAidl.getWeight(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), new WeightResultListener(this));
        } catch (RemoteException e) {
            Log.e("HiHealthKitExtend", "get weight RemoteException");
            // Both catch branches report code 1 with the generic message, the same code as a
            // missing service.
            String errorMessage = HiHealthError.getErrorMessage(1);
            if (this.resultCallback != null) {
                this.resultCallback.onResult(1, errorMessage);
            }
        } catch (Exception e2) {
            Log.e("HiHealthKitExtend", "get weight Exception");
            String errorMessage2 = HiHealthError.getErrorMessage(1);
            if (this.resultCallback != null) {
                this.resultCallback.onResult(1, errorMessage2);
            }
        }
    }

    /**
     * The api is the shared instance whose connection and out-of-band data this task uses.
     */
    public GetWeightTask(HiHealthKitExtendApi api, ResultCallback resultCallback) {
        this.api = api;
        this.resultCallback = resultCallback;
    }
}
