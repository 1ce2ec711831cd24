/*
 * Connects to a Bluetooth Low Energy device by name and exchanges data with it over one GATT
 * service. doConnect blocks the caller twice: first while an LE scan waits for
 * _connectScanCallback to set _device, then while the GATT callback moves _connState away from 0.
 * Once connected, the callback discovers services, enables notifications on the characteristics of
 * BLE_SERVICE_UUID and marks the link ready. Notified values are queued in _dataQueue for getData,
 * and sendData writes to BLE_CHARACTERISTIC_UUID. doDiscovery runs a separate timed scan that
 * collects matching names and then posts a message to mHandler.
 */
package com.rensario.sdkDevice;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.rensario.ldJavaSdk.IConnectResault;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("NewApi")
public class BluetoothDevice4 extends BluetoothDeviceBase 
{
	/**
	 * Set by _connectScanCallback when the scanned name equals _szDeviceName; doConnect clears it
	 * before scanning and polls it until it is non-null.
	 */
	public BluetoothDevice _device;
	public BluetoothGatt _bluetoothGatt;
	
	/**
	 * Filled by onCharacteristicChanged and drained by getData, one notified value per element;
	 * disconnect sets it to null, after which both skip it.
	 */
	public Queue<byte[]> _dataQueue;
	
	/** Descriptor writes of the notification set-up; the head is the one pending. */
	public Queue<BluetoothGattDescriptor> _descriptorQueue = new LinkedBlockingQueue<BluetoothGattDescriptor>();
	
	/**
	 * 0 while a GATT connection is pending, 1 once services are discovered, -1 after a disconnect
	 * or GATT_FAILURE; doConnect loops while it is 0.
	 */
	public int _connState = 0;
	
	/**
	 * Elapsed milliseconds from the start of doConnect to finding the device, and from connectGatt
	 * to the end of the wait; both are only logged.
	 */
	public long findDeviceGapTime;
	public long connectGattGapTime;
	
	public long startFindDeviceTime;
	
	public long startConnectGattTime;
	
	public long bgCallbackStartDiscoverTime;
	public long bgCallbackStateChangeGapTime;
	public long bgCallbackDiscoverGapTime;
	
	public BluetoothDevice4(IConnectResault event)
	{
		super();
		_context = event.getContext();
		_CBResult = event;
		_dataQueue = new LinkedBlockingQueue<byte[]>();
	}

	public BluetoothAdapter.LeScanCallback _connectScanCallback = new BluetoothAdapter.LeScanCallback()
	{
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
		{
			String tDeviceName = device.getName();
			Log.v("rensaRio", "connect_4_______4.1["+tDeviceName + "]==[" + _szDeviceName);
			if (!TextUtils.isEmpty(tDeviceName))
			{
				if(tDeviceName.equals(_szDeviceName))
				{
					// Stops the scan once the target is seen; assigning _device is what ends the
					// polling loop in doConnect.
					_adapter.stopLeScan(_connectScanCallback);
					_device  = device;					
					_toConnectedDevice = device;
					_deviceAry.clear();
					Log.v("rensaRio", "connect_4_______4.2["+_szDeviceName);
				}
			}
		}
	};
	
	public BluetoothGattCallback _GattCallback = new BluetoothGattCallback()
	{

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			bgCallbackStateChangeGapTime = System.currentTimeMillis() - startConnectGattTime;
			Log.v("rensaRio", "print time bgCallbackStateChangeGapTime:"+bgCallbackStateChangeGapTime+",status:"+status+",newState:"+newState);
			// STATE_CONNECTED only means the link is up; services must be discovered before any
			// characteristic can be used, so readiness waits for onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED)
			{
				bgCallbackStartDiscoverTime = System.currentTimeMillis();
				gatt.discoverServices();
			} 
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
			{
				// Setting -1 ends doConnect's wait with false; after a completed connection it
				// marks the device as no longer connected.
				_isConnected = false;
				_connState = -1;
			}
		}
	
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			bgCallbackDiscoverGapTime = System.currentTimeMillis() - bgCallbackStartDiscoverTime;
			Log.v("rensaRio", "print time bgCallbackDiscoverGapTime:"+bgCallbackDiscoverGapTime + ",status:"+status);
			if (status == BluetoothGatt.GATT_SUCCESS) 
			{
				// Holds only characteristics of services matching BLE_SERVICE_UUID; an empty list
				// still leads to a ready link below.
				ArrayList<BluetoothGattCharacteristic> tltCharacteristic = getCharacteristics();					
				for (int i = 0; i < tltCharacteristic.size(); i++)
				{
					BluetoothGattCharacteristic tGattCharacter = tltCharacteristic.get(i);
					if (tGattCharacter != null) 
					{
						tGattCharacter.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						setCharacteristicNotification(tGattCharacter, true);
					}
				}
				
				// The link is reported ready as soon as the descriptor writes are queued, so
				// doConnect may return true while some are still pending.
				_isConnected = true;
				_connState = 1;
			} 
			else if (status == BluetoothGatt.GATT_FAILURE)
			{
				_isConnected = false;
				_connState = -1;
			}
			Log.v("rensaRio", "onServicesDiscovered - "+_isConnected);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{			
			
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{

		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
		{
			byte[] buffer = characteristic.getValue();
			
			if ((buffer != null) && (_dataQueue != null))
			{
				_dataQueue.offer(buffer);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) 
		{
			// The finished write leaves the queue, and the next descriptor is written.
			_descriptorQueue.poll();
			BluetoothGattDescriptor next = _descriptorQueue.peek();
			if (next != null) gatt.writeDescriptor(next);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
		{

		}
	};
	
//获取特征
	private ArrayList<BluetoothGattCharacteristic> getCharacteristics()
	{
		ArrayList<BluetoothGattCharacteristic> result = new ArrayList<BluetoothGattCharacteristic>();
		List<BluetoothGattService> tServiceDataAry = _bluetoothGatt.getServices();
		for (BluetoothGattService service : tServiceDataAry)
		{
			// UUID.toString yields lowercase hex, so BLE_SERVICE_UUID has to be in that form for
			// this string comparison to match.
			if (BLE_SERVICE_UUID.equals(service.getUuid().toString())) 
			{
				List<BluetoothGattCharacteristic> tCharacDataAry = service.getCharacteristics();
				for (BluetoothGattCharacteristic characteristic : tCharacDataAry)
				{
					result.add(characteristic);
				}
			}
		}
		return result;
	}
	
	@Override
	public void disconnect() 
	{
		if(_bluetoothGatt != null) 
		{
			_bluetoothGatt.close();
		}
		_isConnected = false;
		_context = null;
		_adapter = null;
		_szDeviceName = null;
		_dataQueue = null;		
	}
	
	@Override
	public boolean doConnect(String deviceName)
	{
		this.startFindDeviceTime = System.currentTimeMillis();
		Log.v("rensaRio", "BluetoothDevice4 - doConnect");
		if (_adapter == null)
		{
			_adapter = BluetoothAdapter.getDefaultAdapter();
		}
		// A scan cannot start before the adapter is on.
		enableAdapter();
		_device = null;
		Log.v("rensaRio", "startLeScan");
		// When the scan cannot be started, the method returns at once without waiting.
		if(_adapter.startLeScan(_connectScanCallback) == false) 
		{
			return false;
		}
		long bt = System.currentTimeMillis();
		// Polls every 100 ms; after 3500 ms without a match the scan is stopped and the method
		// fails.
		while (_device == null) 
		{
			long at = System.currentTimeMillis() - bt;
			if (at > 3500L)
			{
				_adapter.stopLeScan(_connectScanCallback);
				break;
			}
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		if(_device == null)
		{
			Log.v("rensaRio","Scan failed.");
			return false;
		}
		else
		{
			this.findDeviceGapTime = System.currentTimeMillis() - startFindDeviceTime;
			Log.v("rensaRio", "Start connect.");
			_connState = 0;
			startConnectGattTime = System.currentTimeMillis();
			// With autoConnect false the stack makes one direct connection attempt; results arrive
			// only through _GattCallback.
			_bluetoothGatt = _device.connectGatt(_context, false, _GattCallback);
			if (_bluetoothGatt == null) 
			{
				return false;
			}
			else
			{
				long cbt = System.currentTimeMillis();
				while( _connState == 0 )
				{
					long cat = System.currentTimeMillis() - cbt;
					if(cat>CONNECT_BLUETOOTH_TIME)
					{
						// On timeout the GATT link is disconnected, and _connState is still 0, so
						// the link is closed below and the method returns false.
						_bluetoothGatt.disconnect();
						break;
					}
					try 
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
				// A link that did not become ready is closed, so that it frees its GATT client.
				if (_connState != 1) _bluetoothGatt.close();
				connectGattGapTime = System.currentTimeMillis() - startConnectGattTime;
				Log.v("rensaRio", "print time doConnect end findDeviceGapTime:"+findDeviceGapTime+",connectGattGapTime:"+connectGattGapTime);
				Log.v("rensaRio", "Is connected - "+(_connState==1));
				// True only when onServicesDiscovered succeeded before the timeout.
				return _connState == 1;
			}
		}
	}
	//扫描蓝牙设备监听回调
	public BluetoothAdapter.LeScanCallback _discoveryScanCallback = new BluetoothAdapter.LeScanCallback() 
	{
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
		{
			String tDeviceName = device.getName();
			if ( checkDeviceName(tDeviceName) )
			{
				boolean key = false;
				// Each name that passes checkDeviceName is added once; repeated advertisements of
				// a listed name are skipped.
				for(int i = 0; i < deviceNameAry.size(); i++)
				{
					String listedName = deviceNameAry.get(i);
					if((listedName != null) && (tDeviceName.equals(listedName)))
					{
						key = true;
						break;
					}
				}
				if(!key)
				{
					deviceNameAry.add(device.getName());
				}
			}
			else
			{
				return;
			}
		}
	};
	public BluetoothAdapter m_adapter = null;
	@Override
	public void doDiscovery(BluetoothAdapter adapter) 
	{
		// Starts an LE scan with its own callback and list, plus a thread that stops it after 2500
		// ms.
		m_adapter = adapter;
		deviceNameAry.clear();
		m_adapter.startLeScan(_discoveryScanCallback);
		Runnable tThread = new Runnable()
		{
			@Override
			public void run()
			{
				try 
				{
					Thread.sleep(2500L);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				m_adapter.stopLeScan(_discoveryScanCallback);
				m_adapter = null;
				// Once the scan has stopped and m_adapter is cleared, posts a message with what 3
				// and this object to the shared handler.
				Message tMessage = new Message();
				tMessage.what = 3;
				tMessage.obj = BluetoothDevice4.this;
				BluetoothDeviceBase.mHandler.sendMessage(tMessage);
			}			
		};
		new Thread(tThread).start();
	}
	@Override
	public boolean getData(byte[] buffer) 
	{
		if (_dataQueue != null)
		{
			// Takes one queued value and copies it to the front of buffer; buffer must be at least
			// as long as the value, and bytes past that length are left as they were.
			byte[] buf = _dataQueue.poll();
			if (buf != null)
			{
				for(int i = 0; i< buf.length;i++)
				{
					buffer[i] = buf[i];
				}
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean sendData(byte[] buffer) 
	{
		if (buffer == null)
		{
			Log.e("rensaRio", "send bytes == null");
			return false;
		}
		if (_bluetoothGatt == null)
		{
			Log.e("rensaRio", "_bluetoothGatt == null");
			return false;
		}
		
		// Service and characteristic are looked up on every call, so a send before services are
		// discovered returns false here.
		BluetoothGattService service = _bluetoothGatt.getService(UUID.fromString(BLE_SERVICE_UUID));
		if(service == null) 
		{
			Log.i("rensaRio",  "BluetoothGattService == null");
			return false;
		}
		
		BluetoothGattCharacteristic uuidChar = service.getCharacteristic(UUID.fromString(BLE_CHARACTERISTIC_UUID));
		if(uuidChar == null) 
		{
			Log.e("rensaRio", "BluetoothGattCharacteristic == null");
			return false;
		}
		
		uuidChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		uuidChar.setValue(buffer);
		
		// Returns whether the stack accepted the write; with WRITE_TYPE_NO_RESPONSE no
		// acknowledgement from the device is awaited.
		return _bluetoothGatt.writeCharacteristic(uuidChar);
	}
	
	@SuppressLint("InlinedApi")
	public void setCharacteristicNotification(BluetoothGattCharacteristic tCharacter, boolean enable) 
	{
		// Does nothing unless doConnect has set _adapter and a GATT client exists.
		if (_adapter == null)
		{
			return;
		}
		else
		{
			if (_bluetoothGatt == null) 
			{
				return;
			} 
			else 
			{
				_bluetoothGatt.setCharacteristicNotification(tCharacter, enable);
				List<BluetoothGattDescriptor> tDescriptorAry = tCharacter.getDescriptors();
				// setCharacteristicNotification only enables local delivery. The device starts
				// sending once the enable value is written to its descriptors. Only one write may be
				// pending, so a descriptor is written now only when the queue was empty, and the
				// others from onDescriptorWrite.
				for (BluetoothGattDescriptor descriptor : tDescriptorAry)
				{
					if (descriptor != null)
					{
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						_descriptorQueue.offer(descriptor);
						// Size 1 after the offer means no write was pending, so this one starts
						// the chain; for example, three descriptors give one write now and two
						// from onDescriptorWrite.
						if (_descriptorQueue.size() == 1) _bluetoothGatt.writeDescriptor(descriptor);
					}
				}
			}
		}
	}
	
}
