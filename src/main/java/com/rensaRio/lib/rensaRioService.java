/*
 * Android service that loads the sdkLogic native library when the class loads and builds one
 * rensaRioSDKRoot in onCreate. It returns that same object as the binder for every bind, and
 * onDestroy destroys the root's connection before the base teardown.
 */
package com.rensaRio.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class rensaRioService extends Service {
	
	public String tag = "rensaRio-Service";
	public IiLodoSDKRoot m_root = null;
	
	static {
		System.loadLibrary("sdkLogic");
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Set in onCreate, which the system runs before any onBind.
		return (IBinder) m_root;
	}
	
	@Override
	public void onCreate() {
		Log.v(this.tag, "rensaRio service onCreate");
		super.onCreate();
		m_root = new rensaRioSDKRoot(this);	
	}
	
	@Override
	public void onDestroy() {
		Log.v(this.tag, "rensaRio service onDestroy");
		
		try {
			m_root.GetConnection().Destroy();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		int serviceId = super.onStartCommand(intent, flags, startId);
		
		Log.v(this.tag, "rensaRio service onStartCommand");
		
		return serviceId;
	}
}
