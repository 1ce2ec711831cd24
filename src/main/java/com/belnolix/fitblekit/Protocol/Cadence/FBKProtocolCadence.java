/*
 * Parses speed and cadence sensor notifications into a string map and passes it to the base
 * callback with type code 0. Only the cadence notify characteristic is read. Byte 0 selects the
 * layout: 1 means wheel data only, 2 means cadence data only, and any other value means both.
 * Multi-byte fields are little-endian, and each map also carries the receive time in seconds and
 * as a formatted local date string.
 */
package com.belnolix.fitblekit.Protocol.Cadence;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FBKProtocolCadence extends FBKProtocolBase {

    /**
     * The class keeps no state besides the callback; each notification is parsed on its own into a
     * fresh map.
     */
    public FBKProtocolCadence(FBKProtocolBaseCallBack protocolBaseCallBack){
        this.m_protocolBaseCallBack = protocolBaseCallBack;
    }

    /**
     * 设备错误重连处理
     */
    @Override
    public void bleErrorReconnect() {
        super.bleErrorReconnect();

    }

    /**
     *  收到蓝牙返回的数据
     * @param characteristic characteristic
     */
    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        super.receiveBleData(characteristic);
        if(characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_CADENCE_NOTIFY))){
            Map<String,String> bleDatas = new HashMap<>();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This is seconds since the epoch, truncated. createTime is formatted from the same
            // whole second, in the default time zone, so both keys agree.
            long timestamps = System.currentTimeMillis()/1000;
            String createTime = simpleDateFormat.format(new Date(timestamps * 1000));

            byte bytes[] = characteristic.getValue();
            // Any value other than 1 or 2 falls to the combined branch, which reads up to byte 10,
            // so that payload must be at least 11 bytes long or indexing throws.
            int deviceType = bytes[0]&0xff;
            if (deviceType == 1) {
                // 轮速
                long wheelCount = (bytes[1] & 0xff) + ((bytes[2]&0xff)<<8) + ((bytes[3]&0xff)<<16) + ((bytes[4]&0xff)<<24);
                // Two-byte little-endian wheel event time from bytes 5..6; for example 0x00 0x04
                // gives 1024. It is passed on raw, with no unit conversion.
                int speedMemoryValue = (bytes[5] & 0xff);
                speedMemoryValue += ((bytes[6] & 0xff)<<8);
                long wheelTime = speedMemoryValue;

                bleDatas.put("timestamps",String.valueOf(timestamps));
                bleDatas.put("createTime",createTime);
                bleDatas.put("deviceType",String.valueOf(deviceType));
                bleDatas.put("wheelCount",String.valueOf(wheelCount));
                bleDatas.put("wheelTime",String.valueOf(wheelTime));
            } else if(deviceType == 2) {
                // 踏频
                long cadenceCount = (bytes[1] & 0xff) + ((bytes[2]&0xff)<<8);
                int cadenceMemoryValue = (bytes[3] & 0xff);
                cadenceMemoryValue += ((bytes[4] & 0xff)<<8);
                long cadenceTime = cadenceMemoryValue;
                // 记录接收到的原始字节
                for(int i = 0;i < bytes.length; i++){
                    // Raw bytes are stored as signed Java values, so 0xFF appears as -1 under the
                    // keys byte0, byte1 and so on.
                    bleDatas.put("byte" + i, "" + bytes[i]);
                }
                bleDatas.put("timestamps",String.valueOf(timestamps));
                bleDatas.put("createTime",createTime);
                bleDatas.put("deviceType",String.valueOf(deviceType));
                bleDatas.put("cadenceCount",String.valueOf(cadenceCount));
                bleDatas.put("cadenceTime",String.valueOf(cadenceTime));
                Log.e("FBKProtocolCadence", "cadenceCount：" + cadenceCount);
                Log.e("FBKProtocolCadence", "cadenceTime：" + cadenceTime);

            } else {
                // 轮速+踏频
                long wheelCount = (bytes[1] & 0xff) + ((bytes[2]&0xff)<<8) + ((bytes[3]&0xff)<<16) + ((bytes[4]&0xff)<<24);
                int speedMemoryValue = (bytes[5] & 0xff);
                speedMemoryValue += ((bytes[6] & 0xff)<<8);
                long wheelTime = speedMemoryValue;

                // In the combined layout the cadence fields follow the wheel fields, with the
                // count in bytes 7..8 and the time in bytes 9..10.
                long cadenceCount = (bytes[7] & 0xff) + ((bytes[8]&0xff)<<8);
                int cadenceMemoryValue = (bytes[9] & 0xff);
                cadenceMemoryValue += ((bytes[10] & 0xff)<<8);
                long cadenceTime = cadenceMemoryValue;

                bleDatas.put("timestamps",String.valueOf(timestamps));
                bleDatas.put("createTime",createTime);
                bleDatas.put("deviceType",String.valueOf(deviceType));
                bleDatas.put("wheelCount",String.valueOf(wheelCount));
                bleDatas.put("wheelTime",String.valueOf(wheelTime));
                bleDatas.put("cadenceCount",String.valueOf(cadenceCount));
                bleDatas.put("cadenceTime",String.valueOf(cadenceTime));

            }

            // The map goes out with type code 0 for every layout; consumers tell the layouts apart
            // by the deviceType key and by which keys are present.
            m_protocolBaseCallBack.analyticalBleData(bleDatas,0,this);
        }
    }
} // FBKProtocolCadence End ...
