/*
 * Forwards the service's answer for a saved sample to the owning SaveSampleTask's callback,
 * filtering the code through HiHealthError.filterResultCode and passing the result list as given.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.List;

public class SaveResultListener extends IDataOperateListener.Stub {
  public final SaveSampleTask owner;
  
  public SaveResultListener(SaveSampleTask owner) {
    this.owner = owner;
  }
  
  @Override
  public void onResult(int resultCode, List results) {
    Log.i("HiHealthKitExtend", "enter saveSample result");
    HiHealthKitExtendApi.notifyCallback(this.owner.callback, HiHealthError.filterResultCode(resultCode), results);
  }
}
