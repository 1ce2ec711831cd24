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
    public final HiHealthKitExtendApi this$0;

    public final ResultCallback val$resultCallback;

    @Override
    public final void run() {
        HiHealthKitExtendApi.connect(this.this$0);
        IHiHealthKitEx apiAidl = this.this$0.apiAidl;
        // The callback is null-checked on each path in this method, so a caller may pass none.
        if (apiAidl == null) {
            if (this.val$resultCallback != null) {
                this.val$resultCallback.onResult(1, "getWeight mApiAidl is null");
            }
            Log.w("HiHealthKitExtend", "getWeight mApiAidl is null");
            return;
        }
        try {
            apiAidl.getWeight(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), new WeightResultListener(this));
        } catch (RemoteException e) {
            Log.e("HiHealthKitExtend", "get weight RemoteException");
            String errorMessage = HiHealthError.getErrorMessage(1);
            if (this.val$resultCallback != null) {
                this.val$resultCallback.onResult(1, errorMessage);
            }
        } catch (Exception e2) {
            Log.e("HiHealthKitExtend", "get weight Exception");
            String errorMessage2 = HiHealthError.getErrorMessage(1);
            if (this.val$resultCallback != null) {
                this.val$resultCallback.onResult(1, errorMessage2);
            }
        }
    }

    public GetWeightTask(HiHealthKitExtendApi api, ResultCallback resultCallback) {
        this.this$0 = api;
        this.val$resultCallback = resultCallback;
    }
}
