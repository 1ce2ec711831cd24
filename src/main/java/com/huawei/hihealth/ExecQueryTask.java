/*
 * Follows the same connect, null-check and send sequence as the aggregate query task, but calls
 * execQuery with a HiHealthDataQuery. A null binding reports code 1 with a fixed message, and a
 * RemoteException or any other exception while sending reports code 1 with its standard message.
 * The fields stay readable by QueryResultListener, which uses val$query's sample type to convert
 * results and val$callback to deliver them.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

/**
 * Runnable that runs a data query on the service. Results reach the callback through
 * QueryResultListener.
 */
public final class ExecQueryTask implements Runnable {
    public final HiHealthKitExtendApi this$0;

    public final ResultCallback val$callback;

    public final HiHealthDataQuery val$query;

    /**
     * Handed to the service unchanged; nothing here checks its range.
     */
    public int val$type;

    @Override
    public final void run() {
        HiHealthKitExtendApi.connect(this.this$0);
        IHiHealthKitEx apiAidl = this.this$0.apiAidl;
        if (apiAidl == null) {
            if (this.val$callback != null) {
                this.val$callback.onResult(1, "execQuery mApiAidl is null");
            }
            Log.w("HiHealthKitExtend", "execQuery mApiAidl is null");
            return;
        }
        try {
            apiAidl.execQuery(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), this.val$query, this.val$type, new QueryResultListener(this));
        } catch (RemoteException e) {
            Log.e("HiHealthKitExtend", "exec query RemoteException");
            HiHealthKitExtendApi.notifyCallback(this.val$callback, 1, HiHealthError.getErrorMessage(1));
        } catch (Exception e2) {
            Log.e("HiHealthKitExtend", "exec query Exception");
            HiHealthKitExtendApi.notifyCallback(this.val$callback, 1, HiHealthError.getErrorMessage(1));
        }
    }

    public ExecQueryTask(HiHealthKitExtendApi api, ResultCallback callback, HiHealthDataQuery query, int type) {
        this.this$0 = api;
        this.val$callback = callback;
        this.val$query = query;
        this.val$type = type;
    }
}
