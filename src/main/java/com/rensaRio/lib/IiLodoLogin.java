/*
 * Pairs a getter and a Save method for each of eleven values (account, password, head image URL,
 * nickname, sex, age, speed, calorie, run speed, args and bak) and adds Init and Destroy.
 * Stub.asInterface yields the local implementation or a Proxy. Each Proxy method makes one
 * blocking transaction, writing at most one argument after the interface token and reading at most
 * one result after the exception header. Eight values travel as strings, sex and age as ints, and
 * run speed as a float, and both ends must agree on these types and on the transaction numbering.
 */
package com.rensaRio.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the rensaRio service: login store kept by the service.
 */
public interface IiLodoLogin extends IInterface{

	public void Init() throws RemoteException;
	public void Destroy() throws RemoteException;
	/**
	 * Each getter has a Save method of the same type right after it, and their codes are one
	 * apart.
	 */
	public String GetAccount() throws RemoteException;
	public void SaveAccount(String account) throws RemoteException;
	public String GetPassword() throws RemoteException;
	public void SavePassword(String password) throws RemoteException;
	public String GetHeadImgURL() throws RemoteException;
	public void SaveHeadImgURL(String headImgURL) throws RemoteException;
	public String GetNickname() throws RemoteException;
	public void SaveNickname(String nickname) throws RemoteException;
	/**
	 * Sex and age are plain ints with no range check anywhere in this interface.
	 */
	public int GetSex() throws RemoteException;
	public void SaveSex(int sex) throws RemoteException;
	public int GetAge() throws RemoteException;
	public void SaveAge(int age) throws RemoteException;
	public String GetSpeed() throws RemoteException;
	public void SaveSpeed(String speed) throws RemoteException;
	public String GetCalorie() throws RemoteException;
	public void SaveCalorie(String calorie) throws RemoteException;
	/**
	 * RunSpeed is a float and a separate value from Speed, which travels as a string.
	 */
	public float GetRunSpeed() throws RemoteException;
	public void SaveRunSpeed(float runSpeed) throws RemoteException;
	public String GetArgs() throws RemoteException;
	public void SaveArgs(String args) throws RemoteException;
	public String GetBak() throws RemoteException;
	public void SaveBak(String bak) throws RemoteException;

	public static abstract class Stub extends Binder implements IiLodoLogin{
		/**
		 * Every request starts with this token, and onTransact rejects one that does not match, so
		 * clients and the service must use the same string.
		 */
		public static final String DESCRIPTOR = "com.rensaRio.lib.IiLodoLogin";
		/**
		 * Init is code 1 and Destroy is code 2. From GetAccount on, each getter sits at an even
		 * offset with its Save at the next odd one, so GetSex at +10 is code 11 and SaveSex at +11
		 * is code 12. Inserting a method anywhere but the end renumbers everything after it.
		 */
		public static final int TRANSACTION_Init = (IBinder.FIRST_CALL_TRANSACTION+0);
		public static final int TRANSACTION_Destroy = (IBinder.FIRST_CALL_TRANSACTION+1);
		public static final int TRANSACTION_GetAccount = (IBinder.FIRST_CALL_TRANSACTION+2);
		public static final int TRANSACTION_SaveAccount = (IBinder.FIRST_CALL_TRANSACTION+3);
		public static final int TRANSACTION_GetPassword = (IBinder.FIRST_CALL_TRANSACTION+4);
		public static final int TRANSACTION_SavePassword = (IBinder.FIRST_CALL_TRANSACTION+5);
		public static final int TRANSACTION_GetHeadImgURL = (IBinder.FIRST_CALL_TRANSACTION+6);
		public static final int TRANSACTION_SaveHeadImgURL = (IBinder.FIRST_CALL_TRANSACTION+7);
		public static final int TRANSACTION_GetNickname = (IBinder.FIRST_CALL_TRANSACTION+8);
		public static final int TRANSACTION_SaveNickname = (IBinder.FIRST_CALL_TRANSACTION+9);
		public static final int TRANSACTION_GetSex = (IBinder.FIRST_CALL_TRANSACTION+10);
		public static final int TRANSACTION_SaveSex = (IBinder.FIRST_CALL_TRANSACTION+11);
		public static final int TRANSACTION_GetAge = (IBinder.FIRST_CALL_TRANSACTION+12);
		public static final int TRANSACTION_SaveAge = (IBinder.FIRST_CALL_TRANSACTION+13);
		public static final int TRANSACTION_GetSpeed = (IBinder.FIRST_CALL_TRANSACTION+14);
		public static final int TRANSACTION_SaveSpeed = (IBinder.FIRST_CALL_TRANSACTION+15);
		public static final int TRANSACTION_GetCalorie = (IBinder.FIRST_CALL_TRANSACTION+16);
		public static final int TRANSACTION_SaveCalorie = (IBinder.FIRST_CALL_TRANSACTION+17);
		public static final int TRANSACTION_GetRunSpeed = (IBinder.FIRST_CALL_TRANSACTION+18);
		public static final int TRANSACTION_SaveRunSpeed = (IBinder.FIRST_CALL_TRANSACTION+19);
		public static final int TRANSACTION_GetArgs = (IBinder.FIRST_CALL_TRANSACTION+20);
		public static final int TRANSACTION_SaveArgs = (IBinder.FIRST_CALL_TRANSACTION+21);
		public static final int TRANSACTION_GetBak = (IBinder.FIRST_CALL_TRANSACTION+22);
		public static final int TRANSACTION_SaveBak = (IBinder.FIRST_CALL_TRANSACTION+23);

		/**
		 * Registering under DESCRIPTOR lets asInterface in the same process return this object
		 * instead of a Proxy.
		 */
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null gives null, a registered local object is returned as is and called directly, and
		 * any other binder is wrapped in a new Proxy.
		 */
		public static IiLodoLogin asInterface(IBinder obj)
		{
			if(obj==null){return null;}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if((iin!=null) && (iin instanceof IiLodoLogin)){
				return (IiLodoLogin)iin;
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
			// Getter cases write the exception header and then the value. Save cases read their
			// one argument after the token check, call the implementation and reply with the
			// header only. The Proxy methods below read and write in exactly these orders.
			switch(code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Init and Destroy carry nothing but the token and return nothing but the header.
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
			case TRANSACTION_GetAccount:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.GetAccount();
				reply.writeNoException();
				// writeString accepts null, so an account the implementation returns as null
				// reaches the caller as null.
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_SaveAccount:
			{
				data.enforceInterface(DESCRIPTOR);
				// The argument is read only after enforceInterface has consumed the token,
				// matching the Proxy's write order of token then value.
				String _arg0 = data.readString();
				this.SaveAccount(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetPassword:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.GetPassword();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_SavePassword:
			{
				data.enforceInterface(DESCRIPTOR);
				// The password arrives as the plain string the Proxy wrote; nothing in this case
				// alters it.
				String _arg0 = data.readString();
				this.SavePassword(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetHeadImgURL:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.GetHeadImgURL();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_SaveHeadImgURL:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.SaveHeadImgURL(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetNickname:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.GetNickname();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_SaveNickname:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.SaveNickname(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetSex:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.GetSex();
				reply.writeNoException();
				// Sex goes back with writeInt and is read with readInt; changing the type on one
				// side only would misread the reply.
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_SaveSex:
			{
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				this.SaveSex(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetAge:
			{
				data.enforceInterface(DESCRIPTOR);
				int _result = this.GetAge();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_SaveAge:
			{
				data.enforceInterface(DESCRIPTOR);
				// An age such as 30 arrives as the single int after the token and is passed on
				// without checks.
				int _arg0 = data.readInt();
				this.SaveAge(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetSpeed:
			{
				data.enforceInterface(DESCRIPTOR);
				// Speed is handled as a string, with no parsing on either side of the call.
				String _result = this.GetSpeed();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_SaveSpeed:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.SaveSpeed(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetCalorie:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.GetCalorie();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_SaveCalorie:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.SaveCalorie(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetRunSpeed:
			{
				data.enforceInterface(DESCRIPTOR);
				float _result = this.GetRunSpeed();
				reply.writeNoException();
				// writeFloat pairs with readFloat in the Proxy, so a run speed such as 7.5f
				// arrives with the same bits.
				reply.writeFloat(_result);
				return true;
			}
			case TRANSACTION_SaveRunSpeed:
			{
				data.enforceInterface(DESCRIPTOR);
				// The float argument is read from the position where the Proxy's writeFloat put
				// it, right after the token.
				float _arg0 = data.readFloat();
				this.SaveRunSpeed(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetArgs:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.GetArgs();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_SaveArgs:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.SaveArgs(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetBak:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = this.GetBak();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_SaveBak:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.SaveBak(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes outside this table, including any above SaveBak's, go to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IiLodoLogin
		{
			/**
			 * Target of every call; asBinder returns it, so passing this Proxy on passes the
			 * remote binder.
			 */
			public IBinder mRemote;
			public Proxy(IBinder remote){
				mRemote = remote;
			}
			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Answered from the local constant without a transaction.
			 */
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			/**
			 * flags 0 makes this a blocking call, and readException rethrows any exception the
			 * implementing side wrote into the reply; the finally block recycles both Parcels even
			 * when transact throws.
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

			/**
			 * Destroy is code 2 and, like Init, sends only the token and reads only the header.
			 */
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

			/**
			 * Every getter follows this pattern: the result is read from the reply inside the try,
			 * before recycling, and returned after it.
			 */
			@Override
			public String GetAccount() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetAccount, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Every Save follows this pattern: the token, then the single value, then a blocking
			 * call whose reply holds only the exception header.
			 */
			@Override
			public void SaveAccount(String account) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null account is written as a null string and reaches the implementation as
					// null.
					_data.writeString(account);
					mRemote.transact(Stub.TRANSACTION_SaveAccount, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GetPassword() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetPassword, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SavePassword(String password) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Written as given; like the other string setters, the value is not trimmed or
					// checked here.
					_data.writeString(password);
					mRemote.transact(Stub.TRANSACTION_SavePassword, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GetHeadImgURL() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetHeadImgURL, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SaveHeadImgURL(String headImgURL) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The URL is sent as an ordinary string; it is not parsed or validated here.
					_data.writeString(headImgURL);
					mRemote.transact(Stub.TRANSACTION_SaveHeadImgURL, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GetNickname() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetNickname, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SaveNickname(String nickname) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Null and empty nicknames are both sent as they are; the reply carries no
					// result.
					_data.writeString(nickname);
					mRemote.transact(Stub.TRANSACTION_SaveNickname, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GetSex() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetSex, _data, _reply, 0);
					_reply.readException();
					// readInt must match the writeInt of the GetSex case, code 11.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SaveSex(int sex) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// SaveSex is code 12 (+11); the int follows the token directly.
					_data.writeInt(sex);
					mRemote.transact(Stub.TRANSACTION_SaveSex, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GetAge() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetAge, _data, _reply, 0);
					_reply.readException();
					// Age comes back as a plain int from code 13 (+12), read after the header.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SaveAge(int age) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The int goes in unchanged, so negative or very large ages are passed
					// through.
					_data.writeInt(age);
					mRemote.transact(Stub.TRANSACTION_SaveAge, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GetSpeed() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetSpeed, _data, _reply, 0);
					_reply.readException();
					// Speed is returned as the string the implementation wrote, possibly null.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SaveSpeed(String speed) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(speed);
					mRemote.transact(Stub.TRANSACTION_SaveSpeed, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GetCalorie() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetCalorie, _data, _reply, 0);
					_reply.readException();
					// Calorie, like speed, is a string on the wire; no number is parsed here.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SaveCalorie(String calorie) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// SaveCalorie is code 18 (+17); the string is written as given.
					_data.writeString(calorie);
					mRemote.transact(Stub.TRANSACTION_SaveCalorie, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public float GetRunSpeed() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				float _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetRunSpeed, _data, _reply, 0);
					_reply.readException();
					// readFloat mirrors writeFloat in the GetRunSpeed case, code 19 (+18).
					_result = _reply.readFloat();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SaveRunSpeed(float runSpeed) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The float goes in after the token; SaveRunSpeed is code 20 (+19).
					_data.writeFloat(runSpeed);
					mRemote.transact(Stub.TRANSACTION_SaveRunSpeed, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GetArgs() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetArgs, _data, _reply, 0);
					_reply.readException();
					// Args comes back as one string; any structure inside it is not interpreted
					// here.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SaveArgs(String args) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// SaveArgs is code 22 (+21); the whole args string goes into one Parcel, so
					// its length counts against the Binder transaction buffer.
					_data.writeString(args);
					mRemote.transact(Stub.TRANSACTION_SaveArgs, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GetBak() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetBak, _data, _reply, 0);
					// GetBak at +22 is code 23, the last getter in the table.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SaveBak(String bak) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(bak);
					// SaveBak at +23 is code 24, the highest code this interface uses; a method
					// added after it would take +24.
					mRemote.transact(Stub.TRANSACTION_SaveBak, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
