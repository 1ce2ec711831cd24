/*
 * Entry point that builds one BaseInterface and three wrappers sharing it, then drives native
 * OnLoop from an Android Handler. The constructor starts the loop: a LOOP_START message runs
 * OnLoop and schedules itself 1 ms later while LOOP_FLAG is true. Destroy clears the flag, so the
 * next pending message ends the chain, and then frees native resources.
 */
package com.rensario.ldJavaSdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.rensario.sdkDevice.BluetoothDeviceBase;

public class rensaRioSDK {
	/**
	 * Static, so Destroy on any instance stops every instance's loop, and building a new instance
	 * turns them all back on.
	 */
	public static boolean LOOP_FLAG = false;

	public DeviceConnection m_conn = null;
	public DeviceInfo m_info = null;
	public DeviceData m_data = null;
	public BaseInterface m_baseInterface = null;
	
	public Handler m_Handler = null;
	public static final int LOOP_START = 1;
	public static rensaRioSDK CreateNew(IConnectResault connectionResult) {
		return new rensaRioSDK(new BaseInterface(),connectionResult);
	}
	
	@SuppressLint("HandlerLeak")
	public rensaRioSDK(BaseInterface baseInterface,IConnectResault connectionResult) {
		super();
		this.m_baseInterface = baseInterface;
		m_conn = new DeviceConnection(m_baseInterface,connectionResult);
		m_info = new DeviceInfo(m_baseInterface);
		m_data = new DeviceData(m_baseInterface);
		// A Handler made without a Looper argument binds to the constructing thread's Looper, so
		// the constructor must run on a thread that has one.
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
                if (msg.what == LOOP_START && LOOP_FLAG){
                    m_baseInterface.OnLoop();
                    m_Handler.sendEmptyMessageDelayed(LOOP_START, 1);
                }
			}
		};
		LOOP_FLAG = true;
		m_Handler.sendEmptyMessage(LOOP_START);
		BluetoothDeviceBase.createHandler();
		
	}

	public String GetSDKVersion(){
        return m_baseInterface.GetSDKVersion();
	}
	/**
	 * After this, GetConn, GetInfo and GetData return null; a loop message still pending sees the
	 * cleared flag and does nothing.
	 */
	public void Destroy(){

		m_conn = null;
		m_info = null;
		m_data = null;
		LOOP_FLAG = false;
		m_baseInterface.Destroy();

	}
	
    public DeviceConnection GetConn(){
        return m_conn;
    }
    public DeviceInfo GetInfo(){
        return m_info;
    }
    public DeviceData GetData(){
        return m_data;
    }
}
