/*
 * Sends a healthy-living capability query from the api's single worker thread. connect binds the
 * service first, then the query goes out with a HealthyLivingDataCallback, which later passes the
 * service's code, filtered, and its message on to capabilityCallback. This task itself reports
 * only failures, always as code 1: when no service interface is available, or when the call
 * throws.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.CapabilityResultCallback;
import com.huawei.hihealth.option.HiHealthCapabilityQuery;

public final class GetHealthyLivingDataTask implements Runnable {
    public HiHealthKitExtendApi api;
    public final CapabilityResultCallback capabilityCallback;
    public HiHealthCapabilityQuery query;

    public GetHealthyLivingDataTask (HiHealthKitExtendApi api, CapabilityResultCallback capabilityCallback,
                                    HiHealthCapabilityQuery query) {
        this.api = api;
        // HealthyLivingDataCallback reads this through its outer field, so it must also be
        // non-null when the reply arrives.
        this.capabilityCallback = capabilityCallback;
        this.query = query;
    }

    @Override
    public final void run() {
        // connect may block for up to 5 seconds. apiAidl is then read once, so the null check and
        // the call use the same reference.
        HiHealthKitExtendApi.connect(this.api);
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        // capabilityCallback is called with no null check on every path, so callers must supply
        // one.
        if (apiAidl == null) {
            Log.w("HiHealthKitExtend", "getHealthyLivingData mApiAidl is null");
            this.capabilityCallback.onResult(1, "getHealthyLivingData mApiAidl is null");
        } else {

            try {
                // query is passed as given; the result arrives later through HealthyLivingDataCallback.
                apiAidl.getHealthyLivingData(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(),
                        this.query, new HealthyLivingDataCallback(this));
            } catch (RemoteException e) {
                // A failed call reports code 1 with the generic message.
                Log.e("HiHealthKitExtend", "getHealthyLivingData RemoteException");
                // The RemoteException and the generic Exception branch give the same code and
                // message, so the code alone does not tell which one happened.
                this.capabilityCallback.onResult(1, HiHealthError.getErrorMessage(1));
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getHealthyLivingData Exception");
                this.capabilityCallback.onResult(1, HiHealthError.getErrorMessage(1));
            }
        }

    }
}
