package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.List;

/**
 * Delivers the first list value as the birthday.
 */
public class BirthdayResultListener
extends ICommonListener.Stub {
    public final GetBirthdayTask outer;

    public BirthdayResultListener(GetBirthdayTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(int resultCode, List values) {
        Log.i("HiHealthKitExtend", "enter KitAPI getBirthday onSuccess");
        // A null or empty list counts as failure with code 1 rather than yielding a default value.
        if (values == null || values.size() <= 0) {
            HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, 1, HiHealthError.getErrorMessage(1));
            return;
        }
        // The first element must be an Integer; any further elements are ignored.
        int birthday = (Integer)values.get(0);
        HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, 0, birthday);
    }

    @Override
    public void onFailure(int errorCode, List values) {
        Log.i("HiHealthKitExtend", "get birthday onfailure");
        int errorCode2 = HiHealthError.filterResultCode(errorCode);
        HiHealthKitExtendApi.notifyCallback(this.outer.resultCallback, errorCode2, HiHealthError.getErrorMessage(errorCode2));
    }
}
