/*
 * Serves device readings to binder clients by passing each Read call straight to the SDK's
 * DeviceData object and returning its int unchanged, with no caching or conversion.
 */
package com.rensaRio.lib;

import android.os.RemoteException;

public class LDDeviceData  extends DeviceData.Stub {
	/**
	 * Set once by the constructor; if deviceData is null, every Read method throws
	 * NullPointerException.
	 */
	public com.rensario.ldJavaSdk.DeviceData m_data = null;
	public LDDeviceData(com.rensario.ldJavaSdk.DeviceData deviceData)
	{
		m_data = deviceData;
	}

	@Override
	public int ReadDirectionX() throws RemoteException {
		return m_data.ReadDirectionX();
	}

	@Override
	public int ReadDirectionY() throws RemoteException {
		return m_data.ReadDirectionY();
	}

	@Override
	public int ReadDistance() throws RemoteException {
		return m_data.ReadDistance();
	}

	@Override
	public int ReadDrag() throws RemoteException {
		return m_data.ReadDrag();
	}

	@Override
	public int ReadHeartBeat() throws RemoteException {
		return m_data.ReadHeartBeat();
	}

	@Override
	public int ReadKeyCode() throws RemoteException {
		return m_data.ReadKeyCode();
	}

	@Override
	public int ReadSpeed() throws RemoteException {
		return m_data.ReadSpeed();
	}

	@Override
	public int ReadTime() throws RemoteException {
		return m_data.ReadTime();
	}

	@Override
	public int Readcadence() throws RemoteException {
		return m_data.Readcadence();
	}
}
