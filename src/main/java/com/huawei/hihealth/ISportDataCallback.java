package com.huawei.hihealth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback for realtime sport data: the registration result, then each change of sport
 * state with its values.
 */
public interface ISportDataCallback extends IInterface {
  void onResult(int resultCode) throws RemoteException;

  void onDataChanged(int sportState, Bundle bundle) throws RemoteException;

  /**
   * Local binder: the health app's service runs in this process and calls the object directly.
   */
  abstract class Stub extends Binder implements ISportDataCallback {
    public Stub() {
      attachInterface(this, "com.huawei.hihealth.ISportDataCallback");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
