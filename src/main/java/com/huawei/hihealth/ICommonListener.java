/*
 * Binder interface for a listener with two outcomes, each carrying an int code and a list.
 * Transaction 1 carries onSuccess and transaction 2 carries onFailure. Stub.onTransact maps the
 * codes back to the methods and Proxy sends them, so the numbers on both sides must stay paired.
 * Default ignores both calls.
 */
package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICommonListener extends IInterface {
  void onFailure(int resultCode, List results) throws RemoteException;
  
  void onSuccess(int resultCode, List results) throws RemoteException;
  
  class Default implements ICommonListener {
    @Override
    public IBinder asBinder() {
      return null;
    }
    
    @Override
    public void onFailure(int resultCode, List results) {}
    
    @Override
    public void onSuccess(int resultCode, List results) {}
  }
  
  abstract class Stub extends Binder implements ICommonListener {
    public Stub() {
      attachInterface(this, "com.huawei.hihealth.ICommonListener");
    }
    
    /**
     * Returns the in-process object when the binder has one, otherwise a Proxy around the binder,
     * and null for a null binder.
     */
    public static ICommonListener asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.huawei.hihealth.ICommonListener");
      if (iInterface != null && iInterface instanceof ICommonListener)
        return (ICommonListener)iInterface; 
      return new Proxy(binder);
    }
    
    public static ICommonListener getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Only the first non-null implementation is accepted, and later calls return false.
     */
    public static boolean setDefaultImpl(ICommonListener impl) {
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
      // Codes are checked in turn: 1 runs onSuccess, 2 runs onFailure, INTERFACE_TRANSACTION gets
      // the descriptor, and anything else goes to Binder. For example, code 2 reaches the inner
      // branch and calls onFailure.
      if (code != 1) {
        if (code != 2) {
          if (code != INTERFACE_TRANSACTION)
            return super.onTransact(code, data, reply, flags); 
          reply.writeString("com.huawei.hihealth.ICommonListener");
          return true;
        } 
        data.enforceInterface("com.huawei.hihealth.ICommonListener");
        // readArrayList uses this class's class loader to rebuild the list elements written by
        // writeList.
        onFailure(data.readInt(), data.readArrayList(getClass().getClassLoader()));
      } else {
        data.enforceInterface("com.huawei.hihealth.ICommonListener");
        onSuccess(data.readInt(), data.readArrayList(getClass().getClassLoader()));
      } 
      // Shared by both branches, so each reply starts with the no-exception marker that Proxy's
      // readException expects.
      reply.writeNoException();
      return true;
    }
    
    public static class Proxy implements ICommonListener {
      public static ICommonListener sDefaultImpl;
      
      public IBinder remote;
      
      public Proxy(IBinder remote) {
        this.remote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.huawei.hihealth.ICommonListener";
      }
      
      @Override
      public void onFailure(int resultCode, List results) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel1.writeInterfaceToken("com.huawei.hihealth.ICommonListener");
          parcel1.writeInt(resultCode);
          parcel1.writeList(results);
          // Sent as code 2, and when transact returns false with a default set, the default's
          // onFailure runs locally.
          if (!this.remote.transact(2, parcel1, parcel2, 0) && ICommonListener.Stub.getDefaultImpl() != null) {
            ICommonListener.Stub.getDefaultImpl().onFailure(resultCode, results);
            return;
          } 
          parcel2.readException();
          return;
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
      
      @Override
      public void onSuccess(int resultCode, List results) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel1.writeInterfaceToken("com.huawei.hihealth.ICommonListener");
          parcel1.writeInt(resultCode);
          parcel1.writeList(results);
          // Code 1 here must match the onSuccess branch in onTransact.
          if (!this.remote.transact(1, parcel1, parcel2, 0) && ICommonListener.Stub.getDefaultImpl() != null) {
            ICommonListener.Stub.getDefaultImpl().onSuccess(resultCode, results);
            return;
          } 
          parcel2.readException();
          return;
        } finally {
          // Both parcels are recycled in finally, whether the call returns early or throws.
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
    }
  }
}
