/*
 * Single-type counterpart of the extended auth status task: it connects the api object, checks
 * apiAidl, and asks for the status of one dataType, with DataAuthStatusResultListener carrying the
 * answer back. A null binding reports code 1 with a fixed message, and an exception while sending
 * reports code 4 with "fail". The listener is called without a null check, so it must be non-null.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealthkit.auth.IAuthorizationListener;

public final class GetDataAuthStatusTask implements Runnable {

    @Override
    public final void run() {
        HiHealthKitExtendApi.connect(this.api);
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        if (apiAidl == null) {
            this.listener.onResult(1, "getDataAuthStatus mApiAidl is null");
            Log.w("HiHealthKitExtend", "getDataAuthStatus mApiAidl is null");
            return;
        }
        try {
            apiAidl.getDataAuthStatus(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), this.dataType, new DataAuthStatusResultListener(this));
            // Logged as soon as the call returns, so it marks only that the request was sent.
            Log.i("HiHealthKitExtend", "getDataAuthStatus end");
        } catch (RemoteException e) {
            Log.e("HiHealthKitExtend", "getDataAuthStatus RemoteException");
            this.listener.onResult(4, "fail");
        } catch (Exception e2) {
            Log.e("HiHealthKitExtend", "getDataAuthStatus Exception");
            this.listener.onResult(4, "fail");
        }
    }

    public HiHealthKitExtendApi api;

    public int dataType;

    public final IAuthorizationListener listener;

    public GetDataAuthStatusTask(HiHealthKitExtendApi api, IAuthorizationListener listener, int dataType) {
        this.api = api;
        this.listener = listener;
        this.dataType = dataType;
    }
}
