/*
 * Binder callback for a height request made by GetHeightTask, forwarding to that task's
 * resultCallback through notifyCallback. On success it takes only the first list element, cast to
 * Integer, and reports code 0 with that int; a null or empty list is reported as code 1. On
 * failure the service's code goes through HiHealthError.filterResultCode before its message is
 * looked up.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.List;

public class HeightResultListener
extends ICommonListener.Stub {
    public final GetHeightTask outer;

    public HeightResultListener(GetHeightTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(int resultCode, List values) {
        Log.i("HiHealthKitExtend", "getHeight:onSuccess");
        if (values != null && values.size() > 0) {
            Object objHeight = values.get(0);
            // The first element must be an Integer; any other type throws ClassCastException here.
            int heightValue = ((Integer)objHeight).intValue();
            Log.d("HiHealthKitExtend", "getHeight height: " + heightValue);
            HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, 0, heightValue);
            return;
        }
        HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, 1, HiHealthError.getErrorMessage(1));
    }

    @Override
    public void onFailure(int errorCode, List values) {
        Log.i("HiHealthKitExtend", "getHeight onfailure");
        int errorCode2 = HiHealthError.filterResultCode(errorCode);
        HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, errorCode2, HiHealthError.getErrorMessage(errorCode2));
    }
}
