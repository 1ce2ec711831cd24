/*
 * Adapts the SDK's device connection to the DeviceConnection binder stub, forwarding each call to
 * m_conn; SetBluetoothName instead goes to the owning rensaRioConnection, which answers the
 * pending name request.
 */
package com.rensaRio.lib;

import android.os.RemoteException;

public class LDDeviceConnection extends DeviceConnection.Stub {
	
	public String tag = "rensaRio-Service";
	public rensaRioConnection m_rensaRioConn = null;
	public com.rensario.ldJavaSdk.DeviceConnection m_conn = null;

	public LDDeviceConnection(rensaRioConnection conn, com.rensario.ldJavaSdk.DeviceConnection deviceConn)
	{
		m_rensaRioConn = conn;
		m_conn = deviceConn;
	}

	@Override
	public void Connect() throws RemoteException
	{
		// connect is skipped when already connected, and its result is dropped.
		if(m_conn.IsConnected()==false)
		{
			m_conn.connect();
		}
	}

	@Override
	public void Disconnect() throws RemoteException {
		m_conn.Disconnect();
	}

	@Override
	public boolean DiscoveryBluetooth() throws RemoteException {
		m_conn.DiscoveryDevices();
		// Returns true whatever discovery does; found devices reach clients later through
		// onDiscoveryBluetoothDevices in rensaRioConnection.
		return true;
	}

	@Override
	public boolean IsConnected() throws RemoteException {
		return m_conn.IsConnected();
	}

	@Override
	public boolean IsHIDExist() throws RemoteException {
		return m_conn.IsHIDDeviceExist();
	}

	@Override
	public boolean Reconnect() throws RemoteException {
		// Returns false when already connected, otherwise whatever connect reports.
		if(m_conn.IsConnected()==false)
		{
			return m_conn.connect();
		}
		return false;
	}

	@Override
	public void SetBluetoothName(String name) throws RemoteException {
		m_rensaRioConn.SetBluetoothName(name);
	}

	@Override
	public boolean SetDragPercent(float percent) throws RemoteException {
		return m_conn.SetMaxDragPercent(percent);
	}
}
