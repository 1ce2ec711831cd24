/*
 * Listener for a multi-sample save. It stores the result code and list into caller-owned
 * one-element arrays and releases the latch it was given, so a waiting caller can read them.
 */
package com.huawei.hihealth;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SaveSamplesSyncListener extends IDataOperateListener.Stub {
    public final HiHealthKitExtendApi api;
    public final int[] codes;
    public final Object[] results;
    public final CountDownLatch latch;

    public SaveSamplesSyncListener (HiHealthKitExtendApi api, int[] codes, Object[] results, CountDownLatch latch) {
        this.api = api;
        this.codes = codes;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onResult(int errorCode, List list) {
        Log.i("HiHealthKitExtend", "saveSamples result errorCode " + errorCode);
        this.codes[0] = errorCode;
        this.results[0] = list;
        // On a nonzero code, the api's releaseLatch is also called with this latch, before the
        // countDown below.
        if (errorCode != 0) {
            HiHealthKitExtendApi.releaseLatch(this.api, this.latch);
        }

        // The getCount check stops countDown once the count is zero, and a null latch is skipped.
        if (this.latch != null && this.latch.getCount() > 0L) {
            this.latch.countDown();
        }

    }
}
