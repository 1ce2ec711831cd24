/*
 * Runs a count query against the health service. After connecting, it passes the query to the
 * remote getCount together with a CountResultListener, which later uses this task's callback to
 * deliver the number. Failures before or during the call are reported at once with code 1.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

public final class GetCountTask implements Runnable {
  public HiHealthKitExtendApi api;
  
  public final ResultCallback callback;
  
  public HiHealthDataQuery query;
  
  public GetCountTask(HiHealthKitExtendApi api, ResultCallback callback, HiHealthDataQuery query) {
    this.api = api;
    this.callback = callback;
    this.query = query;
  }
  
  @Override
  public final void run() {
    HiHealthKitExtendApi.connect(this.api);
    // Read into a local once, so the null check and the remote call use the same reference.
    IHiHealthKitEx iHiHealthKitEx = this.api.apiAidl;
    if (iHiHealthKitEx == null) {
      if (this.callback != null)
        this.callback.onResult(1, "getCount mApiAidl is null"); 
      Log.w("HiHealthKitExtend", "getCount mApiAidl is null");
      return;
    } 
    try {
      iHiHealthKitEx.getCount(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), this.query, new CountResultListener(this));
      return;
    } catch (RemoteException remoteException) {
      Log.e("HiHealthKitExtend", "getCount RemoteException");
      ResultCallback resultCallback = this.callback;
      // Both catch branches report code 1 with the message HiHealthError gives for that code, and
      // they check the callback for null before calling it.
      String errorMessage = HiHealthError.getErrorMessage(1);
      if (resultCallback != null)
        resultCallback.onResult(1, errorMessage); 
      return;
    } catch (Exception exception) {
      Log.e("HiHealthKitExtend", "getCount Exception");
      ResultCallback resultCallback = this.callback;
      String errorMessage = HiHealthError.getErrorMessage(1);
      if (resultCallback != null)
        resultCallback.onResult(1, errorMessage); 
      return;
    } 
  }
}
