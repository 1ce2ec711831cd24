package com.belnolix.fitblekit.Protocol.Skipping;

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
 * Skipping rope: the common framing on its own notify characteristic. It takes no API commands;
 * acks, the clock and records work as for the other devices.
 */
public class FBKProtocolSkipping extends FBKProtocolBase {

    //协议命令
    public FBKCommandList commandList;
    //命令发送
    public FBKSendCommand sendCommand;
    //蓝牙数据解析
    public FBKAnalytical analytical;

    public FBKProtocolSkipping(FBKProtocolBaseCallBack protocolBaseCallBack) {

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
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        super.receiveBleData(characteristic);
        if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_SKIPPING_NOTIFY))) {
            analytical.receiveBleData(characteristic.getValue());
        }
    }

    public FBKSendCmdCallBack sendCmdCallBack = new FBKSendCmdCallBack() {
        @Override
        public void writeBleData(byte[] bleData, FBKSendCommand sendCommand) {
            m_protocolBaseCallBack.writeBleData(bleData, FBKProtocolSkipping.this);
        }
    };

    public FBKAnalyticalCallBack analyticalCallBack = new FBKAnalyticalCallBack() {

        @Override
        public void bleAnalyticalData(Object data, FBKResultType type, FBKAnalytical analytical) {

            if (type == FBKResultType.ResultDeviceVersion) {
                commandList.protocolVersion = 0x01;
                sendCommand.insertQueueData(commandList.setUtc(new Date(System.currentTimeMillis())));

            } else if (type == FBKResultType.ResultSendSuseed) {
                sendCommand.sendCmdSuseed((int) data);

            } else if (type == FBKResultType.ResultAck) {
                sendCommand.sendAckCommand(commandList.getAckCmd((int) data));

            } else if (type == FBKResultType.ResultRecordData) {
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver, FBKProtocolSkipping.this);
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolSkipping.this);

            } else if (type == FBKResultType.ResultSyncing) {
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing, FBKProtocolSkipping.this);

            } else {
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolSkipping.this);
            }
        }
    };
}
