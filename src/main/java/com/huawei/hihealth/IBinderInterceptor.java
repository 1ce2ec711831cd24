/*
 * Binder interface with one call that takes a service name and returns an IBinder. Stub's
 * onTransact serves transaction 1 by calling getServiceBinder and writing the binder after the
 * no-exception marker. Proxy writes the name, sends transaction 1, then reads the marker and the
 * binder in that same order. Default returns null from both methods.
 */
package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderInterceptor extends IInterface {
  IBinder getServiceBinder(String serviceName) throws RemoteException;
  
  class Default implements IBinderInterceptor {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public IBinder getServiceBinder(String serviceName) {
      return null;
    }
  }
  
  abstract class Stub extends Binder implements IBinderInterceptor {
    public Stub() {
      attachInterface(this, "com.huawei.hihealth.IBinderInterceptor");
    }
    
    /**
     * Same-process binders come back as the local object, remote ones are wrapped in a Proxy, and
     * a null binder gives null.
     */
    public static IBinderInterceptor asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.huawei.hihealth.IBinderInterceptor");
      if (iInterface != null && iInterface instanceof IBinderInterceptor)
        return (IBinderInterceptor)iInterface; 
      return new Proxy(binder);
    }
    
    public static IBinderInterceptor getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Only the first non-null implementation is kept, and any later call returns false.
     */
    public static boolean setDefaultImpl(IBinderInterceptor impl) {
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
      if (code != 1) {
        if (code != INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString("com.huawei.hihealth.IBinderInterceptor");
        return true;
      } 
      data.enforceInterface("com.huawei.hihealth.IBinderInterceptor");
      IBinder iBinder = getServiceBinder(data.readString());
      reply.writeNoException();
      // Written after writeNoException because the proxy calls readException before
      // readStrongBinder, so swapping them would break the reply format. A null result is written
      // as a null binder.
      reply.writeStrongBinder(iBinder);
      return true;
    }
    
    public static class Proxy implements IBinderInterceptor {
      public static IBinderInterceptor sDefaultImpl;
      
      public IBinder remote;
      
      public Proxy(IBinder remote) {
        this.remote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.huawei.hihealth.IBinderInterceptor";
      }
      
      @Override
      public IBinder getServiceBinder(String serviceName) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel1.writeInterfaceToken("com.huawei.hihealth.IBinderInterceptor");
          parcel1.writeString(serviceName);
          // If transact returns false and a default implementation exists, the name is resolved by
          // that default instead of the reply.
          if (!this.remote.transact(1, parcel1, parcel2, 0) && IBinderInterceptor.Stub.getDefaultImpl() != null)
            return IBinderInterceptor.Stub.getDefaultImpl().getServiceBinder(serviceName); 
          parcel2.readException();
          return parcel2.readStrongBinder();
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
    }
  }
}
