/*
 * Asks the service for the authorization status of two sets of data types, write types and read
 * types, and reports to an IDataAuthStatusListener. After the api object connects, a null apiAidl
 * yields onResult(1, message, null, null) and an early return; otherwise the request goes out with
 * a DataAuthStatusExCallback that wraps this task. If sending throws, the listener receives code
 * 4, "fail" and two null extra arguments. The listener is called with no null check, so callers
 * must supply one.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealthkit.auth.IDataAuthStatusListener;

public final class GetDataAuthStatusExTask implements Runnable {

    @Override
    public final void run() {
        HiHealthKitExtendApi.connect(this.val$api);
        IHiHealthKitEx apiAidl = this.val$api.apiAidl;
        if (apiAidl == null) {
            this.val$listener.onResult(1, "getDataAuthStatusEx mApiAidl is null", null, null);
            Log.w("HiHealthKitExtend", "getDataAuthStatusEx mApiAidl is null");
            return;
        }
        try {
            // The answer comes back through DataAuthStatusExCallback. The "end" log only marks
            // that the request was sent.
            apiAidl.getDataAuthStatusEx(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), this.val$writeDataTypes, this.val$readDataTypes, new DataAuthStatusExCallback(this));
            Log.i("HiHealthKitExtend", "getDataAuthStatusEx end");
        } catch (RemoteException e) {
            Log.e("HiHealthKitExtend", "getDataAuthStatusEx RemoteException");
            // Sending failures use code 4, while a missing binding above uses code 1.
            this.val$listener.onResult(4, "fail", null, null);
        } catch (Exception e2) {
            Log.e("HiHealthKitExtend", "getDataAuthStatusEx Exception");
            this.val$listener.onResult(4, "fail", null, null);
        }
    }

    public HiHealthKitExtendApi val$api;

    public int[] val$readDataTypes;

    public int[] val$writeDataTypes;

    public final IDataAuthStatusListener val$listener;

    public GetDataAuthStatusExTask(HiHealthKitExtendApi api, IDataAuthStatusListener listener, int[] writeDataTypes,
            int[] readDataTypes) {
        this.val$api = api;
        this.val$listener = listener;
        this.val$writeDataTypes = writeDataTypes;
        this.val$readDataTypes = readDataTypes;
    }
}
