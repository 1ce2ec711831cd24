/*
 * Runs an aggregate query against the extended kit service on whichever thread executes it. It
 * first has the api object connect, then reads that object's apiAidl; if the binding is null it
 * reports code 1 straight to the callback and stops. Otherwise it sends the shared out-of-band
 * data, the query and the type, with an AggregateQueryResultListener that holds this task so it
 * can reach val$callback. Any exception thrown while sending becomes code 1 with its standard
 * message through notifyCallback.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

public final class ExecAggregateQueryTask implements Runnable {
    public final HiHealthKitExtendApi this$0;

    public final ResultCallback val$callback;

    public final HiHealthAggregateQuery val$query;

    public int val$type;

    @Override
    public final void run() {
        // Runs before apiAidl is read; the null check below covers the case where no binding is
        // available afterwards.
        HiHealthKitExtendApi.connect(this.this$0);
        IHiHealthKitEx apiAidl = this.this$0.apiAidl;
        if (apiAidl == null) {
            // A null callback is tolerated on this path, and the fixed text is passed directly
            // instead of going through notifyCallback.
            if (this.val$callback != null) {
                this.val$callback.onResult(1, "execQuery mApiAidl is null");
            }
            Log.w("HiHealthKitExtend", "execQuery mApiAidl is null");
            return;
        }
        try {
            // Results arrive through AggregateQueryResultListener, which handles repeated onResult
            // calls.
            apiAidl.execAggregateQuery(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), this.val$query, this.val$type, new AggregateQueryResultListener(this));
        } catch (RemoteException e) {
            Log.e("HiHealthKitExtend", "execQuery, RemoteException");
            HiHealthKitExtendApi.notifyCallback(this.val$callback, 1, HiHealthError.getErrorMessage(1));
        } catch (Exception e2) {
            Log.e("HiHealthKitExtend", "execQuery, Exception");
            HiHealthKitExtendApi.notifyCallback(this.val$callback, 1, HiHealthError.getErrorMessage(1));
        }
    }

    public ExecAggregateQueryTask(HiHealthKitExtendApi api, ResultCallback callback, HiHealthAggregateQuery query,
            int type) {
        this.this$0 = api;
        this.val$callback = callback;
        this.val$query = query;
        this.val$type = type;
    }
}
