/*
 * Defines the device-link calls as a binder interface with both ends. Stub is extended by the
 * serving side and unpacks each incoming transaction into a call on itself. Proxy packs the same
 * calls into parcels for a remote binder. asInterface picks between them, so a client in the
 * serving process calls the Stub directly and any other client goes through Proxy.
 */
package com.rensaRio.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the rensaRio service: device link: connect, disconnect, discover, name, drag.
 */
public interface DeviceConnection extends IInterface{

	public void Connect() throws RemoteException;
	public void Disconnect() throws RemoteException;
	public boolean DiscoveryBluetooth() throws RemoteException;
	public boolean IsConnected() throws RemoteException;
	public boolean IsHIDExist() throws RemoteException;
	public boolean Reconnect() throws RemoteException;
	public void SetBluetoothName(String name) throws RemoteException;
	public boolean SetDragPercent(float percent) throws RemoteException;

	/**
	 * Attaching the interface in the constructor lets queryLocalInterface on this binder return
	 * the Stub itself, which asInterface relies on.
	 */
	public static abstract class Stub extends Binder implements DeviceConnection{
		public static final String DESCRIPTOR = "com.rensaRio.lib.DeviceConnection";
		/**
		 * Codes are FIRST_CALL_TRANSACTION plus the method's position. FIRST_CALL_TRANSACTION is
		 * 1, so Connect is 1 and SetDragPercent is 8. Renumbering changes the wire protocol for
		 * any peer that still uses other values.
		 */
		public static final int TRANSACTION_Connect = (IBinder.FIRST_CALL_TRANSACTION+0);
		public static final int TRANSACTION_Disconnect = (IBinder.FIRST_CALL_TRANSACTION+1);
		public static final int TRANSACTION_DiscoveryBluetooth = (IBinder.FIRST_CALL_TRANSACTION+2);
		public static final int TRANSACTION_IsConnected = (IBinder.FIRST_CALL_TRANSACTION+3);
		public static final int TRANSACTION_IsHIDExist = (IBinder.FIRST_CALL_TRANSACTION+4);
		public static final int TRANSACTION_Reconnect = (IBinder.FIRST_CALL_TRANSACTION+5);
		public static final int TRANSACTION_SetBluetoothName = (IBinder.FIRST_CALL_TRANSACTION+6);
		public static final int TRANSACTION_SetDragPercent = (IBinder.FIRST_CALL_TRANSACTION+7);

		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local object when the binder lives in this process
		 * and implements DeviceConnection, and otherwise a new Proxy on each call.
		 */
		public static DeviceConnection asInterface(IBinder obj)
		{
			if(obj==null){return null;}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if((iin!=null) && (iin instanceof DeviceConnection)){
				return (DeviceConnection)iin;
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
			// Descriptor queries are answered without enforceInterface, which every method case
			// below calls first.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_Connect:
			{
				// enforceInterface reads the token the Proxy wrote with writeInterfaceToken and
				// throws if it is not this DESCRIPTOR, so a parcel meant for another interface
				// never reaches Connect.
				data.enforceInterface(DESCRIPTOR);
				this.Connect();
				// writeNoException marks the reply as successful; the Proxy's readException on the
				// other end returns normally only after this marker.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_Disconnect:
			{
				data.enforceInterface(DESCRIPTOR);
				this.Disconnect();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_DiscoveryBluetooth:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.DiscoveryBluetooth();
				reply.writeNoException();
				// Booleans travel as an int, 1 for true and 0 for false, and the Proxy reads any
				// nonzero value as true.
				reply.writeInt((_result)?(1):(0));
				return true;
			}
			case TRANSACTION_IsConnected:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.IsConnected();
				reply.writeNoException();
				reply.writeInt((_result)?(1):(0));
				return true;
			}
			case TRANSACTION_IsHIDExist:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.IsHIDExist();
				reply.writeNoException();
				reply.writeInt((_result)?(1):(0));
				return true;
			}
			case TRANSACTION_Reconnect:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.Reconnect();
				reply.writeNoException();
				reply.writeInt((_result)?(1):(0));
				return true;
			}
			case TRANSACTION_SetBluetoothName:
			{
				data.enforceInterface(DESCRIPTOR);
				// A null name is carried as null by writeString and readString.
				String _arg0 = data.readString();
				this.SetBluetoothName(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_SetDragPercent:
			{
				data.enforceInterface(DESCRIPTOR);
				float _arg0 = data.readFloat();
				boolean _result = this.SetDragPercent(_arg0);
				reply.writeNoException();
				reply.writeInt((_result)?(1):(0));
				return true;
			}
			}
			// Unknown codes fall through to Binder.onTransact, which handles the platform's own
			// transactions and returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side: each method writes the token and its argument, makes a blocking call with
		 * flags 0, checks for a remote exception, then reads the result.
		 */
		public static class Proxy implements DeviceConnection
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
			public void Connect() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes the call two-way, so this thread waits until the Stub has run
					// Connect and replied.
					mRemote.transact(Stub.TRANSACTION_Connect, _data, _reply, 0);
					// readException rethrows an exception the serving side wrote into the reply in
					// place of writeNoException.
					_reply.readException();
				} finally {
					// Both parcels come from a shared pool and go back in finally, even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void Disconnect() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Disconnect, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean DiscoveryBluetooth() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_DiscoveryBluetooth, _data, _reply, 0);
					_reply.readException();
					_result = (0!=_reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean IsConnected() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_IsConnected, _data, _reply, 0);
					_reply.readException();
					_result = (0!=_reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean IsHIDExist() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_IsHIDExist, _data, _reply, 0);
					_reply.readException();
					_result = (0!=_reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean Reconnect() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Reconnect, _data, _reply, 0);
					_reply.readException();
					_result = (0!=_reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SetBluetoothName(String name) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The argument is written after the token, the same order in which the Stub
					// reads them.
					_data.writeString(name);
					mRemote.transact(Stub.TRANSACTION_SetBluetoothName, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean SetDragPercent(float percent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// percent goes out as a raw float with no range check here, and the boolean
					// reply comes from the serving side.
					_data.writeFloat(percent);
					mRemote.transact(Stub.TRANSACTION_SetDragPercent, _data, _reply, 0);
					_reply.readException();
					_result = (0!=_reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
