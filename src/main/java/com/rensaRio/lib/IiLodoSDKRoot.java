/*
 * Defines the binder interface through which clients obtain the connection and login objects and
 * register event callbacks across processes. Stub is the service-side base: its onTransact checks
 * the interface token, decodes the transaction code, calls the matching abstract method and writes
 * the reply. Proxy is the client side: each method writes the token and any argument into a
 * Parcel, transacts with the same code, then reads the exception header and the result.
 * asInterface picks between the local object and a Proxy, and both sides must agree on the codes
 * and on the order of writes and reads.
 */
package com.rensaRio.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IiLodoSDKRoot extends IInterface{
	
	/*接口定义*/
	public IiLodoConnection GetConnection() throws RemoteException;	/*连接管理*/
	public IiLodoLogin GetLogin() throws RemoteException;	/*登陆管理*/
	/**
	 * The callback travels as a binder, so a service in another process receives a proxy to the
	 * client's object and can call back into the client.
	 */
	public void RegisterEvent(IiLodoEvent event) throws RemoteException;
	public void UnRegisterEvent(IiLodoEvent event) throws RemoteException;
	
	/*定义Stub基类*/
	public static abstract class Stub extends Binder implements IiLodoSDKRoot{
		public static final String DESCRIPTOR = "com.rensaRio.lib.IiLodoSDKRoot";
		/**
		 * Codes are consecutive from FIRST_CALL_TRANSACTION, and Stub and Proxy both use these
		 * constants, so reordering them changes which method a code reaches.
		 */
		public static final int TRANSACTION_GetConnection = (IBinder.FIRST_CALL_TRANSACTION+0);
		public static final int TRANSACTION_GetLogin = (IBinder.FIRST_CALL_TRANSACTION+1);
		public static final int TRANSACTION_RegisterEvent = (IBinder.FIRST_CALL_TRANSACTION+2);
		public static final int TRANSACTION_UnRegisterEvent = (IBinder.FIRST_CALL_TRANSACTION+3);
		/*这儿是构造函数*/
		public Stub(){
			// Registering this object under the descriptor lets queryLocalInterface in asInterface
			// return it directly when caller and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IiLodoSDKRoot asInterface(IBinder obj)
		{
			if(obj==null){return null;}
			// A local match skips marshaling; any other non-null binder, such as one from another
			// process, is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if((iin!=null) && (iin instanceof IiLodoSDKRoot)){
				return (IiLodoSDKRoot)iin;
			}
			else{
				return new Proxy(obj);
			}
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch(code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_GetConnection:
			{
				// enforceInterface reads the token written by writeInterfaceToken and throws if it
				// differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				IiLodoConnection _reslut = GetConnection();
				reply.writeNoException();
				// A null result is sent as a null binder, which the Proxy's asInterface turns back
				// into null.
				reply.writeStrongBinder((_reslut!=null)?_reslut.asBinder():null);
				return true;
			}
			case TRANSACTION_GetLogin:
			{
				data.enforceInterface(DESCRIPTOR);
				IiLodoLogin _reslut = GetLogin();
				reply.writeNoException();
				reply.writeStrongBinder((_reslut!=null)?_reslut.asBinder():null);
				return true;
			}
			case TRANSACTION_RegisterEvent:
			{
				data.enforceInterface(DESCRIPTOR);
				IiLodoEvent _arg0;
				_arg0 = IiLodoEvent.Stub.asInterface(data.readStrongBinder());
				this.RegisterEvent(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_UnRegisterEvent:
			{
				data.enforceInterface(DESCRIPTOR);
				IiLodoEvent _arg0;
				_arg0 = IiLodoEvent.Stub.asInterface(data.readStrongBinder());
				this.UnRegisterEvent(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		public static class Proxy implements IiLodoSDKRoot
		{
			public IBinder mRemote;
			public Proxy(IBinder remote){
				mRemote = remote;
			}
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			
			@Override
			public IiLodoConnection GetConnection() throws RemoteException {
				// Parcels come from a pool and are recycled in finally, even when transact or
				// readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IiLodoConnection _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetConnection, _data, _reply, 0);
					// readException must come first because writeNoException put a header ahead of
					// the result; it rethrows any exception the service wrote.
					_reply.readException();
					_result = IiLodoConnection.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public IiLodoLogin GetLogin() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IiLodoLogin _result;
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetLogin, _data, _reply, 0);
					_reply.readException();
					_result = IiLodoLogin.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void RegisterEvent(IiLodoEvent event)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((event!=null)?event.asBinder():null);
					mRemote.transact(Stub.TRANSACTION_RegisterEvent, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void UnRegisterEvent(IiLodoEvent event)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((event!=null)?event.asBinder():null);
					mRemote.transact(Stub.TRANSACTION_UnRegisterEvent, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				
			}
			
		}

	}
}
