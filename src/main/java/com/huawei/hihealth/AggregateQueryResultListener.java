package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives aggregate-query results. A non-null list is converted and delivered with code 0,
 * whatever resultCode was.
 */
public class AggregateQueryResultListener
extends IDataReadResultListener.Stub {
    // Set once a result list has been delivered; a later null result is then ignored.
    public boolean dataReceived = false;

    public final ExecAggregateQueryTask this$1;

    public AggregateQueryResultListener(ExecAggregateQueryTask outer) {
        this.this$1 = outer;
    }

    @Override
    public void onResult(java.util.List datas, int resultCode, int type) {
        ArrayList targetList;
        Log.i("HiHealthKitExtend", "execQuery execAggregateQuery onSuccess");
        if (datas != null) {
            Log.i("HiHealthKitExtend", "execQuery, datas size =" + datas.size()
                + ", error code = " + resultCode);
            // 10 is only the starting capacity; convertDatas fills the list.
            targetList = new ArrayList(10);
            HiHealthKitExtendApi.convertDatas(
                this.this$1.this$0, resultCode, 
                this.this$1.val$query.getSampleType(), datas, targetList);
            this.dataReceived = true;
            HiHealthKitExtendApi.notifyCallback(this.this$1.val$callback, 0, targetList);
        } else if (!this.dataReceived) {
            int errorCode;
            Log.i("HiHealthKitExtend", "execQuery, datas == null");
            // A null result whose code equals the sample type counts as an empty success (code 0);
            // any other code goes through filterResultCode.
            if (resultCode != this.this$1.val$query.getSampleType()) {
                errorCode = HiHealthError.filterResultCode(resultCode);
            } else {
                errorCode = 0;
            }
            HiHealthKitExtendApi.notifyCallback(this.this$1.val$callback, errorCode, HiHealthError.getErrorMessage(errorCode));
        }
    }
}
