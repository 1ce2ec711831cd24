/*
 * Connects HiHealthKitExtendApi and asks the remote service to unregister real-time sport data,
 * passing a StopRealTimeSportDataCallback for the reply. If no service interface is available or
 * the call throws, it reports 1 to the HiSportDataCallback itself.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealthkit.data.store.HiSportDataCallback;

public final class StopRealTimeSportDataTask implements Runnable {
    public HiHealthKitExtendApi api;
    public final HiSportDataCallback sportCallback;

    public StopRealTimeSportDataTask (HiHealthKitExtendApi api, HiSportDataCallback sportCallback) {
        this.api = api;
        this.sportCallback = sportCallback;
    }

    @Override
    public final void run() {
        // A null interface after connect falls through to the failure report at the end rather
        // than returning early.
        HiHealthKitExtendApi.connect(this.api);
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        if (apiAidl == null) {
            Log.w("HiHealthKitExtend", "stopRealTimeSportData mApiAidl is null");
        } else {
            try {
                apiAidl.unregisterRealTimeSportCallback(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(),
                        new StopRealTimeSportDataCallback(this));
                // Returning after unregistering skips the trailing failure report. The result then
                // comes only through StopRealTimeSportDataCallback.
                return;
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "stopRealTimeSportData RemoteException");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "stopRealTimeSportData Exception");
            }
        }
        // This is the shared failure exit for both the null-interface and exception paths.
        // sportCallback must be non-null, since it is called without a check.
        sportCallback.onResult(1);
    }
}
