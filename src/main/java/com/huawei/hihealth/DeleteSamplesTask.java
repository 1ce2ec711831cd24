/*
 * Deletes a batch of samples on the health service from a Runnable. It connects, checks that the
 * remote interface exists, limits the batch size, converts the items and hands them over with a
 * DeleteResultListener that reports the outcome later. Every early failure is reported on the same
 * callback that the listener uses.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.listener.ResultCallback;

import java.util.List;

public final class DeleteSamplesTask implements Runnable {
  public final HiHealthKitExtendApi api;
  
  public final ResultCallback callback;
  
  public List items;
  
  public DeleteSamplesTask(HiHealthKitExtendApi api, ResultCallback callback, List items) {
    this.api = api;
    this.callback = callback;
    this.items = items;
  }
  
  @Override
  public final void run() {
    HiHealthKitExtendApi.connect(this.api);
    if (this.api.apiAidl == null) {
      if (this.callback != null)
        this.callback.onResult(1, "deleteSamples mApiAidl is null"); 
      Log.w("HiHealthKitExtend", "deleteSamples mApiAidl is null");
      return;
    } 
    // A null list and a list of 21 or more items both skip the remote call and fall through to the
    // code 2 report below, while an empty list passes this check.
    if (this.items != null && this.items.size() <= 20) {
      // Preset to 4, so the shared slot holds code 4 until the listener overwrites it.
      int[] codes = { 4 };
      Object[] results = new Object[1];
      try {
        List list = HiHealthKitExtendApi.toKitDataList(this.api, this.items);
        this.api.apiAidl.deleteSamples(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), list, new DeleteResultListener(this, codes, results));
        return;
      } catch (RemoteException remoteException) {
        Log.i("HiHealthKitExtend", "deleteSamples RemoteException");
        if (this.callback != null)
          this.callback.onResult(4, "RemoteException"); 
        return;
      } catch (Exception exception) {
        Log.i("HiHealthKitExtend", "deleteSamples Exception");
        if (this.callback != null)
          this.callback.onResult(4, "Exception"); 
        return;
      } 
    } 
    HiHealthKitExtendApi.notifyCallback(this.callback, 2, "too much datas!");
  }
}
