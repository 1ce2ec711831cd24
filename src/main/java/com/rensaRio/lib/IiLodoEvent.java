/*
 * Carries notifications of connecting, disconnecting, connection and login initialisation results,
 * discovered Bluetooth devices, and Bluetooth name requests and timeouts, plus getMarker, the only
 * call that returns a value. The side that wants these notifications extends Stub and hands it
 * over as a binder. The side holding that binder wraps it with Stub.asInterface and calls the
 * Proxy methods, which write arguments in the same order onTransact reads them. Every call uses
 * flags 0, so the caller waits until the receiving method has returned.
 */
package com.rensaRio.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the rensaRio service: callbacks from the service to a bound client.
 */
public interface IiLodoEvent extends IInterface{

	public void OnConnected(boolean result, String description) throws RemoteException;
	public void OnDisconnected() throws RemoteException;
	public void onDiscoveryBluetoothDevices(String[] devices) throws RemoteException;
	public void OnConnectionInit(boolean result, String description) throws RemoteException;
	public void OnLoginInit(boolean result, String description) throws RemoteException;
	public void OnRequestBluetoothName() throws RemoteException;
	public void OnGetBluetoothNameTimeout() throws RemoteException;
	public String getMarker() throws RemoteException;

	public static abstract class Stub extends Binder implements IiLodoEvent{
		public static final String DESCRIPTOR = "com.rensaRio.lib.IiLodoEvent";
		/**
		 * Codes run from FIRST_CALL_TRANSACTION (1) for OnConnected to +7, code 8, for getMarker;
		 * the receiver and the caller must be built with the same table.
		 */
		public static final int TRANSACTION_OnConnected = (IBinder.FIRST_CALL_TRANSACTION+0);
		public static final int TRANSACTION_OnDisconnected = (IBinder.FIRST_CALL_TRANSACTION+1);
		public static final int TRANSACTION_onDiscoveryBluetoothDevices = (IBinder.FIRST_CALL_TRANSACTION+2);
		public static final int TRANSACTION_OnConnectionInit = (IBinder.FIRST_CALL_TRANSACTION+3);
		public static final int TRANSACTION_OnLoginInit = (IBinder.FIRST_CALL_TRANSACTION+4);
		public static final int TRANSACTION_OnRequestBluetoothName = (IBinder.FIRST_CALL_TRANSACTION+5);
		public static final int TRANSACTION_OnGetBluetoothNameTimeout = (IBinder.FIRST_CALL_TRANSACTION+6);
		public static final int TRANSACTION_getMarker = (IBinder.FIRST_CALL_TRANSACTION+7);

		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null gives null. A Stub registered in this process is returned directly, so its
		 * callbacks run on the calling thread without a Parcel, while any other binder gets a
		 * Proxy.
		 */
		public static IiLodoEvent asInterface(IBinder obj)
		{
			if(obj==null){return null;}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if((iin!=null) && (iin instanceof IiLodoEvent)){
				return (IiLodoEvent)iin;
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
			case TRANSACTION_OnConnected:
			{
				data.enforceInterface(DESCRIPTOR);
				// Any nonzero int reads as true, though the Proxy only writes 1 or 0; for
				// OnConnected(true, "ok") the Parcel holds the token, then 1, then "ok".
				boolean _arg0 = (0!=data.readInt());
				// The text is read after the flag because the Proxy wrote it second; swapping the
				// reads would misparse the Parcel.
				String _arg1 = data.readString();
				this.OnConnected(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_OnDisconnected:
			{
				data.enforceInterface(DESCRIPTOR);
				this.OnDisconnected();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onDiscoveryBluetoothDevices:
			{
				data.enforceInterface(DESCRIPTOR);
				// createStringArray reads a length and then that many strings; a null array from
				// the Proxy comes back as null, and null entries come back as null.
				String[] _arg0 = data.createStringArray();
				this.onDiscoveryBluetoothDevices(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_OnConnectionInit:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0 = (0!=data.readInt());
				String _arg1 = data.readString();
				this.OnConnectionInit(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_OnLoginInit:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0 = (0!=data.readInt());
				String _arg1 = data.readString();
				this.OnLoginInit(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_OnRequestBluetoothName:
			{
				data.enforceInterface(DESCRIPTOR);
				this.OnRequestBluetoothName();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_OnGetBluetoothNameTimeout:
			{
				data.enforceInterface(DESCRIPTOR);
				this.OnGetBluetoothNameTimeout();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getMarker:
			{
				data.enforceInterface(DESCRIPTOR);
				// The receiver's string is written after the exception header, the order in which
				// the Proxy's getMarker reads them.
				String _result = this.getMarker();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			// Unlisted codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IiLodoEvent
		{
			/**
			 * Binder of the receiving Stub; asBinder returns it unchanged.
			 */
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
			 * The flag goes in as 1 or 0 before the description, matching the reads in onTransact;
			 * a null description is written and delivered as null.
			 */
			@Override
			public void OnConnected(boolean result, String description) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt((result)?(1):(0));
					_data.writeString(description);
					mRemote.transact(Stub.TRANSACTION_OnConnected, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void OnDisconnected() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_OnDisconnected, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * The array is copied into the request Parcel in full, so its size counts against the
			 * Binder transaction buffer; a null array is allowed.
			 */
			@Override
			public void onDiscoveryBluetoothDevices(String[] devices) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStringArray(devices);
					mRemote.transact(Stub.TRANSACTION_onDiscoveryBluetoothDevices, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void OnConnectionInit(boolean result, String description) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt((result)?(1):(0));
					_data.writeString(description);
					mRemote.transact(Stub.TRANSACTION_OnConnectionInit, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void OnLoginInit(boolean result, String description) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt((result)?(1):(0));
					_data.writeString(description);
					mRemote.transact(Stub.TRANSACTION_OnLoginInit, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Calls with no arguments send only the token, yet they still read the exception
			 * header before the Parcels are recycled.
			 */
			@Override
			public void OnRequestBluetoothName() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_OnRequestBluetoothName, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void OnGetBluetoothNameTimeout() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_OnGetBluetoothNameTimeout, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Unlike the other callbacks, this one returns data: the receiver's string is read
			 * after the exception header, and a null marker returns as null.
			 */
			@Override
			public String getMarker() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getMarker, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
