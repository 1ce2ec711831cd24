package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback with the result of a read: the data list, a result code and the type asked for.
 */
public interface IDataReadResultListener extends IInterface {
  void onResult(List datas, int resultCode, int type) throws RemoteException;

  /**
   * Local binder: the health app's service runs in this process and calls the object directly.
   */
  abstract class Stub extends Binder implements IDataReadResultListener {
    public Stub() {
      attachInterface(this, "com.huawei.hihealth.IDataReadResultListener");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
