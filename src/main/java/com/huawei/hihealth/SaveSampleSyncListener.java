/*
 * Listener for a single-sample save that lets a waiting thread read the outcome. It stores the
 * code and list into caller-owned one-element arrays, then counts down the latch held on the api.
 */
package com.huawei.hihealth;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SaveSampleSyncListener extends IDataOperateListener.Stub {
    public final HiHealthKitExtendApi api;
    public final int[] codes;
    public final Object[] results;

    public SaveSampleSyncListener (HiHealthKitExtendApi api, int[] codes, Object[] results) {
        this.api = api;
        this.codes = codes;
        this.results = results;
    }

    @Override
    public void onResult(int errorCode, List list) {
        Log.i("HiHealthKitExtend", "enter saveSample errorCode = " + errorCode);
        // Index 0 is written before countDown, so a thread released by the latch sees both values.
        // A null latch means nothing is waiting.
        this.codes[0] = errorCode;
        this.results[0] = list;
        CountDownLatch latch = this.api.latch;
        if (latch != null) {
            latch.countDown();
        }

    }

}
