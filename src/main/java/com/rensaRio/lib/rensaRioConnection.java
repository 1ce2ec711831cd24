/*
 * Implements the service's connection object: the constructor builds an IConnectResault listener
 * and passes it to rensaRioSDK.CreateNew, so SDK events fan out to every IiLodoEvent in the root's
 * callbacks list. GetConnection, GetData and GetInfo each create one wrapper on first call and
 * return it afterwards. A Bluetooth name request is parked in m_nameback while clients receive
 * OnRequestBluetoothName, and is answered once when SetBluetoothName arrives through
 * LDDeviceConnection. Init loads the native library and broadcasts OnConnectionInit.
 */
package com.rensaRio.lib;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.rensario.ldJavaSdk.IConnectResault;
import com.rensario.ldJavaSdk.IDeviceNameCallback;
import com.rensario.ldJavaSdk.rensaRioSDK;

import java.util.ArrayList;

public class rensaRioConnection extends IiLodoConnection.Stub{
	
	public Context context = null; /*app上下文*/
	public String tag = "rensaRio-Service";
	
	public boolean isConnectionInit = false; /*Connection是否被初始化*/
	public DeviceInfo deviceInfo = null;
	public DeviceConnection deviceConnection = null;
	public DeviceData deviceData = null;
	public rensaRioSDKRoot m_rensaRioSDKRoot = null;
	public rensaRioSDK m_sdk = null;
	
	/**
	 * Pending name request from the SDK; null when none is waiting.
	 */
	public IDeviceNameCallback m_nameback = null;
	public IConnectResault connectResault;

	
	public rensaRioConnection(rensaRioSDKRoot sdkRoot, Context ctx)
	{
		m_rensaRioSDKRoot = sdkRoot;
		context = ctx;
		connectResault = new IConnectResault() {
			@Override
			public void onGetDeviceName(IDeviceNameCallback nameBack) {
				// A new request replaces any earlier one still unanswered.
				m_nameback = nameBack;	/*需要目标程序反馈蓝牙名称*/
				// In each event loop null entries are skipped and a RemoteException from one
				// client is logged without stopping the rest; unlike Init, failing callbacks stay
				// in the list.
				for(int index=0;index<m_rensaRioSDKRoot.callbacks.size();index++)
				{
					IiLodoEvent _event = m_rensaRioSDKRoot.callbacks.get(index);
					if(_event!=null)
					{
						try{
							_event.OnRequestBluetoothName();
						}catch(RemoteException e)
						{
							Log.e(tag, "Unknown exception.");
						}
					}
				}
			}
			
			@Override
			public void onGetDeviceNameTimeout() {
				for(int index=0;index<m_rensaRioSDKRoot.callbacks.size();index++)
				{
					IiLodoEvent _event = m_rensaRioSDKRoot.callbacks.get(index);
					if(_event!=null)
					{
						try{
							_event.OnGetBluetoothNameTimeout();
						}catch(RemoteException e)
						{
							Log.e(tag, "Unknown exception.");
						}
					}
				}
			}
			
			@Override
			public void onDisconnect() {
				for(int index=0;index<m_rensaRioSDKRoot.callbacks.size();index++)
				{
					IiLodoEvent _event = m_rensaRioSDKRoot.callbacks.get(index);
					if(_event!=null)
					{
						try{
							_event.OnDisconnected();
						}catch(RemoteException e)
						{
							Log.e(tag, "Unknown exception.");
						}
					}
				}
			}
			
			@Override
			public void onFailed() {
				for(int index=0;index<m_rensaRioSDKRoot.callbacks.size();index++)
				{
					IiLodoEvent _event = m_rensaRioSDKRoot.callbacks.get(index);
					if(_event!=null)
					{
						try
						{
							// Failure and success both use OnConnected, with false or true and an
							// empty message.
							_event.OnConnected(false, "");
						}catch(RemoteException e){
							Log.e(tag, "Unknown exception.");
						}
					}
				}
			}

			@Override
			public void onSuccess() {
				for(int index=0;index<m_rensaRioSDKRoot.callbacks.size();index++)
				{
					IiLodoEvent _event = m_rensaRioSDKRoot.callbacks.get(index);
					if(_event!=null)
					{
						try
						{
							_event.OnConnected(true, "");
						}catch(RemoteException e){
							Log.e(tag, "Unknown exception.");
						}
					}
				}
			}
			
			@Override
			public Context getContext() {
				return context;
			}

			@Override
			public void onDiscoveryBluetoothDevices(ArrayList<String> devices)
			{
				for(int index=0;index<m_rensaRioSDKRoot.callbacks.size();index++)
				{
					IiLodoEvent _event = m_rensaRioSDKRoot.callbacks.get(index);
					if(_event!=null)
					{
						try
						{
							// The list becomes a String array for the binder call; an empty list
							// sends an empty array.
							_event.onDiscoveryBluetoothDevices(devices.toArray(new String[0]));
						}catch(RemoteException e){
							Log.e(tag, "Unknown exception.");
						}
					}
				}
			}
		};
		m_sdk = rensaRioSDK.CreateNew(connectResault);
	}

	@Override
	public void Destroy() throws RemoteException {
		m_sdk.Destroy();
	}

	@Override
	public DeviceConnection GetConnection() throws RemoteException {
		// Lazy creation: the first call wraps m_sdk.GetConn() and later calls return the same
		// wrapper.
		if(deviceConnection==null)
		{
			deviceConnection = new LDDeviceConnection(this, m_sdk.GetConn());
		}
		return deviceConnection;
	}

	@Override
	public DeviceData GetData() throws RemoteException {
		if(deviceData==null)
		{
			deviceData = new LDDeviceData(m_sdk.GetData());
		}
		return deviceData;
	}

	@Override
	public DeviceInfo GetInfo() throws RemoteException {
		if(deviceInfo==null)
		{
			deviceInfo = new LDDeviceInfo(m_sdk.GetInfo());
		}
		return deviceInfo;
	}

	@Override
	public void Init() throws RemoteException {
		// Runs on every Init; the runtime loads a given library only once per class loader, so
		// repeats do not reload it.
		System.loadLibrary("sdkLogic");
		if(!isConnectionInit)
		{
			isConnectionInit = true;
		}
		/*调用所有回调函数*/
		for(int index=0;index<m_rensaRioSDKRoot.callbacks.size();index++)
		{
			IiLodoEvent callback = m_rensaRioSDKRoot.callbacks.get(index);
			if(callback!=null)
			{
				try{
					// isConnectionInit is true by this point, so every client gets true and the
					// message "0".
					callback.OnConnectionInit(isConnectionInit, "0");
				} catch(Exception ee)
				{
					Log.e(tag, "An exception has been thrown when service call 'OnConnectionInit' client.");
					// Only an exact DeadObjectException removes the callback; other exceptions are
					// just logged.
					if(ee.getClass().equals(DeadObjectException.class))
					{
						/*connection另一端的客户端程序已经关闭*/
						Log.e(tag, "DeadObjectException");
						m_rensaRioSDKRoot.callbacks.remove(callback);
						// Removal shifts later entries down, so the index steps back: with [A, B,
						// C] and A dead, A is removed, index goes to -1, and the loop's increment
						// visits B at 0.
						index--;
						Log.e(tag, "The callback which caused DeadObjectException has been removed.");
					}
				}
			}
		}
	}
	
	public void SetBluetoothName(String name)
	{
		// The name is passed only if a request is pending, and clearing m_nameback means each
		// request is answered at most once; a call with none pending is dropped.
		if(m_nameback!=null)
		{
			m_nameback.setDeviceName(name);
			m_nameback = null;
		}
	}
}
