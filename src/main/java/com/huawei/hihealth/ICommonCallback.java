/*
 * Binder interface for a callback that carries an int code and a string across processes. Stub
 * receives transaction 1 and calls onResult with the int and then the string. Proxy writes them in
 * that order and waits for the reply. Default ignores the call and has no binder.
 */
package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommonCallback extends IInterface {
  void onResult(int resultCode, String result) throws RemoteException;
  
  class Default implements ICommonCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void onResult(int resultCode, String result) {}
  }
  
  abstract class Stub extends Binder implements ICommonCallback {
    public Stub() {
      attachInterface(this, "com.huawei.hihealth.ICommonCallback");
    }
    
    /**
     * A binder from this process is returned as the local object without parceling, any other
     * binder is wrapped in a Proxy, and null gives null.
     */
    public static ICommonCallback asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.huawei.hihealth.ICommonCallback");
      if (iInterface != null && iInterface instanceof ICommonCallback)
        return (ICommonCallback)iInterface; 
      return new Proxy(binder);
    }
    
    public static ICommonCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Stores the implementation only when none is set yet and the argument is non-null, and
     * otherwise returns false.
     */
    public static boolean setDefaultImpl(ICommonCallback impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      } 
      return false;
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // INTERFACE_TRANSACTION gets the descriptor string as its reply, and unknown codes are
      // handed to Binder.
      if (code != 1) {
        if (code != INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString("com.huawei.hihealth.ICommonCallback");
        return true;
      } 
      data.enforceInterface("com.huawei.hihealth.ICommonCallback");
      // The read order, int then string, must match the write order in Proxy.onResult.
      onResult(data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    }
    
    public static class Proxy implements ICommonCallback {
      public static ICommonCallback sDefaultImpl;
      
      public IBinder remote;
      
      public Proxy(IBinder remote) {
        this.remote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.huawei.hihealth.ICommonCallback";
      }
      
      @Override
      public void onResult(int resultCode, String result) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel1.writeInterfaceToken("com.huawei.hihealth.ICommonCallback");
          parcel1.writeInt(resultCode);
          parcel1.writeString(result);
          // If the remote does not handle the transaction and a default implementation is
          // registered, the result is delivered to that default locally and no reply is read.
          if (!this.remote.transact(1, parcel1, parcel2, 0) && ICommonCallback.Stub.getDefaultImpl() != null) {
            ICommonCallback.Stub.getDefaultImpl().onResult(resultCode, result);
            return;
          } 
          parcel2.readException();
          return;
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
    }
  }
}
