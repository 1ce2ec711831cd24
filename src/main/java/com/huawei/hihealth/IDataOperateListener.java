package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback with the result of a save, delete or status request: a result code and a list.
 */
public interface IDataOperateListener extends IInterface {
  void onResult(int resultCode, List results) throws RemoteException;

  /**
   * Local binder: the health app's service runs in this process and calls the object directly.
   */
  abstract class Stub extends Binder implements IDataOperateListener {
    public Stub() {
      attachInterface(this, "com.huawei.hihealth.IDataOperateListener");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
