package com.rensario.sdkDevice;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.rensario.ldJavaSdk.IConnectResault;
import com.rensario.ldJavaSdk.IDeviceNameCallback;

import java.util.ArrayList;

/**
 * Base for Bluetooth devices. connect() waits for a device name to arrive through setDeviceName,
 * checks it, then passes it to the subclass's doConnect. All callbacks go through one shared
 * static Handler.
 */
@SuppressLint({ "NewApi", "InlinedApi" })
@SuppressWarnings("unused")
public abstract class BluetoothDeviceBase implements IBaseDevice, IDeviceNameCallback
{
	// 设备连接上了之后，获取设备名称的超时时间.
	public static final int GET_BLUETOOTH_NAME_TIME 	= 10 * 60 * 1000; 
	
	public static final int CONNECT_BLUETOOTH_TIME 	= 15 * 1000; 
	
	public static final String BIKE_FLAG = "RENSARIO";
	
	// 蓝牙4.0的UUID 
	public static final String BLE_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
	public static final String BLE_CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
	
	// 分析服务包的时候，使用的 UUID.
	public static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	
	@SuppressLint("HandlerLeak")
	public static Handler mHandler = null;
	
	// 回调结果.
	public IConnectResault _CBResult	 = null;
	public Context _context = null;
	
	// 连接设备名称.
	public String _szDeviceName 		 = null;
	
	// 当前设备版本.
	public static int _currentBluetoothVersion = -1;
	
	// 获取当前设备的蓝牙版本，是 2.0 or 4.0.
	public static int getBluetoothVersion(Context context)
	{
		// Returns 0 when there is no context or no Bluetooth adapter, 2 when the platform reports
		// the low-energy feature, and 1 otherwise.
		if (context == null)		
			return 0;	// 没有蓝牙
		
		// Check bluetooth avalible.
		BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter ba = bm.getAdapter();
		if (ba == null)
			return 0;	// 没有蓝牙
		
		// Check bluetooth 4.0 avalible.
		
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			return 2;	// 支持蓝牙4.0
		}
		
		return 1;	// 只支持蓝牙2.0
	}
	
	// 检查获取的设备名称.
	public boolean checkDeviceName(String szDeviceName)
	{
		// A name passes if it starts with "LD", or if its part before the first underscore is
		// exactly BIKE_FLAG. So "RENSARIO_01" and "RENSARIO" pass, while "ILODOX", "_RENSARIO", "" and null
		// fail.
		if (szDeviceName != null && szDeviceName.length() > 0)
		{
			if (szDeviceName.startsWith("LD"))
				return true;
			
			String[] szAry = szDeviceName.split("_");
			if (szAry != null && szAry.length > 0)
			{
				if (szAry[0].equals(BIKE_FLAG))
					return true;
			}
		}
		return false;
	}
	
	// 创建一个Handler.
	public static void createHandler()
	{
		// The handler is created only once. The no-argument Handler binds to the Looper of the
		// calling thread, so callbacks run on that thread.
		if (mHandler != null) return;
		
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// connect() posts what 1 to ask the callback for the device name; the answer comes
				// back through setDeviceName.
				case 1:
					{	// 获取设备名称.
						BluetoothDeviceBase bd = (BluetoothDeviceBase) msg.obj;
						if (bd != null)
						{
							bd._CBResult.onGetDeviceName(bd);
						}
					}
					break;
					
				case 2:
					{	// 获取设备名超时.
						BluetoothDeviceBase bd = (BluetoothDeviceBase) msg.obj;
						if (bd != null && bd._CBResult != null)
						{
							bd._CBResult.onGetDeviceNameTimeout();
						}
					}
					break;
					
				// what 3 hands the names collected in deviceNameAry to the callback.
				case 3:
					{	// 搜索到蓝牙设备.
						BluetoothDeviceBase bd = (BluetoothDeviceBase) msg.obj;
						if (bd != null)
						{
							bd._CBResult.onDiscoveryBluetoothDevices(bd.deviceNameAry);
						}
					}
					break;
				}
			}
		};
	}
	
	
	public BluetoothDevice 			_toConnectedDevice		= null;	// 正在连接的设备.
	public ArrayList<BluetoothDevice> 	_deviceAry 			= new ArrayList<BluetoothDevice>();
	public BluetoothAdapter 			_adapter 				= null;	
	public boolean					_isConnected			= false;
	public boolean					_isDeviceFound			= false; // 扫描到蓝牙设备
	public	  ArrayList<String> 			deviceNameAry 			= new ArrayList<String>();
	
	@Override
	public boolean connect()
	{
		// The name is cleared so that one left from an earlier connect cannot end the wait at
		// once. createHandler must have run first, because mHandler is used directly. connect must
		// not run on the handler's thread: the loop would block delivery of message 1, and only
		// the timeout would end it.
		this._szDeviceName = null;
		
		Message msg = new Message();
		msg.what = 1;
		msg.obj  = this;
		mHandler.sendMessage(msg);
		
		long startTime = System.currentTimeMillis();
		while (true)
		{
			try
			{
				Thread.sleep(100);	//等蓝牙设备，连接后，返回设备名称.
			}
			catch (InterruptedException e)
			{
				// An interrupt is only logged; polling goes on.
				Log.i("rensaRio", "getBluetoothNameError");
			}
						
			if (_szDeviceName == null)
			{	// 超时时间到，即没有连接蓝牙设备
				// GET_BLUETOOTH_NAME_TIME is 10 * 60 * 1000 = 600000 ms, so connect gives up after
				// ten minutes without a name.
				if (System.currentTimeMillis() - startTime > GET_BLUETOOTH_NAME_TIME)
				{
					mHandler.sendMessage(mHandler.obtainMessage(2, this));
					return false;
				}
			}
			else
			{	// 定义了蓝牙设备名称，进行设备连接。
				// A name that fails checkDeviceName ends the attempt without calling doConnect.
				if (!checkDeviceName(_szDeviceName))
				{	// 设备非法.
					return false;	// 设备非法.
				}
													
				return doConnect(_szDeviceName);
			}	
		}
	}
	
	// 执行连接操作.
	public abstract boolean doConnect(String szDeviceName);	
	
	/**
	 * Turns _adapter on when it is off. enable() only starts turning it on, so this waits up to
	 * CONNECT_BLUETOOTH_TIME for it to be on; when enable() is refused it returns at once.
	 */
	public void enableAdapter()
	{
		if (!_adapter.isEnabled() && _adapter.enable())
			for (int i = 0; i < CONNECT_BLUETOOTH_TIME / 100 && !_adapter.isEnabled(); i++)
				SystemClock.sleep(100);
	}
	
	@Override
	public void discoveryBluetooth() 
	{
		// 清空已搜索设备名集合.
		deviceNameAry.clear();
				
		doDiscovery(BluetoothAdapter.getDefaultAdapter());
	}
	
	/**
	 * 搜索蓝牙设备.
	 * @param adapter 蓝牙适配器
	 */
	public abstract void doDiscovery(BluetoothAdapter adapter);
	
	@Override
	public void setDeviceName(String deviceName)
	{
		// connect() polls this field every 100 ms to pick up the name.
		this._szDeviceName = deviceName;
	}
}
