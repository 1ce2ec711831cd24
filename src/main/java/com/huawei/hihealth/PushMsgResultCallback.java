/*
 * Binder callback for a wearable push. It filters the service's code with filterResultCode and
 * passes it to the task's ResultCallback, with the message unchanged.
 */
package com.huawei.hihealth;

import com.huawei.hihealth.error.HiHealthError;

public class PushMsgResultCallback extends ICommonCallback.Stub {
    public final PushMsgToWearableTask outer;

    public PushMsgResultCallback(PushMsgToWearableTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int errorCode, String message) {
        this.outer.resultCallback.onResult(HiHealthError.filterResultCode(errorCode), message);
    }
}
