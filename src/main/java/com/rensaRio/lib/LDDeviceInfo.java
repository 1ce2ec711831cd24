/*
 * Serves device identity and limits to binder clients by forwarding each Read call to the SDK's
 * DeviceInfo object; the string fields and the two int maximums come back exactly as the SDK
 * returns them.
 */
package com.rensaRio.lib;

import android.os.RemoteException;

public class LDDeviceInfo  extends DeviceInfo.Stub{
	/**
	 * Assigned only in the constructor; rensaRioConnection creates one instance and reuses it.
	 */
	public com.rensario.ldJavaSdk.DeviceInfo m_info = null;
	public LDDeviceInfo(com.rensario.ldJavaSdk.DeviceInfo deviceInfo)
	{
		m_info = deviceInfo;
	}

	@Override
	public String ReadDeviceNumber() throws RemoteException {
		return m_info.ReadDeviceNumber();
	}

	@Override
	public String ReadDeviceType() throws RemoteException {
		return m_info.ReadDeviceType();
	}

	@Override
	public String ReadManufacturerCode() throws RemoteException {
		return m_info.ReadManufacturerCode();
	}

	@Override
	public String ReadManufacturerDeviceCode() throws RemoteException {
		return m_info.ReadManufacturerDeviceCode();
	}

	@Override
	public int ReadMaxGradientOfRunningMachine() throws RemoteException {
		return m_info.ReadMaxGradientOfRunningMachine();
	}

	@Override
	public int ReadMaxSpeedOfRunningMachine() throws RemoteException {
		return m_info.ReadMaxSpeedOfRunningMachine();
	}

	@Override
	public String ReadProtocolVersion() throws RemoteException {
		return m_info.ReadProtocolVersion();
	}
}
