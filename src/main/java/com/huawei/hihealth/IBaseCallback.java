/*
 * Binder interface for a callback that carries an int code and a map across processes. Stub is the
 * receiving side, where onTransact unpacks transaction 1 and calls onResult. Proxy is the sending
 * side and packs the same fields in the same order, so the two must change together. Default
 * ignores the call.
 */
package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IBaseCallback extends IInterface {
  void onResult(int resultCode, Map result) throws RemoteException;
  
  class Default implements IBaseCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void onResult(int resultCode, Map result) {}
  }
  
  abstract class Stub extends Binder implements IBaseCallback {
    public Stub() {
      attachInterface(this, "com.huawei.hihealth.IBaseCallback");
    }
    
    /**
     * Returns the local object when the binder lives in this process, so calls skip parceling, and
     * otherwise wraps the binder in a Proxy. A null binder gives null.
     */
    public static IBaseCallback asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.huawei.hihealth.IBaseCallback");
      if (iInterface != null && iInterface instanceof IBaseCallback)
        return (IBaseCallback)iInterface; 
      return new Proxy(binder);
    }
    
    public static IBaseCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Succeeds only once: after a non-null default is stored, later calls return false and leave
     * it unchanged.
     */
    public static boolean setDefaultImpl(IBaseCallback impl) {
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
      // INTERFACE_TRANSACTION is answered with the descriptor string, and codes other than 1 go to
      // Binder's own handling.
      if (code != 1) {
        if (code != INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString("com.huawei.hihealth.IBaseCallback");
        return true;
      } 
      data.enforceInterface("com.huawei.hihealth.IBaseCallback");
      // The map is read with this class's class loader, so values of custom Parcelable types must
      // be loadable by it.
      onResult(data.readInt(), data.readHashMap(getClass().getClassLoader()));
      reply.writeNoException();
      return true;
    }
    
    public static class Proxy implements IBaseCallback {
      public static IBaseCallback sDefaultImpl;
      
      public IBinder remote;
      
      public Proxy(IBinder remote) {
        this.remote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.huawei.hihealth.IBaseCallback";
      }
      
      @Override
      public void onResult(int resultCode, Map result) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel1.writeInterfaceToken("com.huawei.hihealth.IBaseCallback");
          parcel1.writeInt(resultCode);
          parcel1.writeMap(result);
          // When transact returns false and a default implementation is set, the call runs locally
          // on that default and the reply is not read.
          if (!this.remote.transact(1, parcel1, parcel2, 0) && IBaseCallback.Stub.getDefaultImpl() != null) {
            IBaseCallback.Stub.getDefaultImpl().onResult(resultCode, result);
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
