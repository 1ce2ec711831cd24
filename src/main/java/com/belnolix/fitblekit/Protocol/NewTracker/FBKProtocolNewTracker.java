package com.belnolix.fitblekit.Protocol.NewTracker;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKAnalytical;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKAnalyticalCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Command.FBKCommandList;
import com.belnolix.fitblekit.Protocol.Common.Command.FBKSendCmdCallBack;
import com.belnolix.fitblekit.Protocol.Common.Command.FBKSendCommand;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaAlarm;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaNotice;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSitWater;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSleep;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Maps new tracker API calls to queued BLE commands, parses the common notify characteristic and
 * the standard heart rate measurement, and forwards results to the base callback.
 */
public class FBKProtocolNewTracker extends FBKProtocolBase {

    //协议命令
    public FBKCommandList commandList;
    //命令发送
    public FBKSendCommand sendCommand;
    //蓝牙数据解析
    public FBKAnalytical analytical;

    public FBKProtocolNewTracker(FBKProtocolBaseCallBack protocolBaseCallBack) {

        m_protocolBaseCallBack = protocolBaseCallBack;
        commandList = new FBKCommandList();
        sendCommand = new FBKSendCommand(sendCmdCallBack);
        analytical = new FBKAnalytical(analyticalCallBack);
    }

    @Override
    public void bleErrorReconnect() {
        super.bleErrorReconnect();
        analytical.receiveBleError();
    }

    @Override
    public void receiveApiCmd(int cmd, Object object) {
        super.receiveApiCmd(cmd, object);

        FBKNewTrackerCmd apiCmd = FBKNewTrackerCmd.values()[cmd];
        byte[] resultData = null;

        switch (apiCmd) {
            case NTrackerCmdSetTime:
                resultData = commandList.setUtc((Date) object);
                break;
            case NTrackerCmdSetUserInfo:
                resultData = commandList.setUserInfo((FBKParaUserInfo) object);
                break;
            case NTrackerCmdOpenRealTImeSteps:
                resultData = commandList.openRealTimeSteps((boolean) object);
                break;
            case NTrackerCmdOpenHRMode:
                resultData = commandList.openHeartRateMode((boolean) object);
                break;
            case NTrackerCmdSetAlarmInfo:
                // One frame per alarm and the switch frame last, each queued in turn.
                List<byte[]> alarmCmds = commandList.setAlarmInfo((List<FBKParaAlarm>) object);
                for (byte[] alarmCmd : alarmCmds) {
                    sendCommand.insertQueueData(alarmCmd);
                }
                break;
            case NTrackerCmdSetHRMax:
                resultData = commandList.setHeartRateMax((int) object);
                break;
            case NTrackerCmdSetNoticeInfo:
                resultData = commandList.setNoticeInfo((FBKParaNotice) object);
                break;
            case NTrackerCmdSetBikeInfo:
                resultData = commandList.setBikeWhellDiameter((double) object);
                break;
            case NTrackerCmdSetSleepInfo:
                resultData = commandList.setSleepInfo((FBKParaSleep) object);
                break;
            case NTrackerCmdSetSitInfo:
                resultData = commandList.setSitInfo((FBKParaSitWater) object);
                break;
            case NTrackerCmdSetWaterInfo:
                resultData = commandList.setWaterInfo((FBKParaSitWater) object);
                break;
            case NTrackerCmdOpenTakePhoto:
                resultData = commandList.openTakePhoto((boolean) object);
                break;
            case NTrackerCmdOpenANCSMode:
                resultData = commandList.openANCSMode((boolean) object);
                break;
            case NTrackerCmdGetHRRecord:
                resultData = commandList.getHeartRateRecord();
                break;
            case NTrackerCmdGetSleepRecord:
                resultData = commandList.getSleepRecord();
                break;
            case NTrackerCmdGetTrainRecord:
                resultData = commandList.getTrainRecord();
                break;
            case NTrackerCmdGetTotalRecord:
                resultData = commandList.getTotalRecord();
                break;
            case NTrackerCmdGetEverydayRecord:
                resultData = commandList.getEverydayRecord();
                break;
            case NTrackerCmdGetBikeRecord:
                resultData = commandList.getBikeRecord();
                break;
            case NTrackerCmdGetStepRecord:
                resultData = commandList.getStepRecord();
                break;
        }
        if (resultData != null) {
            sendCommand.insertQueueData(resultData);
        }
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        super.receiveBleData(characteristic);
        if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_NOTIFY))) {
            analytical.receiveBleData(characteristic.getValue());

        } else if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_HEARTRATE_NOTIFY))) {
            // Standard heart rate measurement: flags bit 0 set means a 16-bit little-endian value.
            byte[] bytes = characteristic.getValue();
            int heartRate = (bytes[0] & 0x01) == 0 ? bytes[1] & 0xFF : (bytes[1] & 0xFF) + ((bytes[2] & 0xFF) << 8);
            long timeStamps = System.currentTimeMillis() / 1000;
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("heartRate", String.valueOf(heartRate));
            resultMap.put("timeStamps", String.valueOf(timeStamps));
            resultMap.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeStamps * 1000)));
            m_protocolBaseCallBack.analyticalBleData(resultMap, FBKResultType.ResultRealTimeHR.ordinal(), this);
        }
    }

    public FBKSendCmdCallBack sendCmdCallBack = new FBKSendCmdCallBack() {
        @Override
        public void writeBleData(byte[] bleData, FBKSendCommand sendCommand) {
            m_protocolBaseCallBack.writeBleData(bleData, FBKProtocolNewTracker.this);
        }
    };

    public FBKAnalyticalCallBack analyticalCallBack = new FBKAnalyticalCallBack() {

        @Override
        public void bleAnalyticalData(Object data, FBKResultType type, FBKAnalytical analytical) {

            if (type == FBKResultType.ResultDeviceVersion) {
                // The device tells its version after connecting; the clock is set then.
                commandList.protocolVersion = 0x01;
                receiveApiCmd(FBKNewTrackerCmd.NTrackerCmdSetTime.ordinal(), new Date(System.currentTimeMillis()));

            } else if (type == FBKResultType.ResultSendSuseed) {
                sendCommand.sendCmdSuseed((int) data);

            } else if (type == FBKResultType.ResultAck) {
                sendCommand.sendAckCommand(commandList.getAckCmd((int) data));

            } else if (type == FBKResultType.ResultRecordData) {
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver, FBKProtocolNewTracker.this);
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolNewTracker.this);

            } else if (type == FBKResultType.ResultSyncing) {
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing, FBKProtocolNewTracker.this);

            } else {
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolNewTracker.this);
            }
        }
    };
}
