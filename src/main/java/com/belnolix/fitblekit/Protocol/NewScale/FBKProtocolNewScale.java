package com.belnolix.fitblekit.Protocol.NewScale;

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

import java.util.Date;
import java.util.UUID;

/**
 * Maps scale API calls to queued BLE commands and forwards parsed weights to the base callback.
 */
public class FBKProtocolNewScale extends FBKProtocolBase {

    /** Scale setting numbers sent as the first byte of setScaleInfo. */
    public static final int SCALE_SET_UNIT = 0x01;
    public static final int SCALE_SET_TYPE = 0x02;

    //协议命令
    public FBKCommandList commandList;
    //命令发送
    public FBKSendCommand sendCommand;
    //蓝牙数据解析
    public FBKAnalytical analytical;

    public FBKProtocolNewScale(FBKProtocolBaseCallBack protocolBaseCallBack) {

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

        FBKNewScaleCmd apiCmd = FBKNewScaleCmd.values()[cmd];

        if (apiCmd == FBKNewScaleCmd.NScaleCmdSetTime) {
            sendCommand.insertQueueData(commandList.setUtc((Date) object));

        } else if (apiCmd == FBKNewScaleCmd.NScaleCmdSetUnit) {
            sendCommand.insertQueueData(commandList.setScaleInfo(SCALE_SET_UNIT, (int) object));

        } else if (apiCmd == FBKNewScaleCmd.NScaleCmdSetType) {
            sendCommand.insertQueueData(commandList.setScaleInfo(SCALE_SET_TYPE, (int) object));
        }
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        super.receiveBleData(characteristic);
        if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_NOTIFY))) {
            analytical.receiveBleData(characteristic.getValue());
        }
    }

    public FBKSendCmdCallBack sendCmdCallBack = new FBKSendCmdCallBack() {
        @Override
        public void writeBleData(byte[] bleData, FBKSendCommand sendCommand) {
            m_protocolBaseCallBack.writeBleData(bleData, FBKProtocolNewScale.this);
        }
    };

    public FBKAnalyticalCallBack analyticalCallBack = new FBKAnalyticalCallBack() {

        @Override
        public void bleAnalyticalData(Object data, FBKResultType type, FBKAnalytical analytical) {

            if (type == FBKResultType.ResultDeviceVersion) {
                commandList.protocolVersion = 0x01;
                receiveApiCmd(FBKNewScaleCmd.NScaleCmdSetTime.ordinal(), new Date(System.currentTimeMillis()));

            } else if (type == FBKResultType.ResultSendSuseed) {
                sendCommand.sendCmdSuseed((int) data);

            } else if (type == FBKResultType.ResultAck) {
                sendCommand.sendAckCommand(commandList.getAckCmd((int) data));

            } else if (type == FBKResultType.ResultRecordData) {
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver, FBKProtocolNewScale.this);
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolNewScale.this);

            } else if (type == FBKResultType.ResultSyncing) {
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing, FBKProtocolNewScale.this);

            } else {
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolNewScale.this);
            }
        }
    };
}
