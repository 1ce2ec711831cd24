/*
 * Connects HiHealthKitExtendApi and sends a read request string to one wearable device through the
 * remote service. The caller supplies an OutputStream, and the task passes itself to
 * ReadFromWearableCallback, which writes any returned bytes there and reports to the same
 * ResultCallback. The stream is never closed by this code. When no service interface exists or the
 * call throws, code 1 with the HiHealthError text goes straight to the callback and nothing is
 * written.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

import java.io.OutputStream;

public final class ReadFromWearableTask implements Runnable {
    public final HiHealthKitExtendApi api;
    public final ResultCallback resultCallback;
    public String deviceId;
    public String request;
    /**
     * ReadFromWearableCallback writes to this stream on success. It may be null, in which case
     * returned bytes are dropped.
     */
    public final OutputStream stream;

    public ReadFromWearableTask (HiHealthKitExtendApi api, ResultCallback resultCallback, String deviceId,
                                    String request, OutputStream stream) {
        this.api = api;
        this.resultCallback = resultCallback;
        this.deviceId = deviceId;
        this.request = request;
        this.stream = stream;
    }

    @Override
    public final void run() {
        HiHealthKitExtendApi.connect(this.api);
        IHiHealthKitEx apiAidl = this.api.apiAidl;
        if (apiAidl == null) {
            // This path logs at info level, while the exception paths below log at error. All
            // three report the same code 1 and message.
            Log.i("HiHealthKitExtend", "readFromWearable:mApiAidl is null");
            ResultCallback callback = this.resultCallback;
            String errorMessage = HiHealthError.getErrorMessage(1);
            if (callback != null) {
                callback.onResult(1, errorMessage);
            }
        } else

        try {
            // The else covers this whole try. The outcome and any bytes arrive later through
            // ReadFromWearableCallback, which writes into stream.
            apiAidl.readFromWearable(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(),
                    this.deviceId, this.request, new ReadFromWearableCallback(this));
        } catch (RemoteException e) {
            Log.e("HiHealthKitExtend", "readFromWearable RemoteException");
            ResultCallback callback = this.resultCallback;
            String errorMessage = HiHealthError.getErrorMessage(1);
            if (callback != null) {
                callback.onResult(1, errorMessage);
            }
        } catch (Exception e) {
            Log.e("HiHealthKitExtend", "readFromWearable Exception");
            ResultCallback callback = this.resultCallback;
            String errorMessage = HiHealthError.getErrorMessage(1);
            if (callback != null) {
                callback.onResult(1, errorMessage);
            }
        }

    }

}
