package com.rensario.sdkDevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.rensario.ldJavaSdk.IConnectResault;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic Bluetooth device on an RFCOMM socket. The socket is opened on a thread that the
 * discovery broadcast starts once a device with the target name appears.
 */
public class BluetoothDevice2 extends BluetoothDeviceBase
{
	public BluetoothSocket _mmSocket = null;
	public InputStream _cwjInStream;
	public OutputStream _cwjOutStream;
	
	public int _connectMark;
	
	public BluetoothDevice2(IConnectResault event)
	{
		super();
		_context = event.getContext();
		_CBResult = event;
		// _connectMark is 0 while pending, 1 when connected and -1 when failed. doConnect polls
		// it.
		_connectMark = 0;
	}

	@Override
	public void disconnect()
	{
		if (_mmSocket != null)
		{
			try {
				_mmSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			_isDeviceFound = false;
		}
		if (_cwjInStream != null) {
			try {
				_cwjInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (_cwjOutStream != null) {
			try {
				_cwjOutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		_isConnected = false;
		_context = null;
		_adapter = null;
		// "-1" means no target name. Found devices are then only collected, never connected.
		_szDeviceName = "-1";
		_connectMark = 0;	
	}

	@Override
	public boolean doConnect(String deviceName)
	{
		if (_adapter == null) {
			_adapter = BluetoothAdapter.getDefaultAdapter();
		}
		// Discovery cannot start before the adapter is on.
		enableAdapter();

		IntentFilter ifFinished = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		IntentFilter ifFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		
		_context.registerReceiver(this._DeviceFoundReceiver,ifFound);	
		_context.registerReceiver(this._DiscoveryFinishedReceiver, ifFinished);
		_adapter.startDiscovery();
		
		long bt = System.currentTimeMillis();
		// Blocks the caller, polling every 100 ms for up to 15 s until a receiver sets
		// _connectMark. On timeout before the device is found both receivers are unregistered
		// here; otherwise they unregister themselves.
		while (_connectMark == 0)
		{
			long at = System.currentTimeMillis() - bt;
			if (at > CONNECT_BLUETOOTH_TIME)
			{
				if (!_isDeviceFound)
				{
					_context.unregisterReceiver(_DiscoveryFinishedReceiver);
					_context.unregisterReceiver(_DeviceFoundReceiver);
				}
				break;
			}
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				Log.v("rensaRio", "connect2.0DeviceError");
			}		
		}
		
		if(this._isConnected)
			return true;
		return false;
	}
	
	@Override
	public void doDiscovery(BluetoothAdapter adapter)
	{
	}
	
	@Override
	public boolean getData(byte[] buffer)
	{
		if (_mmSocket != null && buffer != null)
		{
			try
			{
				// Returns true whenever read returns, whatever number of bytes arrived.
				_cwjInStream = _mmSocket.getInputStream();
				if (null != _cwjInStream)
				{
					_cwjInStream.read(buffer);
					return true;
				}
			}
			catch (IOException e)
			{
				// A read error marks the device lost and disconnected.
				_isDeviceFound = false;
				_isConnected = false;
			}
		}
		return false;
	}
	
	@Override
	public boolean sendData(byte[] buffer)
	{
		if (_mmSocket != null)
		{
			try
			{
				_cwjOutStream = _mmSocket.getOutputStream();
				_cwjOutStream.write(buffer);
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		}
		return false;
	}
	
	public final BroadcastReceiver _DeviceFoundReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			 //当找到一个蓝牙设备时，保存该设备		
			if (BluetoothDevice.ACTION_FOUND.equals(action))
			{
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String tDeviceName = device.getName();
				if(_szDeviceName.equals("-1"))
				{
					if ( checkDeviceName(tDeviceName) )
					{
						_deviceAry.add(device);
					}	
				}
				else if(_szDeviceName.equals(tDeviceName))
				{
					if (_adapter == null)
					{
						_adapter = BluetoothAdapter.getDefaultAdapter();
					}				
					// Discovery is cancelled before connecting, because an ongoing scan slows
					// RFCOMM connects.
					_adapter.cancelDiscovery();
					_context.unregisterReceiver(_DeviceFoundReceiver);
					_isDeviceFound = true;
					_toConnectedDevice = device;
					// Standard Serial Port Profile UUID.
					UUID uuid = UUID.fromString(MY_UUID);
					// connect() blocks until the link is up or throws, so it runs on its own thread
					// and not on the main thread that delivers this broadcast.
					new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								_mmSocket = device.createRfcommSocketToServiceRecord(uuid);
								if (_mmSocket != null)
								{
									_mmSocket.connect();
									_isConnected = true;
									
									_connectMark = 1;
									_deviceAry.clear();
								}
								else
								{
									_isConnected = false;
									_connectMark = -1;
									_deviceAry.clear();
								}
								return;
							}
							catch (IOException e)
							{
								Log.e("rensaRio", "connect exception");
								_isConnected = false;
								_connectMark = -1;
								_deviceAry.clear();
								return;
							}
						}
					}).start();
				}		
			}			
		}
	};
	
	public final BroadcastReceiver _DiscoveryFinishedReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				// Only a still-pending attempt whose device was not found is marked failed, so a
				// connect that is running or already succeeded is not overwritten when the cancelled
				// discovery finishes. The found receiver is then still registered.
				if (_connectMark == 0 && !_isDeviceFound)
				{
					_isConnected = false;
					_connectMark = -1;
					_context.unregisterReceiver(_DeviceFoundReceiver);
				}
				_context.unregisterReceiver(_DiscoveryFinishedReceiver);
			}		
		}
	};
}
