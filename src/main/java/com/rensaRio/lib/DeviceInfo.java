/*
 * Carries seven argument-free queries about a device across a Binder connection: five return
 * strings and two return ints. A caller turns an IBinder into a DeviceInfo with Stub.asInterface,
 * which gives back the implementing object itself when it lives in the same process and a Proxy
 * otherwise. Each Proxy method writes the interface token, sends one transaction code, then reads
 * an exception header followed by the result. On the implementing side, Stub.onTransact checks the
 * token, calls the matching Read method and writes the header and the result in that same order.
 */
package com.rensaRio.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the rensaRio service: descriptors of the device.
 */
public interface DeviceInfo extends IInterface{

	public String ReadManufacturerCode() throws RemoteException;
	public String ReadManufacturerDeviceCode() throws RemoteException;
	public String ReadDeviceType() throws RemoteException;
	public String ReadDeviceNumber() throws RemoteException;
	public String ReadProtocolVersion() throws RemoteException;
	public int ReadMaxSpeedOfRunningMachine() throws RemoteException;
	public int ReadMaxGradientOfRunningMachine() throws RemoteException;

	/**
	 * Base for the implementing side: a subclass supplies the seven Read methods, and this class
	 * turns each incoming transaction into one call on them.
	 */
	public static abstract class Stub extends Binder implements DeviceInfo{
		/**
		 * Written first into every request by the Proxy and checked by enforceInterface in
		 * onTransact, so both ends must use exactly this string.
		 */
		public static final String DESCRIPTOR = "com.rensaRio.lib.DeviceInfo";
		/**
		 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, which is 1, so
		 * ReadManufacturerCode is code 1 and ReadMaxGradientOfRunningMachine at +6 is code 7;
		 * inserting or reordering entries renumbers the calls and breaks peers built with the old
		 * numbering.
		 */
		public static final int TRANSACTION_ReadManufacturerCode = (IBinder.FIRST_CALL_TRANSACTION+0);
		public static final int TRANSACTION_ReadManufacturerDeviceCode = (IBinder.FIRST_CALL_TRANSACTION+1);
		public static final int TRANSACTION_ReadDeviceType = (IBinder.FIRST_CALL_TRANSACTION+2);
		public static final int TRANSACTION_ReadDeviceNumber = (IBinder.FIRST_CALL_TRANSACTION+3);
		public static final int TRANSACTION_ReadProtocolVersion = (IBinder.FIRST_CALL_TRANSACTION+4);
		public static final int TRANSACTION_ReadMaxSpeedOfRunningMachine = (IBinder.FIRST_CALL_TRANSACTION+5);
		public static final int TRANSACTION_ReadMaxGradientOfRunningMachine = (IBinder.FIRST_CALL_TRANSACTION+6);

		/**
		 * Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
		 * asInterface in the same process returns it directly instead of a Proxy.
		 */
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A local DeviceInfo is returned as is and called without any
		 * Parcel; any other binder is wrapped in a new Proxy on each call, without a check of its
		 * type.
		 */
		public static DeviceInfo asInterface(IBinder obj)
		{
			if(obj==null){return null;}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if((iin!=null) && (iin instanceof DeviceInfo)){
				return (DeviceInfo)iin;
			}
			else{
				return new Proxy(obj);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Every Read case follows the same steps, and the Proxy relies on their order: check the
		 * token, call the implementation, write the no-exception header, then write the result.
		 * Returning true tells Binder the code was handled.
		 */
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
			case TRANSACTION_ReadManufacturerCode:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.ReadManufacturerCode();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_ReadManufacturerDeviceCode:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.ReadManufacturerDeviceCode();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_ReadDeviceType:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.ReadDeviceType();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_ReadDeviceNumber:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.ReadDeviceNumber();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_ReadProtocolVersion:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.ReadProtocolVersion();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_ReadMaxSpeedOfRunningMachine:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadMaxSpeedOfRunningMachine();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_ReadMaxGradientOfRunningMachine:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadMaxGradientOfRunningMachine();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements DeviceInfo
		{
			/**
			 * The binder every call goes through; asBinder returns it, so handing this Proxy on
			 * passes the remote binder rather than the wrapper.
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
			 * All seven Proxy methods follow this pattern. Pooled Parcels are obtained, flags 0
			 * makes the call block until the reply arrives, and readException rethrows any
			 * exception the implementing side wrote before the result is read. The finally block
			 * returns both Parcels to the pool even when transact or readException throws, and
			 * _result is read before that happens.
			 */
			@Override
			public String ReadManufacturerCode() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadManufacturerCode, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String ReadManufacturerDeviceCode() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadManufacturerDeviceCode, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String ReadDeviceType() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadDeviceType, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String ReadDeviceNumber() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadDeviceNumber, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String ReadProtocolVersion() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadProtocolVersion, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int ReadMaxSpeedOfRunningMachine() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadMaxSpeedOfRunningMachine, _data, _reply, 0);
					_reply.readException();
					// readInt pairs with writeInt in onTransact; the value is passed through with
					// no range applied on either side.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int ReadMaxGradientOfRunningMachine() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadMaxGradientOfRunningMachine, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
