/*
 * Connects HiHealthKitExtendApi and sends a message string to one wearable device through the
 * remote service, passing a PushMsgResultCallback to carry back the result. Failures seen before
 * the remote call returns are reported here as code 1 with the HiHealthError text: either no
 * service interface or any thrown exception. The later result goes through the callback instead.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

public final class PushMsgToWearableTask implements Runnable {
    public HiHealthKitExtendApi api;
    public final ResultCallback resultCallback;
    /**
     * deviceId and message are read in run, when the remote call is made.
     */
    public String deviceId;
    public String message;

    public PushMsgToWearableTask (HiHealthKitExtendApi api, ResultCallback resultCallback, String deviceId, String message) {
        this.api = api;
        this.resultCallback = resultCallback;
        this.deviceId = deviceId;
        this.message = message;
    }

    @Override
    public final void run() {
        // The service interface is read from api right after connect. If it is still null, the
        // task stops with code 1 and makes no remote call.
        HiHealthKitExtendApi.connect(this.api);
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        if (apiAidl == null) {
            Log.e("HiHealthKitExtend", "pushMsgToWearable:mApiAidl is null");
            ResultCallback callback = this.resultCallback;
            String errorMessage = HiHealthError.getErrorMessage(1);
            if (callback != null) {
                callback.onResult(1, errorMessage);
            }
        } else

        try {
            // The else covers this whole try. deviceId and message are passed in that order, and the
            // outcome arrives through PushMsgResultCallback.
            apiAidl.pushMsgToWearable(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(),
                    this.deviceId, this.message, new PushMsgResultCallback(this));
        } catch (RemoteException e) {
            // Both catch branches report the same code 1 and message and differ only in the log
            // line.
            Log.e("HiHealthKitExtend", "pushMsgToWearable RemoteException");
            ResultCallback callback = this.resultCallback;
            String errorMessage = HiHealthError.getErrorMessage(1);
            if (callback != null) {
                callback.onResult(1, errorMessage);
            }
        } catch (Exception e) {
            Log.e("HiHealthKitExtend", "pushMsgToWearable Exception");
            ResultCallback callback = this.resultCallback;
            String errorMessage = HiHealthError.getErrorMessage(1);
            if (callback != null) {
                callback.onResult(1, errorMessage);
            }
        }

    }
}
