/*
 * Adapts the boxing device protocol to the shared protocol base. API commands become payloads
 * queued on FBKSendCommand, whose sendCallBack writes them out through the base callback.
 * Notifications on the common notify characteristic go to FBKAnalytical, whose analyticalCallBack
 * turns parsed results into ACK replies, queue progress, sync status or data for the base
 * callback. The command list, sender and parser are created together in the constructor, and the
 * command list's protocolVersion is shared between the version reply and later commands.
 */
package com.belnolix.fitblekit.Protocol.Boxing;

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

public class FBKProtocolBoxing extends FBKProtocolBase {

    /**
     * Supplies the payloads queued below and the ACK replies; its protocolVersion is set to 1 here
     * once the device reports its version.
     */
    public FBKCommandList commandList;
    public FBKSendCommand sendCommand;
    public FBKAnalytical analytical;


    public FBKProtocolBoxing(FBKProtocolBaseCallBack protocolBaseCallBack){

        this.m_protocolBaseCallBack = protocolBaseCallBack;

        commandList = new FBKCommandList();
        // The callbacks are field initializers, which run before the constructor body, so
        // sendCallBack and analyticalCallBack are already assigned when passed here.
        sendCommand = new FBKSendCommand(sendCallBack);
        analytical  = new FBKAnalytical(analyticalCallBack);

    }


    @Override
    public void bleErrorReconnect() {
        super.bleErrorReconnect();
        // After the base handling, the error is passed on to the parser.
        analytical.receiveBleError();
    }

    @Override
    public void receiveApiCmd(int cmd, Object object) {
        super.receiveApiCmd(cmd, object);
        // cmd must be an FBKBoxingCmd ordinal, so values outside 0..1 throw
        // ArrayIndexOutOfBoundsException; for BoxingCmdSetTime the object must be a Date or the
        // cast throws ClassCastException.
        FBKBoxingCmd apiCmd = FBKBoxingCmd.values()[cmd];
        if (apiCmd == FBKBoxingCmd.BoxingCmdSetTime) {
            Date date = (Date)object;
            sendCommand.insertQueueData(commandList.setUtc(date));
        }
        else if (apiCmd == FBKBoxingCmd.BoxingCmdGetTotalRecord) {
            sendCommand.insertQueueData(commandList.getTotalRecord());
        }
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        super.receiveBleData(characteristic);
        // Only the common notify characteristic carries boxing data; notifications from other
        // characteristics stop here after the base class has seen them.
        if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_NOTIFY))) {
            byte[] value = characteristic.getValue();
            analytical.receiveBleData(value);
        }
    }

    public FBKSendCmdCallBack sendCallBack = new FBKSendCmdCallBack() {
        @Override
        public void writeBleData(byte[] writeData, FBKSendCommand sendCommand) {
            m_protocolBaseCallBack.writeBleData(writeData,FBKProtocolBoxing.this);
        }
    };

    public FBKAnalyticalCallBack analyticalCallBack = new FBKAnalyticalCallBack() {
        @Override
        public void bleAnalyticalData(Object data, FBKResultType result, FBKAnalytical analytical) {

            if (result == FBKResultType.ResultDeviceVersion) { //设备回应版本号
                // On the version reply the command list is marked as protocol version 1, then a
                // set-time command with the phone's current time is queued through receiveApiCmd,
                // using the ordinal of NTrackerCmdSetTime as the command code.
                commandList.protocolVersion = 1;
                int setTime = FBKNewTrackerCmd.NTrackerCmdSetTime.ordinal();
                long time = System.currentTimeMillis();
                Date date = new Date(time);
                receiveApiCmd(setTime,date);
            }
            else if (result == FBKResultType.ResultSendSuseed) // 设备接收成功
            {
                // Here data is the command code as an Integer, handed to the sender's success
                // handling.
                int cmd = (Integer)data;
                sendCommand.sendCmdSuseed(cmd);
            }
            else if (result == FBKResultType.ResultAck) // 设置完本地参数后回一个ACK
            {
                int cmd = (Integer)data;
                // The device expects an ACK for this command code; the matching payload from the
                // command list is sent through sendAckCommand.
                sendCommand.sendAckCommand(commandList.getAckCmd(cmd));
            }
            else if (result == FBKResultType.ResultRecordData){
                // A pushed record ends the sync: the sync-over status is reported first, then the
                // record itself is forwarded with its result ordinal.
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver,FBKProtocolBoxing.this);
                m_protocolBaseCallBack.analyticalBleData(data, result.ordinal(), FBKProtocolBoxing.this);
            }
            else if (result == FBKResultType.ResultSyncing) {
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing, FBKProtocolBoxing.this);
            }
            else {
                // Every other result is forwarded unchanged, with its FBKResultType ordinal as the
                // type code.
                m_protocolBaseCallBack.analyticalBleData(data, result.ordinal(), FBKProtocolBoxing.this);
            }
        }
    };
}
