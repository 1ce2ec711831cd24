/*
 * Connects the shared HiHealthKitExtendApi, then asks its remote service for the user's gender and
 * passes a GenderResultListener that delivers the answer later. If no service interface exists
 * after connecting, or the call throws, it reports code 1 to the ResultCallback itself. The
 * callback may be null, and each direct report checks for that first.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

public final class GetGenderTask implements Runnable {
    public final HiHealthKitExtendApi api;
    /**
     * GenderResultListener reads this field when the remote reply arrives.
     */
    public final ResultCallback resultCallback;

    public GetGenderTask (HiHealthKitExtendApi api, ResultCallback resultCallback) {
        this.api = api;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        // apiAidl is read only after connect returns. A null value at that point ends the task
        // with code 1 and no remote call.
        HiHealthKitExtendApi.connect(this.api);
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        if (apiAidl == null) {
            ResultCallback callback = this.resultCallback;
            if (callback != null) {
                // Unlike the exception paths below, this path reports a fixed literal message
                // instead of the HiHealthError text.
                callback.onResult(1, "getGender mApiAidl is null");
            }

            Log.w("HiHealthKitExtend", "getGender mApiAidl is null");
        } else {

            // A RemoteException and any other exception both end as code 1 with the generic
            // message. The actual result arrives later through GenderResultListener.
            try {
                apiAidl.getGender(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(),
                        new GenderResultListener(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "get gender RemoteException");
                ResultCallback callback = this.resultCallback;
                String errorMessage = HiHealthError.getErrorMessage(1);
                if (callback != null) {
                    callback.onResult(1, errorMessage);
                }
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getGender Exception");
                ResultCallback callback = this.resultCallback;
                String errorMessage = HiHealthError.getErrorMessage(1);
                if (callback != null) {
                    callback.onResult(1, errorMessage);
                }
            }
        }

    }

}
