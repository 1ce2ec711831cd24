/*
 * Receives the delete outcome from the health service and forwards it to the owning
 * DeleteSamplesTask's callback after HiHealthError.filterResultCode. The code and list are first
 * stored in the one-element arrays that the task created before the remote call.
 */
package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.List;

public class DeleteResultListener extends IDataOperateListener.Stub {
  public final int[] codes;
  
  public final DeleteSamplesTask owner;
  
  public final Object[] results;
  
  public DeleteResultListener(DeleteSamplesTask owner, int[] codes, Object[] results) {
    this.owner = owner;
    this.codes = codes;
    this.results = results;
  }
  
  @Override
  public void onResult(int resultCode, List resultList) {
    Log.i("HiHealthKitExtend", "enter deleteSamples result");
    if (resultCode == 0) {
      this.codes[0] = 0;
      this.results[0] = resultList;
    } else {
      this.codes[0] = resultCode;
      this.results[0] = resultList;
    } 
    // The values sent are read back from the shared arrays, so they are exactly what this call
    // just stored.
    HiHealthKitExtendApi.notifyCallback(this.owner.callback, HiHealthError.filterResultCode(this.codes[0]), this.results[0]);
  }
}
