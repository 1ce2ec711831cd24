/*
 * JNI binding to the native library sdkLogic. Apart from the constructor, every method is native,
 * so its results and rules come from that library.
 */
package com.rensario.ldJavaSdk;

public class BaseInterface {

	public BaseInterface() {
		// The library is loaded before any native method can be reached; System.loadLibrary loads
		// it once per class loader, so building more instances does not load it again.
		super();
		System.loadLibrary("sdkLogic");		
	}
	public native String GetSDKVersion();                                                //获取版本号
	/**
	 * The callback is handed to native code, which reports connection results through it.
	 */
	public native boolean Connect(IConnectResault connectionResult);                    //连接设备
	public native boolean Disconnect();													//断开设备连接
	public native void Destroy();														//释放所有sdk资源
	/**
	 * Called repeatedly by rensaRioSDK's handler loop while LOOP_FLAG is true.
	 */
	public native void OnLoop();														//定时调用
	public native int GetConnectState();												//获取连接状态
	/**
	 * Sends raw bytes to the device without any framing added on the Java side.
	 */
	public native boolean SendTODevice(byte[] pData, int nLen);								//直接发送数据给设备
	public native String ReadManufacturerCode() ;												//读取设备厂商
	public native String ReadManufacturerDeviceCode();										//读取厂商设备类型
	public native String ReadDeviceType();													//读取设备类型
	public native String ReadDeviceNumber();												//读取设备编号
	public native String ReadProtocolVersion();											//读取设备支持协议版本

	public native int ReadMaxSpeedOfRunningMachine();									//读取跑步机最大速度
	public native boolean SetMaxDragPercent(float percent);                             //设置最大阻力百分比
	public native int ReadMaxGradientOfRunningMachine();								//读取跑步机最大坡度

	public native int ReadKeyCode();														//读取按盘值

	public native int ReadSpeed();														//读取当前速度

	public native int ReadDistance();														//读取当前距离

	public native int ReadDrag();														//读取当前阻力

	public native int ReadTime();														//读取当前时间

	public native int ReadHeartBeat();													//读取心率
	
	public native int ReadDirectionX();													//读取方向x
	public native int ReadDirectionY();													//读取方向y
	
	public native int Readcadence();														//读取踏频
	public native int ReadAPakage(byte[] data);													//读取数据包
	
	public native void LDSleep(int dwMilliseconds);

	/**
	 * Takes the same callback type as Connect.
	 */
	public native boolean Reconnect(IConnectResault connectionResult);                  //重连
	public native boolean IsConnected();                                                //返回是否已经连接上
}
