/*
 * Holds one shared device, chosen by connect(), and passes discovery, reads, writes and
 * disconnects on to it. While no device has been set, each of these calls does nothing or returns
 * false. connect() takes the context from DeviceConnection's event. It picks HID when
 * HidDevice.isDeviceExist reports one, and otherwise a Bluetooth class chosen by the reported
 * Bluetooth version.
 */
package com.rensario.sdkDevice;

import android.util.Log;

import com.rensario.ldJavaSdk.DeviceConnection;
import com.rensario.ldJavaSdk.IConnectResault;

public class AndroidDevice
{
	public static IBaseDevice _device;
	/******************************************************
	 *	获取当前连接的设备类型, 
	* @return 0无设备， 1蓝牙， 2 HID
	 */
	public static int getConnectType()
	{
		// BluetoothDeviceBase is checked first; a device that is neither kind also gives 0.
		if(null != _device)
		{
			if(_device instanceof BluetoothDeviceBase)
			{
				return 1;
			}
			else if(_device instanceof HidDevice)
			{
				return 2;
			}
		}
		return 0;
	}
	
	public static void discoveryBluetooth()
	{
		if(null == _device)
			return;
		_device.discoveryBluetooth();
	}
	
	public static boolean connect()
	{
		IConnectResault tEvent = DeviceConnection._event;
		if(null == tEvent)
			return false;
		if(null == tEvent.getContext())
			return false;
		
		if(true == HidDevice.isDeviceExist(tEvent.getContext()))
		{
			_device = new HidDevice(tEvent.getContext());
		}
		else
		{
			int bluetoothVersion = BluetoothDeviceBase.getBluetoothVersion(tEvent.getContext());
			// Version 2 selects BluetoothDevice4, 0 returns without creating a device, and any
			// other value selects BluetoothDevice2.
			if (bluetoothVersion == 2)
			{
				_device = new BluetoothDevice4(tEvent);
			}
			else if (bluetoothVersion == 0)
			{
				return false;
			}
			else
			{
				_device = new BluetoothDevice2(tEvent);
			}
		}
		
		if(null == _device)
		{
			return false;
		}
		// _device stays assigned even when connect fails.
		if( !_device.connect() )
		{
			Log.i("rensaRio", "连接失败");
			return false;
		}
		Log.i("rensaRio", "连接成功");
		return true;
	}
	
	public static boolean getData(byte[] data)
	{
		if(null == _device)
		{
			return false;
		}
		return _device.getData(data);
	}
	
	public static boolean sendData(byte[] data)
	{
		if(null == _device)
		{
			return false;
		}
		return _device.sendData(data);
	}
	
	public static void disconnect()
	{
		if(null == _device)
		{
			return;
		}
		_device.disconnect();
	}
	
}
