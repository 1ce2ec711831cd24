/*
 * Completes a GetSwitchTask: the service's code is mapped by filterResultCode (for example 1001
 * becomes 3) and sent with the service's message to the task's resultCallback.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

public class SwitchResultCallback extends ICommonCallback.Stub {
    public final GetSwitchTask outer;

    public SwitchResultCallback(GetSwitchTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int errCode, String message) {
        Log.i("HiHealthKitExtend", "getSwitch onResult errCode = " + errCode);
        HiHealthKitExtendApi.notifyCallback(outer.resultCallback, HiHealthError.filterResultCode(errCode), message);
    }
}
