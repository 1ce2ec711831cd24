package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback for realtime readings: the start/stop result, then each reading as text.
 */
public interface IRealTimeDataCallback extends IInterface {
  void onResult(int resultCode) throws RemoteException;

  void onChange(int dataType, String data) throws RemoteException;

  /**
   * Local binder: the health app's service runs in this process and calls the object directly.
   */
  abstract class Stub extends Binder implements IRealTimeDataCallback {
    public Stub() {
      attachInterface(this, "com.huawei.hihealth.IRealTimeDataCallback");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
