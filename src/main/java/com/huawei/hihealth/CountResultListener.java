package com.huawei.hihealth;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;

import java.util.List;

/**
 * Binder listener that passes a getCount result to the owning task's callback.
 */
public class CountResultListener extends IDataReadResultListener.Stub {
  public final GetCountTask owner;
  
  public CountResultListener(GetCountTask owner) {
    this.owner = owner;
  }
  
  @Override
  public void onResult(List results, int resultCode, int extra) {
    Log.i("HiHealthKitExtend", "enter KitAPI getCount onSuccess");
    // Only the first element is read. A null or empty list or a null first element gives a count of 0.
    if (results != null && !results.isEmpty()) {
      Integer integer = (Integer) results.get(0);
      this.owner.callback.onResult(HiHealthError.filterResultCode(resultCode), (integer == null) ? Integer.valueOf(0) : integer);
      return;
    } 
    this.owner.callback.onResult(HiHealthError.filterResultCode(resultCode), Integer.valueOf(0));
  }
}
