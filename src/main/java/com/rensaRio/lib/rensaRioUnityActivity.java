/*
 * Wraps a Unity player activity around a bound Android service, so game code can call one flat set
 * of methods for login data, device connection, live readings and device info. onCreate checks
 * whether the service package is installed and running, starts the service if needed, and records
 * the result in isServiceReady. onStart, onRestart and onResume then bind when the service is
 * ready and not yet bound, and onStop and onDestroy unbind. When the binding connects,
 * rensaRioServiceConnection stores the root, connection and login interfaces, registers
 * rensaRioEvent and initialises login and then connection. Service events reach the abstract On...
 * methods through rensaRioEvent, and facade methods return defaults instead of throwing when an
 * interface is null or a remote call fails.
 */
package com.rensaRio.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

/**
 * Unity activity that binds to the rensaRio service and forwards its calls and events.
 */
public abstract class rensaRioUnityActivity extends UnityPlayerActivity implements IServiceBridge {
	
	/**
	 * Used three ways: as the class name in startService's explicit component, as the action in
	 * bindService's intent, and as the class name matched in the running-service scans.
	 */
	public final String SERVICE_NAME = "com.rensaRio.lib.rensaRioService";
	
	public final String tag = "rensaRio-unity";
	
	/**
	 * The package that bindService targets and that isServiceInstalled looks for among installed
	 * packages.
	 */
	public final String GYM_PACKAGE = "com.selvilix.ledongymphone";

	public rensaRioUnityActivity() {
		
		// Field initializers run before this constructor body, so the later declaration
		// rensaRioEvent = null is applied first and this stub is the value that stays in the
		// field.
		rensaRioEvent = new IiLodoEvent.Stub() {
			@Override
			public String getMarker() throws RemoteException {
				// className is "" until onCreate sets it, so a marker requested before onCreate is
				// empty.
				return className;
			}

			@Override
			public void OnConnectionInit(boolean isSuccess, String errcode)
					throws RemoteException {
				// Each stub method forwards to the matching abstract method of the outer activity.
				// When the service runs in another process, these calls arrive on binder threads
				// rather than the main thread, so subclass overrides run there too.
				Log.v(tag, "OnConnectionInit - isSuccess : " + isSuccess + "errcode : " + errcode);
				rensaRioUnityActivity.this.OnConnectionInit(isSuccess, errcode);
			}

			@Override
			public void OnLoginInit(boolean isSuccess, String errcode)
					throws RemoteException {
				rensaRioUnityActivity.this.OnLoginInit(isSuccess, errcode);
			}

			@Override
			public void onDiscoveryBluetoothDevices(String[] devices)
					throws RemoteException {
				rensaRioUnityActivity.this.onDiscoveryBluetoothDevices(devices);
			}

			@Override
			public void OnRequestBluetoothName() throws RemoteException {
				rensaRioUnityActivity.this.OnRequestBluetoothName();
			}

			@Override
			public void OnGetBluetoothNameTimeout() throws RemoteException {
				rensaRioUnityActivity.this.OnGetBluetoothNameTimeout();
			}

			@Override
			public void OnConnected(boolean bConnect, String errcode)
					throws RemoteException {
				rensaRioUnityActivity.this.OnConnected(bConnect, errcode);
			}

			@Override
			public void OnDisconnected() throws RemoteException {
				rensaRioUnityActivity.this.OnDisconnected();
			}
		};
	}

	/**
	 * Non-null from bindService until unBindService; unBindService uses this to decide whether
	 * there is anything to unbind.
	 */
	public rensaRioServiceConnection rensaRioConnection = null;

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; unBindService uses it to
	 * unregister rensaRioEvent.
	 */
	public IiLodoSDKRoot sdk_root = null;

	public String className = "";

	/**
	 * Decided once in onCreate and checked before every bind in onStart, onRestart and onResume;
	 * it stays false when the package is not installed.
	 */
	public boolean isServiceReady = false;
	/**
	 * True once bindService accepts the request or the service connects, false after an unbind or
	 * disconnection; it keeps the lifecycle methods from binding a second time.
	 */
	public boolean isBinding = false;
	
	/**
	 * connection and login stay null until onServiceConnected, and every facade method checks them
	 * first and returns its default.
	 */
	public IiLodoConnection connection = null;

	public IiLodoLogin login = null;

	
	/**
	 * OnResume
	 */
	@Override
	public void onResume() {
		// Once onStart has bound, isBinding is true and this does nothing; it binds again only if
		// the binding was lost, for example after onServiceDisconnected cleared isBinding.
		if (isServiceReady && !isBinding) {
			isBinding = this.bindService(this);
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		// onStart is the first callback after onCreate that binds. If bindService returns false,
		// isBinding stays false and the next onRestart, onStart or onResume tries again.
		if (isServiceReady && !isBinding) {
			isBinding = this.bindService(this);
		}
		super.onStart();
	}

	/**
	 * onRestart
	 */
	@Override
	public void onRestart() {
		// Android calls onRestart before onStart after a stop, so a bind here makes the check in
		// onStart skip.
		if (isServiceReady && !isBinding) {
			isBinding = this.bindService(this);
		}
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// Unbinding here pairs with binding in onStart. Clearing isBinding keeps onDestroy from
		// unbinding twice and lets the next onRestart bind again.
		if (isBinding) {
			this.unBindService(this);
			isBinding = false;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Only does anything if no unbind happened in onStop, or a bind happened after it.
		if (isBinding) {
			this.unBindService(this);
			isBinding = false;
		}
		super.onDestroy();
	}

	/**
	 * OnCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Class.toString prefixes "class ". The marker is therefore "class
		// com.rensaRio.lib.rensaRioUnityActivity" for every subclass, because it names this base class
		// and not getClass().
		className = rensaRioUnityActivity.class.toString();

		// If the package is not installed, isServiceReady stays false and no lifecycle method
		// binds during this activity's lifetime.
		if (isServiceInstalled(this)) {
			Log.v(tag, "rensaRio Service is already installed.");
			if (isServiceRunning(this)) {
				isServiceReady = true;
				Log.v(tag, "rensaRio Service is already running.");
			} else {
				Log.v(tag, "rensaRio Service is not running.");
				Log.v(tag, className + " try to start rensaRio Service.");
				// isServiceReady here only means startService did not throw, not that the service
				// is already up.
				isServiceReady = startService(this);
				if (this.isServiceReady) {
					Log.v(tag, "rensaRio Service start success.");
				} else {
					Log.v(tag, "rensaRio Service start failed");
				}
			}
		}
	}

	/**
	 * Required by IServiceBridge and left empty; unbinding is done by unBindService.
	 */
	@Override
	public void destroyService() {
	}

	/**
	 * Subclass callbacks, called from the rensaRioEvent stub; OnLoginInit is also called directly
	 * by onServiceDisconnected with errcode "-5".
	 */
	public abstract void onDiscoveryBluetoothDevices(String[] devices);

	public abstract void OnLoginInit(boolean isSuccess, String errcode);

	public abstract void OnConnectionInit(boolean isSuccess, String errcode);
	
	public abstract void OnRequestBluetoothName();

	public abstract void OnGetBluetoothNameTimeout();

	public abstract void OnConnected(boolean connect, String errCode);

	public abstract void OnDisconnected();

	//
	// Login Part Start
	//
	public IiLodoEvent rensaRioEvent = null;

	/**
	 * InitLogin
	 */
	public void InitLogin() {
		// Called by onServiceConnected once login is set; before binding it returns at once, and a
		// RemoteException is only logged.
		if (login == null)
			return;

		try {
			login.Init();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
	}

	/**
	 * GetArgs
	 * @return 
	 */
	public String GetArgs() {
		// Two different defaults: with no login it returns "", but if the remote call throws, arg
		// keeps its initial value and the four-character string "null" is returned. Callers can
		// tell "not bound" from "call failed" this way.
		if (login == null) return "";
		
		String arg = "null";

		try {
			arg = login.GetArgs();
		} catch (RemoteException e) {
			Log.e(tag, "GetArgs - Unknown exception.");
		}

		return arg;
	}

	/**
	 * SaveArgs
	 */
	public void SaveArgs(String arg) {
		// With no login the value is dropped silently, and a RemoteException is only logged, so
		// the caller gets no signal either way.
		if (login == null) return;

		try {
			login.SaveArgs(arg);
		} catch (RemoteException e) {
			Log.e(tag, "SaveArgs - Unknown exception.");
		}
	}

	/**
	 * DestroyLogin
	 */
	public void DestroyLogin() {
		if (login == null) return;

		try {
			login.Destroy();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
	}

	/**
	 * GetAccount
	 */
	public String GetAccount() {
		// Same two defaults as GetArgs: "" when unbound, "null" when the remote call fails.
		if (login == null) return "";
		
		String account = "null";

		try {
			account = login.GetAccount();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}

		return account;
	}

	/**
	 * Account
	 */
	public void Account(String account) {
		// Stores through SaveAccount; it is the write counterpart of GetAccount.
		if (login == null) return;

		try {
			login.SaveAccount(account);
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
	}

	/**
	 * GetPassword
	 */
	public String GetPassword() {
		// Returns "" when unbound and "null" when the remote call fails.
		if (login == null) return "";
		
		String pwd = "null";

		try {
			pwd = login.GetPassword();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}

		return pwd;
	}

	/**
	 * SavePassword
	 */
	public void SavePassword(String pwd) {
		if (login == null) return;

		try {
			login.SavePassword(pwd);
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
	}

	// Personal information
	/**
	 * Nickname
	 */
	public String GetNickname() {
		// Returns "" when unbound and "null" on a RemoteException.
		if (login == null) return "";
		
		String nickname = "null";

		try {
			nickname = login.GetNickname();
		} catch (RemoteException e) {
			Log.e(tag, "GetNickname - Unknown exception.");
		}

		return nickname;
	}

	/**
	 * SaveNickname
	 */
	public void SaveNickname(String nickname) {
		if (login == null) return;

		try {
			login.SaveNickname(nickname);
		} catch (RemoteException e) {
			Log.e(tag, "SaveNickname - Unknown exception.");
		}
	}

	/**
	 * GetSex
	 */
	public int GetSex() {
		// Numeric getters return 0 both when unbound and when the call fails, so a 0 cannot be
		// told apart from a real stored zero.
		if (login == null) return 0;
		
		int sex = 0;

		try {
			sex = login.GetSex();
		} catch (RemoteException e) {
			Log.e(tag, "GetSex - Unknown exception.");
		}

		return sex;
	}

	/**
	 * SaveSex
	 */
	public void SaveSex(int sex) {
		if (login == null) return;

		try {
			login.SaveSex(sex);
		} catch (RemoteException e) {
			Log.e(tag, "SaveSex - Unknown exception.");
		}
	}

	/**
	 * GetAge
	 */
	public int GetAge() {
		if (login == null) return 0;
		
		int age = 0;

		try {
			age = login.GetAge();
		} catch (RemoteException e) {
			Log.e(tag, "GetAge - Unknown exception.");
		}

		return age;
	}

	/**
	 * SaveAge
	 */
	public void SaveAge(int age) {
		if (login == null) return;

		try {
			login.SaveAge(age);
		} catch (RemoteException e) {
			Log.e(tag, "SaveAge - Unknown exception.");
		}
	}

	/**
	 * GetHeadImgURL
	 */
	public String GetHeadImgURL() {
		if (login == null) return "";
		
		String headImgURL = "null";

		try {
			headImgURL = login.GetHeadImgURL();
		} catch (RemoteException e) {
			Log.e(tag, "GetHeadImgURL - Unknown exception.");
		}

		return headImgURL;
	}

	/**
	 * SaveHeadImgURL
	 */
	public void SaveHeadImgURL(String url) {
		if (login == null) return;

		try {
			login.SaveHeadImgURL(url);
		} catch (RemoteException e) {
			Log.e(tag, "SaveHeadImgURL - Unknown exception.");
		}
	}

	/**
	 * GetRunSpeed
	 */
	public float GetRunSpeed() {
		// Returns 0.0f when unbound or on failure, the same value for both cases.
		if (login == null) return 0;
		
		float runSpeed = 0;

		try {
			runSpeed = login.GetRunSpeed();
		} catch (RemoteException e) {
			Log.e(tag, "GetAge - Unknown exception.");
		}

		return runSpeed;
	}

	/**
	 * SaveRunSpeed
	 */
	public void SaveRunSpeed(float runSpeed) {
		if (login == null) return;

		try {
			login.SaveRunSpeed(runSpeed);
		} catch (RemoteException e) {
			Log.e(tag, "SaveSex - Unknown exception.");
		}
	}

	/**
	 * GetCalorie
	 */
	public String GetCalorie() {
		// Calorie and speed are strings here, unlike the float GetRunSpeed, so they follow the ""
		// or "null" default rule.
		if (login == null) return "";
		
		String calorie = "null";

		try {
			calorie = login.GetCalorie();
		} catch (RemoteException e) {
			Log.e(tag, "GetCalorie - Unknown exception.");
		}

		return calorie;
	}

	/**
	 * SaveCalorie
	 */
	public void SaveCalorie(String calorie) {
		if (login == null) return;

		try {
			login.SaveCalorie(calorie);
		} catch (RemoteException e) {
			Log.e(tag, "SaveCalorie - Unknown exception.");
		}
	}

	/**
	 * GetSpeed
	 * @return 
	 */
	public String GetSpeed() {
		if (login == null) return "";
		
		String speed = "null";

		try {
			speed = login.GetSpeed();
		} catch (RemoteException e) {
			Log.e(tag, "GetSpeed - Unknown exception.");
		}

		return speed;
	}

	/**
	 * SaveSpeed
	 * @param speed
	 */
	public void SaveSpeed(String speed) {
		if (login == null) return;

		try {
			login.SaveSpeed(speed);
		} catch (RemoteException e) {
			Log.e(tag, "SaveSpeed - Unknown exception.");
		}
	}

	/**
	 * GetBak
	 * @return 
	 */
	public String GetBak() {
		// Returns "" when unbound and "null" on a RemoteException.
		if (login == null) return "";
		
		String bak = "null";

		try {
			bak = login.GetBak();
		} catch (RemoteException e) {
			Log.e(tag, "Bak - Unknown exception.");
		}

		return bak;
	}

	/**
	 * SaveBak
	 * @param bak
	 */
	public void SaveBak(String bak) {
		if (login == null) return;

		try {
			login.SaveBak(bak);
		} catch (RemoteException e) {
			Log.e(tag, "SaveBak - Unknown exception.");
		}
	}

	//
	// Connection Part Start
	//
	/**
	 * InitConnection
	 */
	public void InitConnection() {
		// Called by onServiceConnected right after InitLogin.
		if (this.connection == null) return;

		try {
			connection.Init();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
	}
	
	/**
	 * Reconnect
	 * @return 
	 */
	public boolean Reconnect() {
		// false comes back for three cases: no connection, a RemoteException, or the service
		// itself answering false.
		if (connection == null) return false;
		
		boolean isSuccess = false;
		
		try {
			// The connection sub-interface is fetched again on every call, so this makes two
			// remote calls.
			isSuccess =  connection.GetConnection().Reconnect() ;
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return isSuccess;
	}
	
	/**
	 * DestroyConnection
	 */
	public void DestroyConnection() {
		// Only asks the service to destroy; the connection field keeps its value, so later calls
		// still go through it.
		if (this.connection == null) return;

		try {
			connection.Destroy();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
	}
	
	/**
	 * Disconnect
	 */
	public void Disconnect() {
		// Returns silently when unbound; a failing remote call is only logged.
		if (this.connection == null) return;

		try {
			this.connection.GetConnection().Disconnect();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
	}

	/**
	 * Connect
	 */
	public void Connect() {
		if (connection == null) return;

		try {
			connection.GetConnection().Connect();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
	}

	/**
	 * DiscoveryBluetooth
	 * @return
	 */
	public boolean DiscoveryBluetooth() {
		// false when unbound or when the remote call throws, as well as when the service reports
		// false.
		if (connection == null) return false;
		
		boolean isDiscovery = false;

		try {
			isDiscovery = connection.GetConnection().DiscoveryBluetooth();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return isDiscovery;
	}

	/**
	 * IsConnected
	 * @return
	 */
	public boolean IsConnected() {
		if (connection == null) return false;
		
		boolean isConnected = false;

		try {
			isConnected = connection.GetConnection().IsConnected();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return isConnected;
	}

	/**
	 * IsHIDExist
	 * @return
	 */
	public boolean IsHIDExist() {
		if (connection == null) return false;
		
		boolean isExist = false;
		
		try {
			isExist = connection.GetConnection().IsHIDExist();
		} catch (RemoteException e) {
			Log.e(tag, "IsConnected - Unknown exception.");
		}
		
		return isExist;
	}

	/**
	 * SetBluetoothName
	 * @param btName
	 */
	public void SetBluetoothName(String btName) {
		if (connection == null) return;
		
		try {
			connection.GetConnection().SetBluetoothName(btName);
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
	}

	//
	// Read Data Start
	//
	/**
	 * ReadSpeed
	 * @return
	 */
	public int ReadSpeed() {
		// Data reads fetch GetData on every call, then read one value; 0 is returned when unbound
		// or on failure.
		if (connection == null) return 0;
		
		int speed = 0;

		try {
			speed = connection.GetData().ReadSpeed();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return speed;
	}

	/**
	 * ReadDirectionX
	 * @return
	 */
	public int ReadDirectionX() {
		if (connection == null) return 0;
		
		int dirX = 0;

		try {
			dirX = connection.GetData().ReadDirectionX();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return dirX;
	}

	/**
	 * ReadDirectionY
	 * @return
	 */
	public int ReadDirectionY() {
		if (connection == null) return 0;
		
		int dirY = 0;

		try {
			dirY = connection.GetData().ReadDirectionY();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return dirY;
	}

	/**
	 * Readcadence
	 * @return
	 */
	public int Readcadence() {
		if (connection == null) return 0;
		
		int cadence = 0;

		try {
			cadence = connection.GetData().Readcadence();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return cadence;
	}

	/**
	 * ReadTime
	 * @return
	 */
	public int ReadTime() {
		if (connection == null) return 0;
		
		int time = 0;

		try {
			time = connection.GetData().ReadTime();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return time;
	}

	/**
	 * ReadDistance
	 * @return
	 */
	public int ReadDistance() {
		if (connection == null) return 0;
		
		int distance = 0;

		try {
			distance = connection.GetData().ReadDistance();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return distance;
	}

	/**
	 * ReadDrag
	 * @return
	 */
	public int ReadDrag() {
		if (connection == null) return 0;
		
		int drag = 0;

		try {
			drag = connection.GetData().ReadDrag();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return drag;
	}

	/**
	 * ReadHeartBeat
	 * @return
	 */
	public int ReadHeartBeat() {
		if (connection == null) return 0;
		
		int heartBeat = 0;

		try {
			heartBeat = connection.GetData().ReadHeartBeat();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return heartBeat;
	}

	/**
	 * ReadKeyCode
	 * @return
	 */
	public int ReadKeyCode() {
		if (connection == null) return 0;
		
		int keyCode = 0;

		try {
			keyCode = connection.GetData().ReadKeyCode();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return keyCode;
	}

	//
	// Read Device Info Start
	//
	/**
	 * ReadDeviceType
	 * @return
	 */
	public String ReadDeviceType() {
		// Info string reads default to "" in both the unbound and the failure cases, unlike the
		// login getters, which return "null" on failure.
		if (connection == null) return "";
		
		String devTpye = "";

		try {
			devTpye = connection.GetInfo().ReadDeviceType();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return devTpye;
	}

	/**
	 * ReadDeviceNumber
	 * @return
	 */
	public String ReadDeviceNumber() {
		if (connection == null) return "";
		
		String devNumber = "";

		try {
			devNumber = connection.GetInfo().ReadDeviceNumber();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return devNumber;
	}

	/**
	 * ReadMaxSpeedOfRunningMachine
	 * @return
	 */
	public int ReadMaxSpeedOfRunningMachine() {
		// Returns 0 when unbound or when the remote call fails.
		if (connection == null) return 0;
		
		int maxSpeed = 0;

		try {
			maxSpeed = connection.GetInfo().ReadMaxSpeedOfRunningMachine();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return maxSpeed;
	}

	/**
	 * ReadMaxGradientOfRunningMachine
	 * @return
	 */
	public int ReadMaxGradientOfRunningMachine() {
		if (connection == null) return 0;
		
		int maxGradient = 0;

		try {
			maxGradient = connection.GetInfo().ReadMaxGradientOfRunningMachine();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return maxGradient;
	}

	/**
	 * ReadProtocolVersion
	 * @return
	 */
	public String ReadProtocolVersion() {
		if (connection == null) return "";
		
		String version = "";

		try {
			version = connection.GetInfo().ReadProtocolVersion();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return version;
	}

	/**
	 * ReadManufacturerDeviceCode
	 * @return
	 */
	public String ReadManufacturerDeviceCode() {
		if (connection == null) return "";
		
		String manufacturerDev = "";

		try {
			manufacturerDev = connection.GetInfo().ReadManufacturerDeviceCode();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return manufacturerDev;
	}

	/**
	 * ReadManufacturerCode
	 * @return
	 */
	public String ReadManufacturerCode() {
		if (connection == null) return "";
		
		String manufacturer = "";

		try {
			manufacturer = connection.GetInfo().ReadManufacturerCode();
		} catch (RemoteException e) {
			Log.e(tag, "Unknown exception.");
		}
		
		return manufacturer;
	}
	
	//
	// Service support
	//
	/**
	 * startService
	 */
	@Override
	public boolean startService(Activity activity) {
		// b becomes true whenever activity.startService returns without throwing, whatever
		// ComponentName it returns; any Exception leaves it false.
		boolean b = false;
		
		if (activity != null) {
			try {
				Intent service = new Intent();
				// An explicit component names the package and class directly, so no intent
				// resolution by action is involved.
				service.setComponent(new ComponentName("com.rensaRio.lib", SERVICE_NAME));
				activity.startService(service);
				b = true;
			} catch (Exception e) {
			}
		}
		return b;
	}

	/**
	 * unBindService
	 */
	@Override
	public boolean unBindService(Activity activity) {
		// Unregistering comes first, while sdk_root still points at the service. A RemoteException
		// is ignored so the unbind below still runs.
		if(sdk_root != null){
			try {
				sdk_root.UnRegisterEvent(rensaRioEvent);
			} catch (RemoteException e1) {
			}
		}
		
		// A null activity returns false, but only after the event has already been unregistered.
		if (activity == null) {
			return false;
		}
		if (rensaRioConnection != null) {
			// Uses the application context, the same one bindService bound with, because Android
			// throws IllegalArgumentException when unbinding a connection that context never
			// bound. Nulling the field makes a second call skip this step.
			activity.getApplicationContext().unbindService(rensaRioConnection);
			rensaRioConnection = null;
		}
		return true;
	}

	/**
	 * Whether the rensaRio service is among the running services
	 */
	@Override
	public boolean hasBindService(Activity activity) {
		// Same scan as isServiceRunning: true on the first running service whose class name equals
		// SERVICE_NAME, false for an empty list.
		boolean b = false;
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rsList = am
				.getRunningServices(Integer.MAX_VALUE);
		
		for (ActivityManager.RunningServiceInfo rsi : rsList) {
			if (SERVICE_NAME.equals((rsi.service.getClassName()))) {
				b = true;
				break;
			}
		}
		
		return b;
	}
	
	/**
	 * Bind to rensaRio service
	 * @param activity
	 * @return
	 */
	@Override
	public boolean bindService(Activity activity) {
		boolean bind = false;
		
		Log.v(tag, "Start to bindService.");
		if(activity != null) {
			
			try {
				Log.v(tag, "Start to bindService. -- 1");
				Intent intent = new Intent();
				// The action picks the service and setPackage limits resolution to GYM_PACKAGE.
				intent.setAction(SERVICE_NAME);
				intent.setPackage(GYM_PACKAGE);
				
				// Each bind replaces rensaRioConnection, so unBindService can only unbind the
				// connection created last.
				rensaRioConnection = new rensaRioServiceConnection();
				Log.v(tag, "Start to bindService. -- 2");
				// BIND_AUTO_CREATE creates the service if needed. A true result only means the
				// request was accepted; onServiceConnected is called later and asynchronously. Any
				// exception is swallowed and leaves bind false.
				bind = activity.getApplicationContext().bindService(
						intent, rensaRioConnection, Context.BIND_AUTO_CREATE);
				Log.v(tag, "Start to bindService. -- 3 b : " + bind);
			} catch (Exception e) {
			}
		}
		
		return bind;
	}

	/**
	 * isServiceRunning
	 */
	@Override
	public boolean isServiceRunning(Context context) {
		boolean b = false;
		
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager
				.getRunningServices(Integer.MAX_VALUE);
		
		// An empty list returns false at once; otherwise the loop stops at the first class-name
		// match.
		if (serviceList.size() <= 0) {
			return false;
		}
		
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(SERVICE_NAME)) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * isServiceInstalled
	 */
	@Override
	public boolean isServiceInstalled(Context context) {
		boolean b = false;
		
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);

		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			// Matches by package name and also requires a non-null versionName; the loop stops at
			// the first match.
			if (pI.versionName != null && pI.packageName.equals(GYM_PACKAGE)) {
				b = true;
				break;
			}
		}
		
		return b;
	}

	/**
	 * rensaRioServiceConnection
	 */
	public class rensaRioServiceConnection implements ServiceConnection {
		/**
		 * As a non-static inner class it writes the outer activity's fields sdk_root, connection,
		 * login and isBinding directly.
		 */
		public rensaRioServiceConnection() {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.v(tag, "onServiceConnected -- 1");
			// asInterface turns the raw binder into the root interface; a null result skips all
			// setup, but isBinding is still set below.
			sdk_root = IiLodoSDKRoot.Stub.asInterface(service);
			
			Log.v(tag, "onServiceConnected -- 2");
			if (sdk_root != null) {
				try {
					Log.v(tag, "onServiceConnected -- 3");
					// Order matters: connection and login must be set before InitLogin and
					// InitConnection, which return early on null. Registering rensaRioEvent before
					// the Init calls lets events the service sends from then on reach the stub.
					connection = sdk_root.GetConnection();
					login = sdk_root.GetLogin();
					sdk_root.RegisterEvent(rensaRioEvent);
					Log.v(tag, "onServiceConnected -- 4, connection : " + connection + ", login : " + login);
					InitLogin();
					Log.v(tag, "onServiceConnected -- 5");
					InitConnection();
					Log.v(tag, "onServiceConnected -- 6");
				} catch (RemoteException e) {
					// A RemoteException skips every later step; for example, a failing
					// RegisterEvent means neither Init call runs.
					Log.e(tag, "Unknown exception.");
				}
			}
			
			// Set even when setup failed above, so onStop will still unbind this connection.
			isBinding = true;
			Log.v(tag, "rensaRio service has been bound.");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing isBinding lets onStart, onRestart or onResume bind again. connection and
			// login keep their values, and OnLoginInit is called directly with false and "-5"
			// rather than through the stub.
			sdk_root = null;
			isBinding = false;
			OnLoginInit(false, "-5");
			Log.v(tag, "rensaRio service disconnected.");
		}
	}
}
