package com.huawei.hihealth;

import com.huawei.hihealth.error.HiHealthError;

import java.util.Map;

/**
 * Unpacks the per-type write and read status arrays from the map the service returns.
 */
public class DataAuthStatusExCallback
extends IBaseCallback.Stub {
    public final GetDataAuthStatusExTask this$0;

    public DataAuthStatusExCallback(GetDataAuthStatusExTask outer) {
        this.this$0 = outer;
    }

    @Override
    public void onResult(int resultCode, Map dataAuthStatusEx) {
        int[] writeTypeStatus = null;
        // Success needs both code 0 and a non-null map. Anything else reports the filtered code
        // with both arrays null.
        if (resultCode == 0 && dataAuthStatusEx != null) {
            int[] readTypeStatus = null;
            Object authStatusWrite = dataAuthStatusEx.get("writeTypes");
            // A missing key or a value that is not an int[] leaves that array null, while the
            // overall result still reports success.
            if (authStatusWrite instanceof int[]) {
                writeTypeStatus = (int[])authStatusWrite;
            }
            Object authStatusRead = dataAuthStatusEx.get("readTypes");
            if (authStatusRead instanceof int[]) {
                readTypeStatus = (int[])authStatusRead;
            }
            this.this$0.val$listener.onResult(0, "success", writeTypeStatus, readTypeStatus);
        } else {
            int errorCode = HiHealthError.filterResultCode(resultCode);
            this.this$0.val$listener.onResult(errorCode, HiHealthError.getErrorMessage(errorCode), null, null);
        }
    }
}
