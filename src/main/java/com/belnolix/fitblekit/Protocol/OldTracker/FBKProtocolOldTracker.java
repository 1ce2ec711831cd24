/*
 * Bridges an older tracker's Bluetooth protocol to the shared protocol callback. API commands
 * either store settings (user, sleep, wheel size) or trigger a notification enable or a name
 * write. Incoming characteristic data is dispatched by UUID. Record-stream bytes go to the
 * analytical parser, while real-time steps and heart rate are decoded here into string maps. When
 * the parser reports a device ACK request, the stored settings are written back in the reply, so
 * they must be set before the device asks for them or a plain ACK is sent instead.
 */
package com.belnolix.fitblekit.Protocol.OldTracker;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSleep;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;
import com.belnolix.fitblekit.Protocol.OldTracker.Analytical.FBKOldAnalytical;
import com.belnolix.fitblekit.Protocol.OldTracker.Analytical.FBKOldAnalyticalCallBack;
import com.belnolix.fitblekit.Protocol.OldTracker.Command.FBKOldCommand;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FBKProtocolOldTracker extends FBKProtocolBase {
    public FBKOldCommand command;
    public FBKOldAnalytical analytical;
    /**
     * Stays null until an API call sets it; while null, the device's command 1 request gets a bare
     * ACK rather than user data.
     */
    public FBKParaUserInfo userInfo = null;
    /**
     * While null, the device's command 7 request gets a bare ACK and the wheel size is not sent
     * either.
     */
    public FBKParaSleep sleepInfo = null;
    /**
     * Wheel size sent together with the sleep settings in the command 7 reply; kept even when no
     * sleep settings exist.
     */
    public double bikeInfo = 2.096; //默认轮径

    public FBKProtocolOldTracker(FBKProtocolBaseCallBack m_protocolBaseCallBack){
        super();
        this.m_protocolBaseCallBack = m_protocolBaseCallBack;
        command = new FBKOldCommand();
        // analyticalCallBack is a field initializer, which runs before this constructor body, so
        // it is already non-null when passed here.
        analytical = new FBKOldAnalytical(analyticalCallBack);
    }

    @Override
    public void bleErrorReconnect() {
        super.bleErrorReconnect();
        // Lets the parser drop any partly received record state after the link error.
        analytical.receiveBleError();
    }

    @Override
    public void receiveApiCmd(int cmd, Object object) {
        super.receiveApiCmd(cmd, object);
        // The integer is used as an ordinal; any value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        FBKOldTrackerCmd trackerCmd = FBKOldTrackerCmd.values()[cmd];
        if (trackerCmd == FBKOldTrackerCmd.OldTrackerCmdSetUserInfo){
            userInfo = (FBKParaUserInfo) object;
        } else if (trackerCmd == FBKOldTrackerCmd.OldTrackerCmdSetSleepInfo){
            sleepInfo = (FBKParaSleep) object;
        } else if (trackerCmd == FBKOldTrackerCmd.OldTrackerCmdSetBikeInfo){
            // The object must be a Double; a boxed Integer here would throw ClassCastException on
            // this cast.
            bikeInfo = (double) object;
        } else if (trackerCmd == FBKOldTrackerCmd.OldTrackerCmdGetTotalRecord){
            // Only enables FC20 notifications; the record data then arrives through receiveBleData
            // and is parsed by analytical.
            this.m_protocolBaseCallBack.setCharacteristicNotification(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20,true,this);
        } else if (trackerCmd == FBKOldTrackerCmd.OldTrackerCmdResetName){
            // The new name goes to the common name characteristic, not to the tracker's command
            // channel.
            byte[] cmdByte = command.resetOldNameCmd((String) object) ;
            this.m_protocolBaseCallBack.writeCmdData(cmdByte,FBKBleUuids.UUID_COMMON_NAME,this);
        }
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic vData) {
        super.receiveBleData(vData);
        // Each notifying characteristic is matched by UUID; data from any other UUID is ignored
        // after the base class sees it.
        if (vData.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20))){
            analytical.receiveOldBleData(vData.getValue());
        } else if (vData.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_OLDBAND_NOTIFYFD17))){
            //寻找蓝牙设备的  回复
            this.m_protocolBaseCallBack.analyticalBleData(true,FBKResultType.ResultFindPhone.ordinal(),this);
        } else if (vData.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_OLDBAND_NOTIFYFC22))){
            //实时步数等信息
            byte[] configContent = vData.getValue();
            // 24-bit big-endian value from bytes 2 to 4, e.g. 0x00 0x01 0x02 gives 258 steps;
            // bytes 0 and 1 are not read, and the packet needs at least 11 bytes.
            int step = (configContent[2] & 0xFF)*65536 + (configContent[3] & 0xFF)*256 + (configContent[4] & 0xFF);
            // Raw value scaled down by 100000, e.g. a raw 150000 becomes 1.5.
            double km = ((configContent[5] & 0xFF)*65536 + (configContent[6] & 0xFF)*256 + (configContent[7] & 0xFF))/100000.0;
            // Raw value in tenths, e.g. a raw 1234 becomes 123.4.
            double kcal = ((configContent[8] & 0xFF)*65536 + (configContent[9] & 0xFF)*256 + (configContent[10] & 0xFF))/10.0;

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both time fields come from the phone clock at receipt, not from the packet.
            long timeStamps = System.currentTimeMillis()/1000;
            String createTime = df.format(new Date());

            // Every value is stored as a String, so consumers must parse numbers back.
            Map resultMap = new HashMap();
            resultMap.put("timeStamps",String.valueOf(timeStamps));
            resultMap.put("createTime",createTime);
            resultMap.put("steps",String.valueOf(step));
            resultMap.put("calories",String.valueOf(kcal));
            resultMap.put("distance",String.valueOf(km));

            this.m_protocolBaseCallBack.analyticalBleData(resultMap,FBKResultType.ResultRealTimeSteps.ordinal(),this);
        } else if (vData.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_HEARTRATE_NOTIFY))){
            Log.e("FBKProtocolOldTracker", "receiveBleData---" + "---" + FBKSpliceBle.bytesToHexString(vData.getValue()));
            Map resultMap = new HashMap();
            byte[] dataTemp = vData.getValue();

            // Byte 0 is only reported back as dataLength; the loop below bounds itself by the
            // array length instead.
            int dataLength = dataTemp[0] & 0xFF;// 心跳数据包，数据长度
            int heartRate = dataTemp[1] & 0xFF;// 心率值

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long timeStamps = (System.currentTimeMillis()/1000);
            String createTime = df.format(new Date());

            List<String> rrList = new ArrayList<>();

            // Only even-length packets are parsed, so i+1 never runs past the end; an odd-length
            // packet yields no intervals at all.
            if (dataTemp.length > 2 && dataTemp.length%2 == 0){
                for (int i = 2; i < dataTemp.length; i++) {
                    //偶数 高字节
                    if (i%2 == 0){
                        int value1 = (dataTemp[i] & 0xFF);
                        int value2 = (dataTemp[i+1] & 0xFF);

                        // Big-endian pair, e.g. 0x03 0x20 gives 800; a 6-byte packet yields two
                        // values, from bytes 2–3 and 4–5.
                        int realValue = value1*256+value2;
                        rrList.add(String.valueOf(realValue));
                    }
                    //奇数 低字节

                }
            }

            if (rrList.size()>0){
                // The interval key is present only when at least one pair was decoded.
                resultMap.put("interval",rrList);
            }
            resultMap.put("timeStamps",String.valueOf(timeStamps));
            resultMap.put("createTime",createTime);
            resultMap.put("dataLength",String.valueOf(dataLength));
            resultMap.put("heartRate",String.valueOf(heartRate));

            this.m_protocolBaseCallBack.analyticalBleData(resultMap,FBKResultType.ResultRealTimeHR.ordinal(),this);
        }
    }

    /**
     * Receives parsed results; ACK requests are answered here with a write, other results are
     * forwarded or turned into sync status.
     */
    public FBKOldAnalyticalCallBack analyticalCallBack = new FBKOldAnalyticalCallBack() {
        @Override
        public void bleAnalyticalResult(Object object, int cmd, FBKResultType resultType, FBKOldAnalytical analytical) {
            if (resultType == FBKResultType.ResultAck){
                // For ACK results the payload is the ack type as a boxed Integer, which each reply
                // below embeds.
                int ackType = (int) object;
                byte[] cmdByte;
                if (cmd == 1) {
                    if (userInfo == null){
                        cmdByte = command.ackCmd(ackType);
                        m_protocolBaseCallBack.writeBleData(cmdByte,FBKProtocolOldTracker.this);
                    } else {
                        // User settings replace the plain ACK for command 1.
                        cmdByte = command.setUserInfo(userInfo,ackType);
                        m_protocolBaseCallBack.writeBleData(cmdByte,FBKProtocolOldTracker.this);
                    }
                } else if (cmd == 2){
                    // Command 2 is answered with the phone's current time.
                    long timeStamps = System.currentTimeMillis();
                    Date curDate = new Date(timeStamps);
                    cmdByte = command.setUtc(curDate,ackType);
                    m_protocolBaseCallBack.writeBleData(cmdByte,FBKProtocolOldTracker.this);
                } else if (cmd == 7){
                    if (sleepInfo == null){
                        cmdByte = command.ackCmd(ackType);
                        m_protocolBaseCallBack.writeBleData(cmdByte,FBKProtocolOldTracker.this);
                    } else {
                        // Sleep settings and wheel size are sent together in one reply.
                        cmdByte = command.setPramInfo(sleepInfo,bikeInfo,ackType);
                        m_protocolBaseCallBack.writeBleData(cmdByte,FBKProtocolOldTracker.this);
                    }
                } else if (cmd == 6){
                    cmdByte = command.ackCmd(ackType);
                    m_protocolBaseCallBack.writeBleData(cmdByte,FBKProtocolOldTracker.this);
                    // After acknowledging command 6, heart rate notifications are enabled, which
                    // feeds the UUID_HEARTRATE_NOTIFY branch in receiveBleData.
                    m_protocolBaseCallBack.setCharacteristicNotification(FBKBleUuids.UUID_HEARTRATE_NOTIFY, true, FBKProtocolOldTracker.this);
                } else {
                    // Any other command number gets a plain ACK so the device is always answered.
                    cmdByte = command.ackCmd(ackType);
                    m_protocolBaseCallBack.writeBleData(cmdByte,FBKProtocolOldTracker.this);
                }
            } else {
                if (resultType == FBKResultType.ResultRecordData){
                    // Sync-over status is reported before the record data is delivered.
                    m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver,FBKProtocolOldTracker.this);
                    m_protocolBaseCallBack.analyticalBleData(object,resultType.ordinal(),FBKProtocolOldTracker.this);
                } else if (resultType == FBKResultType.ResultSyncing){
                    // Syncing progress only changes status; no data is forwarded.
                    m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing,FBKProtocolOldTracker.this);
                } else {
                    m_protocolBaseCallBack.analyticalBleData(object,resultType.ordinal(),FBKProtocolOldTracker.this);
                }
            }
        }
    };
}
