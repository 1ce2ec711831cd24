/*
 * Gives a client one entry object from which it can run Init and Destroy and fetch three further
 * Binder objects, one each of the types DeviceConnection, DeviceData and DeviceInfo.
 * Stub.asInterface yields the local implementation or a Proxy. The Get methods return objects by
 * reference: the implementing side sends its result's binder, and the client wraps what it
 * receives with that type's own asInterface. Calls on the returned object then go to its own
 * binder, not back through this one.
 */
package com.rensaRio.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the rensaRio service: connection with the device: init, destroy and its three parts.
 */
public interface IiLodoConnection extends IInterface{

	public void Init() throws RemoteException;
	public void Destroy() throws RemoteException;
	public DeviceConnection GetConnection() throws RemoteException;
	public DeviceData GetData() throws RemoteException;
	public DeviceInfo GetInfo() throws RemoteException;

	public static abstract class Stub extends Binder implements IiLodoConnection{
		public static final String DESCRIPTOR = "com.rensaRio.lib.IiLodoConnection";
		/**
		 * Init is code 1 (FIRST_CALL_TRANSACTION) and GetInfo at +4 is code 5; both sides must
		 * share this numbering.
		 */
		public static final int TRANSACTION_Init = (IBinder.FIRST_CALL_TRANSACTION+0);
		public static final int TRANSACTION_Destroy = (IBinder.FIRST_CALL_TRANSACTION+1);
		public static final int TRANSACTION_GetConnection = (IBinder.FIRST_CALL_TRANSACTION+2);
		public static final int TRANSACTION_GetData = (IBinder.FIRST_CALL_TRANSACTION+3);
		public static final int TRANSACTION_GetInfo = (IBinder.FIRST_CALL_TRANSACTION+4);

		/**
		 * Registers this object so that asInterface in the same process finds it through
		 * queryLocalInterface.
		 */
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null for a null binder, the local object when it was registered in this process,
		 * otherwise a new Proxy.
		 */
		public static IiLodoConnection asInterface(IBinder obj)
		{
			if(obj==null){return null;}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if((iin!=null) && (iin instanceof IiLodoConnection)){
				return (IiLodoConnection)iin;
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
			// Init and Destroy have no arguments and no result, so their replies carry only the
			// exception header.
			case TRANSACTION_Init:
			{
				data.enforceInterface(DESCRIPTOR);
				this.Init();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_Destroy:
			{
				data.enforceInterface(DESCRIPTOR);
				this.Destroy();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetConnection:
			{
				data.enforceInterface(DESCRIPTOR);
				DeviceConnection _result = this.GetConnection();
				reply.writeNoException();
				// The result is sent as a live binder reference; a null result is written as a
				// null binder, so the client gets null instead of a failed read.
				reply.writeStrongBinder((_result!=null)?_result.asBinder():null);
				return true;
			}
			case TRANSACTION_GetData:
			{
				data.enforceInterface(DESCRIPTOR);
				DeviceData _result = this.GetData();
				reply.writeNoException();
				reply.writeStrongBinder((_result!=null)?_result.asBinder():null);
				return true;
			}
			case TRANSACTION_GetInfo:
			{
				data.enforceInterface(DESCRIPTOR);
				DeviceInfo _result = this.GetInfo();
				reply.writeNoException();
				reply.writeStrongBinder((_result!=null)?_result.asBinder():null);
				return true;
			}
			}
			// Unlisted codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IiLodoConnection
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

			/**
			 * Even without a result, the call blocks on flags 0 and reads the exception header, so
			 * an exception the implementing side reports in its reply is rethrown here.
			 */
			@Override
			public void Init() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Init, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void Destroy() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Destroy, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public DeviceConnection GetConnection() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				DeviceConnection _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetConnection, _data, _reply, 0);
					_reply.readException();
					// The received binder, or null, goes to DeviceConnection.Stub.asInterface to
					// become the returned object; this happens before the reply is recycled
					// because readStrongBinder reads from it.
					_result = DeviceConnection.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public DeviceData GetData() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				DeviceData _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetData, _data, _reply, 0);
					_reply.readException();
					_result = DeviceData.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public DeviceInfo GetInfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				DeviceInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetInfo, _data, _reply, 0);
					_reply.readException();
					// With the DeviceInfo code in this package, null stays null, a binder of an
					// object in this process comes back as that object, and any other binder
					// becomes a DeviceInfo.Proxy whose calls go straight to it.
					_result = DeviceInfo.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
