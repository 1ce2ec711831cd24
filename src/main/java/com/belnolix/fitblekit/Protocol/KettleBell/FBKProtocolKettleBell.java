/*
 * Protocol handler for a kettlebell over BLE, wired the same way as the hub handler. Commands
 * become FBKCommandList frames queued on FBKSendCommand, and notify data goes to FBKAnalytical.
 * Parser results for send success, ACK and device version are answered here; the rest go to the
 * base callback. Only setting the time and querying the total record count are supported.
 */
package com.belnolix.fitblekit.Protocol.KettleBell;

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
import com.belnolix.fitblekit.Protocol.NewTracker.FBKNewTrackerCmd;

import java.util.Date;
import java.util.UUID;

public class FBKProtocolKettleBell extends FBKProtocolBase {

    //协议命令
    public FBKCommandList commandList;
    //命令发送
    public FBKSendCommand sendCommand;
    //蓝牙数据解析
    public FBKAnalytical analytical;

    public FBKProtocolKettleBell(FBKProtocolBaseCallBack protocolBaseCallBack) {

        m_protocolBaseCallBack = protocolBaseCallBack;
        commandList = new FBKCommandList();
        // The callback fields are initialised before this body, so both helpers get non-null
        // callbacks.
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

        // An out-of-range cmd throws, and a non-Date payload for set time throws
        // ClassCastException.
        FBKKettleBellCmd apiCmd = FBKKettleBellCmd.values()[cmd];

        if (apiCmd == FBKKettleBellCmd.KettleBellCmdSetTime){

            //设置系统时间
            Date date = (Date) object;
            byte[] resultData = commandList.setUtc(date);
            sendCommand.insertQueueData(resultData);

        }else if (apiCmd == FBKKettleBellCmd.KettleBellCmdGetTotalRecord){

            //总记录条数
            byte[] resultData = commandList.getTotalRecord();
            sendCommand.insertQueueData(resultData);
        }
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        super.receiveBleData(characteristic);
        // Only notify-characteristic values reach the parser.
        if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_NOTIFY))) {
            byte[]  bles = characteristic.getValue();
            analytical.receiveBleData(bles);
        }
    }

    public FBKSendCmdCallBack sendCmdCallBack = new FBKSendCmdCallBack() {
        @Override
        public void writeBleData(byte[] bleData, FBKSendCommand sendCommand) {
            // Frames leave through the base callback, tagged with this instance.
            m_protocolBaseCallBack.writeBleData(bleData,FBKProtocolKettleBell.this);
        }
    };

    public FBKAnalyticalCallBack analyticalCallBack = new FBKAnalyticalCallBack() {

        @Override
        public void bleAnalyticalData(Object data, FBKResultType type, FBKAnalytical analytical) {

            if (type == FBKResultType.ResultDeviceVersion){

                // Set before the time frame is built.
                commandList.protocolVersion = 0x01;

                // receiveApiCmd resolves this int against FBKKettleBellCmd, so the command run is
                // the kettlebell constant at that index: 0 is set time, 1 is total record.
                int setTime = FBKNewTrackerCmd.NTrackerCmdSetTime.ordinal();
                long currentTimeMillis = System.currentTimeMillis();
                Date date = new Date(currentTimeMillis);
                // Routing through receiveApiCmd also runs the base command hook, unlike the hub
                // handler, which queues its time frame directly.
                receiveApiCmd(setTime, date);

            }else if(type == FBKResultType.ResultSendSuseed){
                int sendId = (int) data;
                // data is an Integer send id, handed back to the queue.
                sendCommand.sendCmdSuseed(sendId);

            }else if (type == FBKResultType.ResultAck) {
                int commandTag = (int) data;
                byte[] result = commandList.getAckCmd(commandTag);
                // ACK frames go out through sendAckCommand, not the normal queue.
                sendCommand.sendAckCommand(result);

            } else if (type == FBKResultType.ResultRecordData) {
                //历史数据结果
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver, FBKProtocolKettleBell.this);
                // BleSyncOver is reported before the record data is forwarded.
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolKettleBell.this);

            } else if (type == FBKResultType.ResultSyncing){

                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing, FBKProtocolKettleBell.this);
            }else {
                // Other results are forwarded with their FBKResultType ordinal.
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolKettleBell.this);
            }
        }
    };
}
