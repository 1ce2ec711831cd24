/*
 * Receives the gender lookup's reply through the binder stub and forwards it, via
 * HiHealthKitExtendApi.notifyCallback, to the ResultCallback of the GetGenderTask that created it.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.List;

public class GenderResultListener extends ICommonListener.Stub {
    public final GetGenderTask outer;

    public GenderResultListener(GetGenderTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(int errorCode, List list) {
        Log.i("HiHealthKitExtend", "enter KitExAPI getGender onSuccess");
        // A null or empty list counts as failure with code 1. Otherwise only the first element is
        // read, and it must be an Integer or the cast throws.
        if (list != null && list.size() > 0) {
            int gender = ((Integer)list.get(0)).intValue();
            HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, 0, Integer.valueOf(gender));
        } else {
            HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, 1, HiHealthError.getErrorMessage(1));
        }

    }

    @Override
    public void onFailure(int errorCode, List list) {
        // The raw code goes through filterResultCode, and the message is looked up from the
        // filtered code. The list is ignored.
        int resultCode = HiHealthError.filterResultCode(errorCode);
        HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, resultCode, HiHealthError.getErrorMessage(resultCode));
        Log.i("HiHealthKitExtend", "get gender onfailure");
    }
}
