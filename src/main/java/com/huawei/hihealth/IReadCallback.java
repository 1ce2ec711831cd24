package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback with the bytes read from a wearable, its result code and message.
 */
public interface IReadCallback extends IInterface {
  void onResult(int resultCode, String message, byte[] data) throws RemoteException;

  /**
   * Local binder: the health app's service runs in this process and calls the object directly.
   */
  abstract class Stub extends Binder implements IReadCallback {
    public Stub() {
      attachInterface(this, "com.huawei.hihealth.IReadCallback");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
