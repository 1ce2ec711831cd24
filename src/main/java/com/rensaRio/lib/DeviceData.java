/*
 * Exposes nine device readings as a binder interface, each taking no argument and returning one
 * int. Stub is extended by the serving side and answers each code by calling the matching Read
 * method. Proxy, obtained through asInterface when the binder is remote, sends the code and reads
 * back the int. The meaning and units of each int are decided by the implementation and are not
 * checked here.
 */
package com.rensaRio.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the rensaRio service: live readings of the device.
 */
public interface DeviceData extends IInterface{

	public int ReadKeyCode() throws RemoteException;
	public int ReadSpeed() throws RemoteException;
	public int ReadDistance() throws RemoteException;
	public int ReadDrag() throws RemoteException;
	public int ReadHeartBeat() throws RemoteException;
	public int Readcadence() throws RemoteException;
	public int ReadTime() throws RemoteException;
	public int ReadDirectionX() throws RemoteException;
	public int ReadDirectionY() throws RemoteException;

	/**
	 * The constructor registers this object under DESCRIPTOR, so a caller in the same process gets
	 * it back from asInterface without any parceling.
	 */
	public static abstract class Stub extends Binder implements DeviceData{
		public static final String DESCRIPTOR = "com.rensaRio.lib.DeviceData";
		/**
		 * Each code is FIRST_CALL_TRANSACTION, which is 1, plus the method's index, so ReadKeyCode
		 * is 1 and ReadDirectionY is 9. Stub and Proxy both read these constants, so inserting a
		 * method in the middle shifts every later code for peers built apart from this one.
		 */
		public static final int TRANSACTION_ReadKeyCode = (IBinder.FIRST_CALL_TRANSACTION+0);
		public static final int TRANSACTION_ReadSpeed = (IBinder.FIRST_CALL_TRANSACTION+1);
		public static final int TRANSACTION_ReadDistance = (IBinder.FIRST_CALL_TRANSACTION+2);
		public static final int TRANSACTION_ReadDrag = (IBinder.FIRST_CALL_TRANSACTION+3);
		public static final int TRANSACTION_ReadHeartBeat = (IBinder.FIRST_CALL_TRANSACTION+4);
		public static final int TRANSACTION_Readcadence = (IBinder.FIRST_CALL_TRANSACTION+5);
		public static final int TRANSACTION_ReadTime = (IBinder.FIRST_CALL_TRANSACTION+6);
		public static final int TRANSACTION_ReadDirectionX = (IBinder.FIRST_CALL_TRANSACTION+7);
		public static final int TRANSACTION_ReadDirectionY = (IBinder.FIRST_CALL_TRANSACTION+8);

		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder whose local interface is not a DeviceData, including one from another process,
		 * gets wrapped in a fresh Proxy; null in gives null out.
		 */
		public static DeviceData asInterface(IBinder obj)
		{
			if(obj==null){return null;}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if((iin!=null) && (iin instanceof DeviceData)){
				return (DeviceData)iin;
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
			// Replies with the descriptor only, and no enforceInterface is run for this code.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_ReadKeyCode:
			{
				// Every Read case checks the interface token first, then calls the method, and
				// writes the status marker before the int, the order in which Proxy reads them
				// back.
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadKeyCode();
				reply.writeNoException();
				// The int is written as returned, with no scaling, so any value range is whatever
				// the implementation yields.
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_ReadSpeed:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadSpeed();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_ReadDistance:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadDistance();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_ReadDrag:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadDrag();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_ReadHeartBeat:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadHeartBeat();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_Readcadence:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.Readcadence();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_ReadTime:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadTime();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_ReadDirectionX:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadDirectionX();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_ReadDirectionY:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.ReadDirectionY();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			}
			// Codes not matched above, including ones above 9, go to Binder.onTransact, which
			// returns false for codes it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Proxy holds the remote binder in mRemote, and asBinder returns it rather than this, so
		 * the same binder can be passed back into asInterface.
		 */
		public static class Proxy implements DeviceData
		{
			public IBinder mRemote;
			public Proxy(IBinder remote){
				mRemote = remote;
			}
			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Returns the constant locally and makes no call to the remote side.
			 */
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public int ReadKeyCode() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A synchronous call: this thread blocks until the serving side's ReadKeyCode
					// returns, or the binder fails, which throws RemoteException.
					mRemote.transact(Stub.TRANSACTION_ReadKeyCode, _data, _reply, 0);
					// If the serving method threw, readException rethrows it here and the int is
					// never read.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					// Recycling in finally returns both parcels to the pool even when the call
					// throws, and neither may be used after this.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int ReadSpeed() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadSpeed, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int ReadDistance() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadDistance, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int ReadDrag() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadDrag, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int ReadHeartBeat() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadHeartBeat, _data, _reply, 0);
					_reply.readException();
					// The heart beat arrives as a single int; a zero or negative value is passed
					// on unchanged.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int Readcadence() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Readcadence, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int ReadTime() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadTime, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int ReadDirectionX() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadDirectionX, _data, _reply, 0);
					_reply.readException();
					// ReadDirectionX and ReadDirectionY are separate transactions, so the two
					// values come from two calls and may reflect different moments.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int ReadDirectionY() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_ReadDirectionY, _data, _reply, 0);
					_reply.readException();
					// This is the last code, 9. The value is copied into a local first, so it is
					// still returned after both parcels have been recycled.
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
