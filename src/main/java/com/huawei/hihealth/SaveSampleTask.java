/*
 * Saves one sample on the health service. After connecting, it copies the sample into a
 * HiHealthKitData, choosing the fill method by the sample's concrete type, and sends it with a
 * SaveResultListener that reports the outcome. Local failures go to the same callback, with code 1
 * when the remote interface is missing and code 4 for the other failures.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.data.HiHealthData;
import com.huawei.hihealthkit.data.HiHealthPointData;
import com.huawei.hihealthkit.data.HiHealthSetData;

public final class SaveSampleTask implements Runnable {
  public HiHealthKitExtendApi api;
  
  public final ResultCallback callback;
  
  public HiHealthData sample;
  
  public SaveSampleTask(HiHealthKitExtendApi api, ResultCallback callback, HiHealthData sample) {
    this.api = api;
    this.callback = callback;
    this.sample = sample;
  }
  
  @Override
  public final void run() {
    HiHealthKitExtendApi.connect(this.api);
    if (this.api.apiAidl == null) {
      Log.w("HiHealthKitExtend", "saveSample mApiAidl is null");
      if (this.callback != null)
        this.callback.onResult(1, "saveSample mApiAidl is null"); 
      return;
    } 
    try {
      HiHealthKitData hiHealthKitData = new HiHealthKitData();
      // HiHealthSetData is tested before HiHealthPointData, and any other type, as well as a null
      // sample, reaches the unknown-type branch with code 4.
      if (this.sample instanceof HiHealthSetData) {
        this.api.fillSetData((HiHealthSetData)this.sample, hiHealthKitData);
      } else if (this.sample instanceof HiHealthPointData) {
        this.api.fillPointData((HiHealthPointData)this.sample, hiHealthKitData);
      } else {
        Log.e("HiHealthKitExtend", "saveSample, unknown data type");
        HiHealthKitExtendApi.notifyCallback(this.callback, 4, "unknown data type");
        return;
      } 
      Log.i("HiHealthKitExtend", String.valueOf(hiHealthKitData.getStartTime()));
      this.api.apiAidl.saveSample(HiHealthKitExtendApi.outOfBandProvider.getOutOfBandData(), hiHealthKitData, new SaveResultListener(this));
      return;
    } catch (RemoteException remoteException) {
      Log.e("HiHealthKitExtend", "save sample RemoteException");
      // Both catch branches report code 4 with a null result, so the callback gets no message
      // text.
      HiHealthKitExtendApi.notifyCallback(this.callback, 4, null);
      return;
    } catch (Exception exception) {
      Log.e("HiHealthKitExtend", "save sample Exception");
      HiHealthKitExtendApi.notifyCallback(this.callback, 4, null);
      return;
    } 
  }
}
