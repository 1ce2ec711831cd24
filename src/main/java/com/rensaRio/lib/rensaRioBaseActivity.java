/*
 * An Activity base class that ties the activity lifecycle to a remote bound service. onCreate
 * checks that the service's host package is installed, then either finds the service already
 * running or starts it, and records the outcome in isServiceReady. onStart, onRestart and onResume
 * bind when the service is ready and not yet bound, while onStop and onDestroy unbind. On
 * connection, rensaRioServiceConnection turns the binder into sdk_root, fetches the login and
 * connection interfaces, registers rensaRioEvent and initialises both interfaces. The wrapper
 * methods forward to those interfaces, and service callbacks return through rensaRioEvent to the
 * abstract handlers that subclasses implement.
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

import java.util.List;

/**
 * rensaRio Activity基类，继承实现具体的Activity类
 */
public abstract class rensaRioBaseActivity extends Activity implements IServiceBridge {
	
	/**
	 * Used three ways: as the component class name in startService, as the intent action in
	 * bindService, and as the class name matched against running services in hasBindService and
	 * isServiceRunning.
	 */
	public final String SERVICE_NAME = "com.rensaRio.lib.rensaRioService";
	public final String tag = "rensaRio-BaseActivity";
	/**
	 * The package that holds the service: isServiceInstalled checks its presence and bindService
	 * binds inside it.
	 */
	public final String GYM_PACKAGE = "com.selvilix.ledongymphone";
	/** iLodo服务的连接接口 */
	public rensaRioServiceConnection rensaRioConnection;
	/** iLodo服务的根接口 */
	public IiLodoSDKRoot sdk_root;
	/** 当前Activity的名称，默认使用全称 */
	public String className = "";
	/** iLodo服务是否安装并准备完毕 */
	public boolean isServiceReady = false;
	/** rensaRio Activity是否已经和iLodo服务绑定 */
	public boolean isBinding = false;
	
	/**
	 * Shared by IsHIDExist and IsConnected: the first RemoteException in either method clears it
	 * and logs the longer message, and every later failure in both logs the short one.
	 */
	public boolean firstBug = true;
	/**
	 * Null until onServiceConnected fills it; every connection wrapper returns its default while
	 * it is null. onServiceDisconnected clears sdk_root but does not reset this field or login.
	 */
	public IiLodoConnection connection = null;
	public IiLodoLogin login = null;
	/**
	 * 启动iLodo服务
	 * return types: isStartSucess - 是否启动成功
	 * @param mActivity - 需要启动iLodoService的Activity
	 */

	public boolean startService(Activity mActivity){
		
		// The result is true once Activity.startService returns without throwing, which does not
		// mean the service has reached onCreate. A null activity, or any exception (which is
		// swallowed), gives false.
		boolean isStartSucess = false;
		if(mActivity == null){
			Log.v( tag, "失败了" );
		}else{
			try {
			    Intent serviceIntent = new Intent();
			    serviceIntent.setComponent(new ComponentName("com.rensaRio.lib", SERVICE_NAME));
				mActivity.startService(serviceIntent);
				Log.v( tag, "起来了" );
				isStartSucess = true;

			} catch (Exception e) { }
		}
		
		return isStartSucess;
	}
	
	/**
	 * 销毁iLodo服务，此处为空实现
	 */
	@Override
	public void destroyService()
	{
	}
	
	/**
	 * 绑定iLodo服务
	 * return types: isBindSuccess -是否绑定成功
	 */
	public boolean bindService(Activity mActivity){
		
		// Each call creates a new connection object and overwrites rensaRioConnection, so a later
		// unBindService unbinds only the most recent one. The result is whatever
		// Context.bindService returns, or false on a null activity or any exception.
		boolean isBindSuccess = false;
		
		if(mActivity != null){
			
			try {
				Intent serviceIntent = new Intent();
				// The action is resolved only inside GYM_PACKAGE, the package that holds the
				// service. startService instead names an explicit component in com.rensaRio.lib.
				serviceIntent.setAction(SERVICE_NAME);
				serviceIntent.setPackage(GYM_PACKAGE);

				rensaRioConnection = new rensaRioServiceConnection();
	            
	            isBindSuccess = mActivity.bindService(serviceIntent, rensaRioConnection, Context.BIND_AUTO_CREATE);
	            
			} catch (Exception e) {}
		}
		
		return isBindSuccess;
	}

	
	/**
	 * 判断iLodo服务是否绑定
	 * return types: isExist -是否绑定成功
	 */
	public boolean hasBindService(Activity mActivity) {
		
		// Passing a null activity throws a NullPointerException at getSystemService. Despite the
		// name, this checks only whether a service with class name SERVICE_NAME is in the running
		// list, the same test isServiceRunning makes.
		boolean isExist = false;
		ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			if (SERVICE_NAME.equals(info.service.getClassName())) {
				isExist = true;
				break;
			}		
		}
		return isExist;
	}
	
	/**
	 * 解除绑定iLodo服务
	 * return types: isUnBindSuccess - 是否解除绑定成功
	 * @param mActivity - 需要解除绑定iLodo服务的Activity
	 */
	public boolean unBindService(Activity mActivity){
		
		// Unregistering happens first and regardless of mActivity, so a null activity still drops
		// the event registration but returns false and leaves the binding in place.
		boolean isUnBindSuccess = false;
		if(sdk_root != null)
		{
			try
			{
				// Unregisters while sdk_root still reaches the service, passing the same
				// rensaRioEvent instance that onServiceConnected registered.
				sdk_root.UnRegisterEvent( rensaRioEvent );
			}
			catch(RemoteException e)
			{
				
			}
		}
		if(mActivity == null){
			isUnBindSuccess = false;
		}else{
			
			// Clearing the reference after unbinding means a second call skips unbindService
			// instead of unbinding the same connection twice.
			if(rensaRioConnection != null){
				mActivity.unbindService(rensaRioConnection);
				rensaRioConnection = null;
			}
			
			isUnBindSuccess = true;
		}
		
		return isUnBindSuccess;
	}
	
	/**
	 * A non-static inner class, so its callbacks write the outer activity's sdk_root, connection,
	 * login and isBinding directly.
	 */
	public class rensaRioServiceConnection implements ServiceConnection
	{
		@Override
		public void onServiceConnected( ComponentName name , IBinder service )
		{
			// asInterface wraps the raw binder in the service's AIDL proxy. If it yields null, the
			// block below is skipped but isBinding is still set.
			sdk_root = IiLodoSDKRoot.Stub.asInterface( service );
			if(sdk_root != null )
			{
				try{
					//获取连接和登录接口
					connection = sdk_root.GetConnection();
					login = sdk_root.GetLogin();
	
					//注册事件回调并初始化登录与连接
					sdk_root.RegisterEvent(rensaRioEvent);
					// Registration comes before the two init calls, so rensaRioEvent is already
					// registered when InitLogin and InitConnection run.
					InitLogin();
					InitConnection();
					
				}catch (RemoteException e) {
					
					Log.e( tag, "onServiceConnected - Unknown exception." );
				}
			}
			// Set even if sdk_root was null or a RemoteException cut the setup short, so being
			// bound does not guarantee that login and connection were fetched.
			isBinding = true;
			Log.v( tag, "rensaRio service has been bound." );
		}
		
		@Override
		public void onServiceDisconnected( ComponentName name )
		{
			// Clearing isBinding lets the next onStart, onRestart or onResume call bindService
			// again.
			sdk_root = null;
			isBinding = false;
			Log.v( tag, "rensaRio service disconnected." );
		}
	}
	
	/**
	 * 判断iLodo服务是否启动
	 * return types: isRunning - iLodo服务运行的状态
	 */
	public boolean isServiceRunning(Context myContext){
		
		// An empty list returns false straight away, the same answer the loop would give.
		boolean isRunning = false;
		
		ActivityManager activityManager = (ActivityManager) myContext.getSystemService( Context.ACTIVITY_SERVICE);

		/* 获取正在运行的服务列表 */
	    List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

	    if (!(serviceList.size() > 0)) {
	    	return false;
	    }

	    for (int i = 0; i < serviceList.size(); i++) {
	    	
	        if (serviceList.get(i).service.getClassName().equals(SERVICE_NAME) == true) {	
	        	isRunning = true;
	            break;
	        }
	    }
		
		return isRunning;
	}
	
	public boolean isServiceInstalled(Context context){
		
		// Walks every installed package and skips any whose versionName is null. The labelled
		// break leaves the block on the first match.
		boolean isInstalled = false;
		main:
		{
			// Presence is judged by GYM_PACKAGE, the package that bindService binds inside.
			PackageManager pm = context.getPackageManager();
		    List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);
		    for(int i = 0; i < pakageinfos.size(); i++)
		    {
		        PackageInfo pakageinfo = pakageinfos.get(i);
		        if(pakageinfo.versionName != null)
		        {
		            if(pakageinfo.packageName.equals( GYM_PACKAGE ))
		            {
		            	isInstalled = true;
		            	break main;
		            }
		        }
		    }
		}
		
		return isInstalled;
	}
	
	/**
	 * 创建iLodo Activity基类实例
	 * return - none
	 * @param mBundle - 包含Activity的状态信息
	 */
	@Override
	public void onCreate( Bundle mBundle ){
		
		super.onCreate( mBundle );
		//获取Activity的全称
		className = this.getClass().toString();
		
		// If the host package is absent, isServiceReady stays false, and none of the lifecycle
		// methods below ever bind.
		if( isServiceInstalled(this) ){
			Log.v( tag, "rensaRio Service is already installed." );
			if( isServiceRunning(this) ){
				isServiceReady = true;
				//rensaRioService is running
				Log.v( tag, "rensaRio Service is already running." );
			}else{
				Log.v( tag, "rensaRio Service is not running." );
				Log.v( tag, className + " try to start rensaRio Service." );
				
				if( startService(this) ){
					isServiceReady = true;
					Log.v( tag, "rensaRio Service start success." );
				}else{
					isServiceReady = false;
					Log.v( tag, "rensaRio Service start failed" );
				}
			}
		}
	}

	/**
	 * 通过Destroy方法通知Activity要销毁
	 * return - none
	 */
	@Override
	public void onDestroy() {
		
		// Both onStop and onDestroy unbind. On a normal teardown onStop runs first and clears
		// isBinding, so this branch then does nothing.
		if(isBinding){
			unBindService( this );
			isBinding = false;
		}
		
		super.onDestroy();
	}

	/**
	 * Activity暂停时调用
	 * return - none
	 */
	@Override
	public void onPause() {
		
		super.onPause();
	}

	/**
	 * Activity停止后重新启动
	 * return - none
	 */
	@Override
	public void onRestart() {
		
		// On a return from stopped, the platform calls onRestart, onStart and onResume in that
		// order. A true result here sets isBinding, so the binds in onStart and onResume are
		// skipped.
		if(isServiceReady){
			if(!isBinding){
				isBinding = bindService( this );
			}
		}

		super.onRestart();
	}

	/**
	 * 即将和用户互动
	 * return - none
	 */
	@Override
	public void onResume() {
		
		// Guarded like onStart. When onStart's bindService returned true this is skipped. When it
		// returned false, binding is tried again here.
		if(isServiceReady){
			if(!isBinding){
				isBinding = bindService( this );
			}
		}
		
		super.onResume();
	}

	/**
	 * Activity展示给用户时调用
	 * return - none
	 */
	@Override
	public void onStart() {
		
		// On first launch this is the first lifecycle point that binds, because onCreate only
		// starts the service. isBinding takes bindService's return value before onServiceConnected
		// has run.
		if(isServiceReady){
			if(!isBinding){
				isBinding = bindService( this );
			}
		}

		super.onStart();
	}

	/**
	 * Activity停止时调用
	 * return - none
	 */
	@Override
	public void onStop() {
		
		// Unbinding on every stop means a backgrounded activity holds no binding; onRestart or
		// onStart binds again on return.
		if(isBinding){
			unBindService( this );
			isBinding = false;
		}

		super.onStop();
	}
	
	/**
	 * Called from onServiceConnected after registration; it returns quietly if GetLogin gave null.
	 */
	public void InitLogin()
	{
		if(login == null)
			return;
		try
		{
			login.Init();
		} catch ( RemoteException e )
		{
			Log.e( tag, "InitLogin - Unknown exception." );
		}
	}
	
	/**
	 * Each Save method is a no-op while login is null. A RemoteException is logged and swallowed,
	 * so the caller cannot tell whether the value was stored.
	 */
	public void SaveAccount(String account)
	{
		if(login == null)
			return;
		try { login.SaveAccount(account); } catch ( RemoteException e ) { Log.e( tag, "SaveAccount - Unknown exception." ); }
	}
	
	public void SavePassword(String password)
	{
		if(login == null)
			return;
		try { login.SavePassword(password); } catch ( RemoteException e ) { Log.e( tag, "SavePassword - Unknown exception." ); }
	}
	
	public void SaveHeadImgURL(String url)
	{
		if(login == null)
			return;
		try { login.SaveHeadImgURL(url); } catch ( RemoteException e ) { Log.e( tag, "SaveHeadImgURL - Unknown exception." ); }
	}
	
	public void SaveNickname(String nickname)
	{
		if(login == null)
			return;
		try { login.SaveNickname(nickname); } catch ( RemoteException e ) { Log.e( tag, "SaveNickname - Unknown exception." ); }
	}
	
	public void SaveSex(int sex)
	{
		if(login == null)
			return;
		try { login.SaveSex(sex); } catch ( RemoteException e ) { Log.e( tag, "SaveSex - Unknown exception." ); }
	}
	
	public void SaveAge(int age)
	{
		if(login == null)
			return;
		try { login.SaveAge(age); } catch ( RemoteException e ) { Log.e( tag, "SaveAge - Unknown exception." ); }
	}
	
	public void SaveSpeed(String speed)
	{
		if(login == null)
			return;
		try { login.SaveSpeed(speed); } catch ( RemoteException e ) { Log.e( tag, "SaveSpeed - Unknown exception." ); }
	}
	
	public void SaveCalorie(String calorie)
	{
		if(login == null)
			return;
		try { login.SaveCalorie(calorie); } catch ( RemoteException e ) { Log.e( tag, "SaveCalorie - Unknown exception." ); }
	}
	
	public void SaveRunSpeed(float time)
	{
		if(login == null)
			return;
		try { login.SaveRunSpeed(time) ;}catch(RemoteException e) {Log.e(tag, "SaveSex - Unknown exception." );}
	}
	
	public void SaveArgs(String temp)
	{
		if(login == null)
			return ;
		try { login.SaveArgs(temp); } catch ( RemoteException e ) { Log.e( tag, "SaveArgs - Unknown exception." ); }
	}
	
	public void SaveBak(String temp)
	{
		if(login == null)
			return ;
		try { login.SaveBak(temp); } catch ( RemoteException e ) { Log.e( tag, "SaveBak - Unknown exception." ); }
	}
	
	/**
	 * Two different fallbacks: a null login gives "", but a RemoteException returns the initial
	 * four-letter string "null". The other String getters on login follow the same pattern.
	 */
	public String  GetAccount()
	{
		String account = "null";
		
		if(login == null)
			return "";
		try {
			account = login.GetAccount();
		} catch ( RemoteException e ) {
			Log.e( tag, "GetAccount - Unknown exception." );
		}
		return account;
	}
	
	public String GetPassword()
	{
		String getValue = "null";
		
		if(login == null)
			return "";
		try 
		{
			getValue = login.GetPassword();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetPassword - Unknown exception." );
		}
		return getValue;
	}
	
	public String  GetHeadImgURL()
	{
		String getValue = "null";
		
		if(login == null)
			return "";
		try 
		{
			getValue = login.GetHeadImgURL();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetHeadImgURL - Unknown exception." );
		}
		return getValue;
	}
	
	public String  GetNickname()
	{
		String getValue = "null";
		
		if(login == null)
			return "";
		try 
		{
			getValue = login.GetNickname();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetNickname - Unknown exception." );
		}
		return getValue;
	}
	
	public int GetSex()
	{
		// Zero is returned both when login is null and when the remote call fails, so a zero
		// result cannot be told apart from a real stored zero.
		int getValue = 0;
		
		if(login == null)
			return 0;
		try 
		{
			getValue = login.GetSex();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetSex - Unknown exception." );
		}
		return getValue;
	}
	
	public int GetAge()
	{
		int getValue = 0;
		
		if(login == null)
			return 0;
		try 
		{
			getValue = login.GetAge();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetAge - Unknown exception." );
		}
		return getValue;
	}
	
	public float GetRunSpeed()
	{
		float getValue = 0;
		
		if(login == null)
			return 0;
		try 
		{
			getValue = login.GetRunSpeed();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetAge - Unknown exception." );
		}
		return getValue;
	}
	public String GetSpeed()
	{
		String getValue = "null";
		
		if(login == null)
			return "";
		try 
		{
			getValue = login.GetSpeed();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetSpeed - Unknown exception." );
		}
		return getValue;
	}
	
	public String GetCalorie()
	{
		String getValue = "null";
		
		if(login == null)
			return "";
		try 
		{
			getValue = login.GetCalorie();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetCalorie - Unknown exception." );
		}
		return getValue;
	}
	
	public String GetArgs()
	{
		String getValue = "null";
		
		if(login == null)
			return "";
		try 
		{
			getValue = login.GetArgs();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetArgs - Unknown exception." );
		}
		return getValue;
	}
	
	public String GetBak()
	{
		String getValue = "null";
		
		if(login == null)
			return "";
		try 
		{
			getValue = login.GetBak();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "GetBak - Unknown exception." );
		}
		return getValue;
	}
	
	/**
	 * Called from onServiceConnected after InitLogin.
	 */
	public void InitConnection()
	{
		if(connection == null)
			return ;
		try 
		{
			connection.Init();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "InitConnection - Unknown exception." );
		}
	}
	
	/**
	 * Goes through the sub-interface returned by connection.GetConnection(). Only RemoteException
	 * is caught, so a null sub-interface would throw a NullPointerException to the caller. The
	 * later connection methods follow the same pattern.
	 */
	public boolean Reconnect()
	{
		boolean success = false;
		
		if(connection == null)
			return false;
			
		try 
		{
			success = connection.GetConnection().Reconnect();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "Reconnect - Unknown exception." );
		}
		
		return success;
	}
	
	public void Connect()
	{
		if(connection == null)
			return ;
		try 
		{
			connection.GetConnection().Connect();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "Connect - Unknown exception." );
		}
	}
	
	public void Disconnect()
	{
		if(connection == null)
			return ;
		try 
		{
			connection.GetConnection().Disconnect();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "Disconnect - Unknown exception." );
		}
	}
	
	public boolean DiscoveryBluetooth()
	{
		boolean success = false;
		
		if(connection == null)
			return false;
			
		try 
		{
			success = connection.GetConnection().DiscoveryBluetooth();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "DiscoveryBluetooth - Unknown exception." );
		}
		
		return success;
	}
	
	public void DestroyConnection()
	{
		if(connection == null)
			return ;
			
		try 
		{
			connection.Destroy();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "DestroyConnection - Unknown exception." );
		}
	}
	
	public void SetBluetoothName( String name )
	{
		if(connection == null)
			return ;
			
		try 
		{
			connection.GetConnection().SetBluetoothName( name );
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "SetBluetoothName - Unknown exception." );
		}
	}
	
	/**
	 * Returns false for a null connection, a failed call, or a false answer from the service, so
	 * callers see one result for all three.
	 */
	public boolean SetDragPercent( float percent )
	{
		boolean success = false;
		
		if(connection == null)
			return false;

		try 
		{
			success = connection.GetConnection().SetDragPercent( percent );
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "SetDragPercent - Unknown exception." );
		}
		
		return success;
	}
	
	public void DestroyLogin()
	{
		if(login == null)
			return ;
			
		try 
		{
			login.Destroy();
		} 
		catch (RemoteException e ) 
		{
			Log.e( tag, "DestroyLogin - Unknown exception." );
		}
	}
	
	/**
	 * Read methods fetch the data sub-interface on each call and return 0 when the connection is
	 * null or the call fails.
	 */
	public int Readcadence()
	{
		int value = 0;
		if(connection == null)
			return 0;
		try
		{
			value = connection.GetData().Readcadence();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "Readcadence - Unknown exception." );
		}
		return value;
	}
	
	public int ReadSpeed()
	{
		int value = 0;
		if(connection == null)
			return 0;
		try
		{
			value = connection.GetData().ReadSpeed();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadSpeed - Unknown exception." );
		}
		return value;
	}
	
	public int ReadDistance()
	{
		int value = 0;
		if(connection == null)
			return 0;
		try
		{
			value = connection.GetData().ReadDistance();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadDistance - Unknown exception." );
		}
		return value;
	}
	
	public int ReadDrag()
	{
		int value = 0;
		if(connection == null)
			return 0;
		try
		{
			value = connection.GetData().ReadDrag();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadDrag - Unknown exception." );
		}
		return value;
	}
	
	public int ReadDirectionX()
	{
		int value = 0;
		if(connection == null)
			return 0;
		try
		{
			value = connection.GetData().ReadDirectionX();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadDirectionX - Unknown exception." );
		}
		return value;
	}
	
	public int ReadDirectionY()
	{
		int value = 0;
		if(connection == null)
			return 0;
		try
		{
			value = connection.GetData().ReadDirectionY();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadDirectionY - Unknown exception." );
		}
		return value;
	}
	
	public int ReadTime()
	{
		int value = 0;
		if(connection == null)
			return 0;
		try
		{
			value = connection.GetData().ReadTime();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadTime - Unknown exception." );
		}
		return value;
	}
	
	public int ReadKeyCode()
	{
		int value = 0;
		if(connection == null)
			return 0;
		try
		{
			value = connection.GetData().ReadKeyCode();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadKeyCode - Unknown exception." );
		}
		return value;
	}
	
	public int ReadHeartBeat()
	{
		int value = 0;
		if(connection == null)
			return 0;
		try
		{
			value = connection.GetData().ReadHeartBeat();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadHeartBeat - Unknown exception." );
		}
		return value;
	}
	
	/**
	 * Unlike the login getters, these info readers start from "", so both a null connection and a
	 * RemoteException give "".
	 */
	public String ReadProtocolVersion()
	{
		String protocol_version = "";
		
		if(connection == null)
			return "";
		
		try
		{
			protocol_version = connection.GetInfo().ReadProtocolVersion();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadProtocolVersion - Unknown exception." );
		}
		return protocol_version;
	}
	
	public String ReadManufacturerCode()
	{
		String manufacturer_code = "";
		
		if(connection == null)
			return "";
		
		try
		{
			manufacturer_code = connection.GetInfo().ReadManufacturerCode();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadManufacturerCode - Unknown exception." );
		}
		return manufacturer_code;
	}
	
	public String ReadManufacturerDeviceCode()
	{
		String manufacturer_device_code = "";
		
		if(connection == null)
			return "";
		
		try
		{
			manufacturer_device_code = connection.GetInfo().ReadManufacturerDeviceCode();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadManufacturerDeviceCode - Unknown exception." );
		}
		return manufacturer_device_code;
	}
	
	public String ReadDeviceType()
	{
		String device_type = "";
		
		if(connection == null)
			return "";
		
		try
		{
			device_type = connection.GetInfo().ReadDeviceType();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadDeviceType - Unknown exception." );
		}
		return device_type;
	}
	
	public String ReadDeviceNumber()
	{
		String device_number = "";
		
		if(connection == null)
			return "";
		
		try
		{
			device_number = connection.GetInfo().ReadDeviceNumber();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadDeviceNumber - Unknown exception." );
		}
		return device_number;
	}
	
	/**
	 * Both the max-gradient and max-speed readers go through GetInfo and fall back to 0 in the
	 * same two cases.
	 */
	public int ReadMaxGradientOfRunningMachine()
	{
		int max_gradient = 0;
		if(connection == null)
			return 0;
		try
		{
			max_gradient = connection.GetInfo().ReadMaxGradientOfRunningMachine();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadMaxGradientOfRunningMachine - Unknown exception." );
		}
		return max_gradient;
	}
	
	public int ReadMaxSpeedOfRunningMachine()
	{
		int max_speed = 0;
		if(connection == null)
			return 0;
		try
		{
			max_speed = connection.GetInfo().ReadMaxSpeedOfRunningMachine();
		}
		catch(RemoteException e)
		{
			Log.e( tag, "ReadMaxSpeedOfRunningMachine - Unknown exception." );
		}
		return max_speed;
	}
	
	/**
	 * Returns false for a null connection or a failed call. The log message on failure depends on
	 * firstBug, which IsConnected also clears.
	 */
	public boolean IsHIDExist()
	{
		boolean exist = false;
		if(connection == null)
			return false;
		try
		{
			exist = connection.GetConnection().IsHIDExist();
		}
		catch(RemoteException e)
		{
			if(firstBug)
			{
				firstBug = false;
				Log.e( tag, "IsConnected - Unknown exception IsHIDExist." );
			} else {
				Log.e( tag, "IsConnected - Unknown exception." );
			}
		}
		return exist;
	}
	
	public boolean IsConnected()
	{
		boolean connected = false;
		
		if(connection == null)
			return false;
		try
		{
			connected = connection.GetConnection().IsConnected();
		}
		catch(RemoteException e)
		{
			if(firstBug)
			{
				firstBug = false;
				Log.e( tag, "IsConnected - Unknown exception IsConnected." );
			} else {
				Log.e( tag, "IsConnected - Unknown exception." );
			}
			
		}
		return connected;
	}
	
	/**
	 * Created once at field initialisation, so onServiceConnected registers and unBindService
	 * unregisters the same instance. When the service runs in another process, these methods run
	 * on a binder thread, so subclass handlers that touch views need to post to the UI thread.
	 */
	public IiLodoEvent rensaRioEvent = new IiLodoEvent.Stub(){

		@Override
		public void OnConnected( boolean result , String description ) throws RemoteException
		{
			rensaRioBaseActivity.this.OnConnected( result, description );
		}

		@Override
		public void OnDisconnected() throws RemoteException
		{
			rensaRioBaseActivity.this.OnDisconnected();
		}

		@Override
		public void onDiscoveryBluetoothDevices( String[] s ) throws RemoteException
		{
			rensaRioBaseActivity.this.onDiscoveryBluetoothDevices( s );
		}

		@Override
		public void OnConnectionInit( boolean result , String description ) throws RemoteException
		{
			// This is the only callback that also logs before forwarding.
			Log.v( tag, "OnConnectionInit - isSuccess : " + result + "errcode : " + description );
			rensaRioBaseActivity.this.OnConnectionInit( result, description );
		}

		@Override
		public void OnLoginInit( boolean result , String description ) throws RemoteException
		{
			rensaRioBaseActivity.this.OnLoginInit( result, description );
		}
		
		@Override
		public void OnRequestBluetoothName() throws RemoteException
		{
			rensaRioBaseActivity.this.OnRequestBluetoothName();
		}
		
		@Override
		public void OnGetBluetoothNameTimeout() throws RemoteException
		{
			rensaRioBaseActivity.this.OnGetBluetoothNameTimeout();
		}

		// Hands the service the className string set in onCreate; before onCreate runs it is "".
		@Override
		public String getMarker() throws RemoteException
		{ 
			return className;
		}
	};
	
	
	/**
	 * Subclasses implement these handlers, and each is reached only through rensaRioEvent.
	 */
	public abstract void OnRequestBluetoothName();
	
	public abstract void OnGetBluetoothNameTimeout();

	/**
	 * Receives the result and description that the service passes to rensaRioEvent.OnConnected.
	 */
	public abstract void OnConnected( boolean isSuccess, String errCode );

	public abstract void OnDisconnected();

	public abstract void OnConnectionInit( boolean isSuccess, String errCode );

	public abstract void OnLoginInit( boolean isSuccess, String errCode );

	/**
	 * Receives the String array exactly as the service sent it to rensaRioEvent.
	 */
	public abstract void onDiscoveryBluetoothDevices(String[] s);
}
