/*
 * Receives sleep and wake time results for QuerySleepWakeTimeTask and hands them to that task's
 * callback. A non-null list is converted by convertSleepData into a new list and delivered with
 * the service's errorCode unfiltered. A null list sends the filtered code with its message. It
 * keeps no state, so each null result produces a callback even after data has arrived.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.ArrayList;
import java.util.List;

public class SleepWakeTimeResultListener
extends IDataReadResultListener.Stub {
    public final QuerySleepWakeTimeTask outer;

    public SleepWakeTimeResultListener(QuerySleepWakeTimeTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(java.util.List datas, int errorCode, int dataType) {
        ArrayList sleepData;
        Log.i("HiHealthKitExtend", "enter KitAPI querySleepWakeTime onSuccess");
        if (datas != null) {
            Log.i("HiHealthKitExtend", "datas size =" + datas.size() + ", error code = " + errorCode);
            sleepData = new ArrayList(10);
            HiHealthKitExtendApi.convertSleepData(this.outer.api, datas, sleepData);
            HiHealthKitExtendApi.notifyCallback(this.outer.callback, errorCode, sleepData);
        } else {
            Log.i("HiHealthKitExtend", "datas == null");
            errorCode = HiHealthError.filterResultCode(errorCode);
            HiHealthKitExtendApi.notifyCallback(this.outer.callback, errorCode, HiHealthError.getErrorMessage(errorCode));
        }
    }
}
