/*
 * Asks the health service for sleep and wake times over a query's time range, passing an extra int
 * count along unchanged. It rejects ranges over the limit before any remote call, then registers a
 * SleepWakeTimeResultListener built from this task. Failures before the listener is registered are
 * reported on the callback with code 1.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

public final class QuerySleepWakeTimeTask implements Runnable {
  public final HiHealthKitExtendApi api;
  
  public final ResultCallback callback;
  
  public HiHealthDataQuery query;
  
  /**
   * Forwarded as given to querySleepWakeTime, since this class does not check it.
   */
  public int count;
  
  public QuerySleepWakeTimeTask(HiHealthKitExtendApi api, ResultCallback callback, HiHealthDataQuery query, int count) {
    this.api = api;
    this.callback = callback;
    this.query = query;
    this.count = count;
  }
  
  @Override
  public final void run() {
    // Binding is attempted first. If apiAidl is still null after that, the query is abandoned.
    HiHealthKitExtendApi.connect(this.api);
    if (this.api.apiAidl == null) {
      if (this.callback != null)
        this.callback.onResult(1, "querySleepWakeTime mApiAidl is null"); 
      Log.w("HiHealthKitExtend", "querySleepWakeTime mApiAidl is null");
      return;
    } 
    // The check uses end minus start, so a range of exactly 96 hours passes: start 0 and end
    // 345600000 give a difference equal to the limit, not greater. An end before the start gives a
    // negative difference and also passes.
    long startTime = this.query.getStartTime();
    // 96 hours in milliseconds
    if (this.query.getEndTime() - startTime > 345600000L) {
      if (this.callback != null)
        this.callback.onResult(1, "querySleepWakeTime, the period of time should be less than 96 hours."); 
      Log.w("HiHealthKitExtend", "The period of time should be less than 96 hours.");
      return;
    } 
    try {
      // On success the result comes later through SleepWakeTimeResultListener, not from this method.
      this.api.apiAidl.querySleepWakeTime(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), this.query, this.count, new SleepWakeTimeResultListener(this));
      return;
    } catch (RemoteException remoteException) {
      Log.e("HiHealthKitExtend", "querySleepWakeTime RemoteException");
      ResultCallback resultCallback = this.callback;
      String errorMessage = HiHealthError.getErrorMessage(1);
      if (resultCallback != null)
        resultCallback.onResult(1, errorMessage); 
      return;
    } catch (Exception exception) {
      Log.e("HiHealthKitExtend", "getSwitch Exception");
      ResultCallback resultCallback = this.callback;
      String errorMessage = HiHealthError.getErrorMessage(1);
      if (resultCallback != null)
        resultCallback.onResult(1, errorMessage); 
      return;
    } 
  }
}
