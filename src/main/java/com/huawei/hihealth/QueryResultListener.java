/*
 * Turns data-read results for ExecQueryTask into calls on its val$callback. A non-null list is
 * converted by convertDatas, using the query's sample type, into a fresh list and delivered with
 * code 0 whatever resultCode says. A null list that arrives before any data is reported as a
 * status.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.ArrayList;
import java.util.List;

public class QueryResultListener
extends IDataReadResultListener.Stub {
    // Set once a result list has been delivered; a later null result is then ignored.
    public boolean dataReceived = false;

    public final ExecQueryTask this$1;

    public QueryResultListener(ExecQueryTask outer) {
        this.this$1 = outer;
    }

    @Override
    public void onResult(java.util.List datas, int resultCode, int type) {
        ArrayList targetList;
        Log.i("HiHealthKitExtend", "enter KitAPI execQuery onSuccess");
        if (datas != null) {
            Log.i("HiHealthKitExtend", "datas size =" + datas.size() + ", error code = " + resultCode);
            // The capacity of 10 only sizes the list; convertDatas may add more entries.
            targetList = new ArrayList(10);
            HiHealthKitExtendApi.convertDatas(this.this$1.this$0, resultCode, this.this$1.val$query.getSampleType(), datas, targetList);
            this.dataReceived = true;
            HiHealthKitExtendApi.notifyCallback(this.this$1.val$callback, 0, targetList);
        } else if (!this.dataReceived) {
            Log.i("HiHealthKitExtend", "datas == null");
            int errorCode = 0;
            // A null list whose resultCode equals the query's sample type counts as success.
            // Example: with sample type 7, resultCode 7 gives code 0, and resultCode 3 gives
            // filterResultCode(3).
            if (resultCode != this.this$1.val$query.getSampleType()) {
                errorCode = HiHealthError.filterResultCode(resultCode);
            }
            HiHealthKitExtendApi.notifyCallback(this.this$1.val$callback, errorCode, HiHealthError.getErrorMessage(errorCode));
        }
    }
}
