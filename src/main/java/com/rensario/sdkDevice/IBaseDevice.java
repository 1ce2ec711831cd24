package com.rensario.sdkDevice;

/**
 * 设备接口
 * 
 * 定义了连接设备、断开设备以及操作和控制外部设备的方法
 */
public interface IBaseDevice
{	
	/**
	 * 连接设备
	 * @return 是否已连接
	 */
	boolean connect();
	
	/**
	 * 断开设备
	 */
	void disconnect();
	
	/**
	 * 开启设备发现
	 * 该方法将进入扫描设备模式
	 */
	void discoveryBluetooth();

	/**
	 * 将命令向设备发送
	 * @param buf 字节命令序列
	 * @return 是否发送成功
	 */
	boolean sendData(byte[] buf);
	
	/**
	 * 设备将响应请求结果返回
	 * @param buf 从设备返回的结果
	 * @return 是否读取成功
	 */
	boolean getData(byte[] buf);
}
