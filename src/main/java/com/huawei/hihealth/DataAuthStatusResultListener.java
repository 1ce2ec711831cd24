package com.huawei.hihealth;

import com.huawei.hihealth.error.HiHealthError;

import java.util.List;

public class DataAuthStatusResultListener extends IDataOperateListener.Stub {
    public final GetDataAuthStatusTask outer;

    public DataAuthStatusResultListener (GetDataAuthStatusTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int errorCode, List list) {
        // Success needs code 0 and a non-null list, which is passed whole as the result. Otherwise
        // the filtered code and its generic message are reported.
        if (errorCode == 0 && list != null) {
            this.outer.listener.onResult(0, list);
        } else {
            errorCode = HiHealthError.filterResultCode(errorCode);
            this.outer.listener.onResult(errorCode, HiHealthError.getErrorMessage(errorCode));
        }

    }
}
