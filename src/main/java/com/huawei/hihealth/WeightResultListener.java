/*
 * Binder callback for a weight request from GetWeightTask. On success it reads the first list
 * element as a Float and reports code 0 with the value boxed, while a null or empty list reports
 * code 1. onFailure filters the service's code before fetching its message, so the code and the
 * text match.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.List;

public class WeightResultListener
extends ICommonListener.Stub {
    public final GetWeightTask outer;

    public WeightResultListener(GetWeightTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(int resultCode, List values) {
        Log.i("HiHealthKitExtend", "enter KitAPI getWeight onSuccess");
        if (values != null && values.size() > 0) {
            Object objWeight = values.get(0);
            // The first element must be a Float; an Integer or Double here throws
            // ClassCastException instead of reaching the callback.
            float weight = ((Float)objWeight).floatValue();
            Log.i("HiHealthKitExtend", "getWeight onSuccess weight: " + weight);
            HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, 0, Float.valueOf(weight));
            return;
        }
        HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, 1, HiHealthError.getErrorMessage(1));
    }

    @Override
    public void onFailure(int errorCode, List values) {
        Log.i("HiHealthKitExtend", "get weight onfailure");
        int errorCode2 = HiHealthError.filterResultCode(errorCode);
        HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, errorCode2, HiHealthError.getErrorMessage(errorCode2));
    }
}
