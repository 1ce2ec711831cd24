/*
 * Connects HiHealthKitExtendApi and registers a RealTimeSportDataCallback with the remote service
 * so live sport data can be delivered. If no service interface is available or registration
 * throws, it reports 1 to the HiSportDataCallback itself.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealthkit.data.store.HiSportDataCallback;

public final class StartRealTimeSportDataTask implements Runnable {
    public HiHealthKitExtendApi api;
    public final HiSportDataCallback sportCallback;

    public StartRealTimeSportDataTask (HiHealthKitExtendApi api, HiSportDataCallback sportCallback) {
        this.api = api;
        this.sportCallback = sportCallback;
    }

    @Override
    public final void run() {
        HiHealthKitExtendApi.connect(this.api);
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        // A null interface only logs a warning, then falls through to the failure report at the
        // end.
        if (apiAidl == null) {
            Log.w("HiHealthKitExtend", "fetchRealTimeSportData mApiAidl is null");
        } else {
            try {
                apiAidl.registerRealTimeSportCallback(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(),
                        new RealTimeSportDataCallback(this));
                // Returning after registration skips the trailing failure report. From then on,
                // results come only through RealTimeSportDataCallback.
                return;
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "startRealTimeSportData RemoteException");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "startRealTimeSportData Exception");
            }
        }
        // This line is reached only on failure. sportCallback is called without a null check, so
        // it must be supplied.
        sportCallback.onResult(1);
    }
}
