// Stand-in for the health kit's data store facade (com.huawei.hihealthkit.data.store.HiHealthDataStore).
package com.huawei.hihealthkit.data.store;

import android.content.Context;

import com.huawei.hihealth.HiHealthKitExtendApi;

/**
 * The app's entry to the health kit; hands on to HiHealthKitExtendApi.
 */
public class HiHealthDataStore {
    public static void registerSportData(Context context, HiSportDataCallback callback) {
        HiHealthKitExtendApi.getInstance(context).startRealTimeSportData(callback);
    }
}
