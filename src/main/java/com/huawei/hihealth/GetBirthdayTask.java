/*
 * Runs on the api's worker thread. connect binds the service if needed, then getBirthday is sent
 * with a BirthdayResultListener that receives the answer later. This task itself reports only
 * failures, always as code 1: a missing service interface, or an exception from the call.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

/**
 * Runnable that fetches the birthday from the service and reports it to the optional result
 * callback.
 */
public final class GetBirthdayTask implements Runnable {
    public final HiHealthKitExtendApi api;

    public final ResultCallback resultCallback;

    @Override
    public final void run() {
        // connect may block for up to its 5-second timeout before apiAidl is read.
        HiHealthKitExtendApi.connect(this.api);
        // Read once, so the null check and the remote call use the same reference even if a
        // disconnect clears the field in between.
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        // Every path in this method checks the callback for null, so a caller may pass none.
        if (apiAidl == null) {
            if (this.resultCallback != null) {
                this.resultCallback.onResult(1, "getBirthday mApiAidl is null");
            }
            Log.w("HiHealthKitExtend", "getBirthday mApiAidl is null");
            return;
        }
        try {
            // The listener keeps this task so it can reach resultCallback when the reply comes.
            apiAidl.getBirthday(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), new BirthdayResultListener(this));
        } catch (RemoteException e) {
            Log.e("HiHealthKitExtend", "get birthday RemoteException");
            String errorMessage = HiHealthError.getErrorMessage(1);
            if (this.resultCallback != null) {
                this.resultCallback.onResult(1, errorMessage);
            }
        } catch (Exception e2) {
            Log.e("HiHealthKitExtend", "get birthday Exception");
            String errorMessage2 = HiHealthError.getErrorMessage(1);
            if (this.resultCallback != null) {
                this.resultCallback.onResult(1, errorMessage2);
            }
        }
    }

    /**
     * The api is the shared instance whose apiAidl and out-of-band data this task uses.
     */
    public GetBirthdayTask(HiHealthKitExtendApi api, ResultCallback resultCallback) {
        this.api = api;
        this.resultCallback = resultCallback;
    }
}
