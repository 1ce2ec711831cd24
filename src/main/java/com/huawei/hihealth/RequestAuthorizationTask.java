/*
 * Runs one authorization request against the service. It binds first, then sends the out-of-band
 * data with the read and write type arrays. It hands over an AuthorizationResultCallback wrapping
 * this task so the reply can reach listener later. Failures found before or during the call are
 * reported straight to listener.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealthkit.auth.IAuthorizationListener;

public final class RequestAuthorizationTask implements Runnable {
    public HiHealthKitExtendApi api;
    public final IAuthorizationListener listener;
    public int[] readTypes;
    public int[] writeTypes;

    public RequestAuthorizationTask (HiHealthKitExtendApi api, IAuthorizationListener listener, int[] readTypes, int[] writeTypes) {
        this.api = api;
        this.listener = listener;
        this.readTypes = readTypes;
        this.writeTypes = writeTypes;
    }

    @Override
    public final void run() {
        // connect is called before apiAidl is read, so the check below sees whatever binding state
        // it left.
        HiHealthKitExtendApi.connect(this.api);
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        // listener is used without a null check on every path, so it must be non-null.
        if (apiAidl == null) {
            // Code 1 is the kit's FAILED code, and a missing binding ends the task with no request
            // sent.
            this.listener.onResult(1, "requestAuthorization mApiAidl is null");
            Log.w("HiHealthKitExtend", "requestAuthorization mApiAidl is null");
        } else {
            try {
                apiAidl.requestAuthorization(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(),
                        this.readTypes, this.writeTypes, new AuthorizationResultCallback(this));
                // This is logged once the request is issued; the outcome arrives later through
                // AuthorizationResultCallback.
                Log.i("HiHealthKitExtend", "requestAuthorization end");
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "requestAuthorization RemoteException");
                // Both catch branches report code 4 (API_EXCEPTION) with the same message, so the
                // listener cannot tell a binder failure from another exception.
                this.listener.onResult(4, "requestAuthorization fail");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "requestAuthorization Exception");
                this.listener.onResult(4, "requestAuthorization fail");
            }
        }

    }

}
