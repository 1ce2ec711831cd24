package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealthkit.auth.IAuthorizationListener;

/**
 * Runnable that asks the service for the authorization status of one data type and reports the
 * answer to the listener.
 */
public final class GetDataAuthStatusTask implements Runnable {

    @Override
    public final void run() {
        HiHealthKitExtendApi.connect(this.val$api);
        IHiHealthKitEx apiAidl = this.val$api.apiAidl;
        // With no service interface, the listener gets code 1 and the request is not sent.
        if (apiAidl == null) {
            this.val$listener.onResult(1, "getDataAuthStatus mApiAidl is null");
            Log.w("HiHealthKitExtend", "getDataAuthStatus mApiAidl is null");
            return;
        }
        try {
            // The answer comes back through the passed callback object; the "end" log only marks
            // that the request went out.
            apiAidl.getDataAuthStatus(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), this.val$dataType, new DataAuthStatusResultListener(this));
            Log.i("HiHealthKitExtend", "getDataAuthStatus end");
        } catch (RemoteException e) {
            Log.e("HiHealthKitExtend", "getDataAuthStatus RemoteException");
            this.val$listener.onResult(4, "fail");
        } catch (Exception e2) {
            Log.e("HiHealthKitExtend", "getDataAuthStatus Exception");
            this.val$listener.onResult(4, "fail");
        }
    }

    public HiHealthKitExtendApi val$api;

    public int val$dataType;

    public final IAuthorizationListener val$listener;

    public GetDataAuthStatusTask(HiHealthKitExtendApi api, IAuthorizationListener listener, int dataType) {
        this.val$api = api;
        this.val$listener = listener;
        this.val$dataType = dataType;
    }
}
