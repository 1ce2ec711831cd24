package com.huawei.hihealth;

import com.huawei.hihealth.error.HiHealthError;

import java.util.Map;

public class AuthorizationResultCallback extends IBaseCallback.Stub {
    public final RequestAuthorizationTask outer;

    public AuthorizationResultCallback (RequestAuthorizationTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int errorCode, Map map) {
        // Success needs both code 0 and a non-null map; the map's contents are not inspected.
        // Every other case reports the filtered code.
        if (errorCode == 0 && map != null) {
            this.outer.listener.onResult(0, "success");
        } else {
            errorCode = HiHealthError.filterResultCode(errorCode);
            this.outer.listener.onResult(errorCode, HiHealthError.getErrorMessage(errorCode));
        }

    }
}
