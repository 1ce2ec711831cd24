/*
 * Turns bike computer API calls into queued device commands and passes decoded notifications back
 * to the owner. receiveApiCmd builds each request with commandList and queues it on sendCommand,
 * whose writes reach the device through sendCmdCallBack and m_protocolBaseCallBack. Bytes from the
 * common notify characteristic go to analytical. Its results return through analyticalCallBack,
 * which sends acks, sets the protocol version, and reports sync status and data.
 */
package com.belnolix.fitblekit.Protocol.BikeComputer;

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

public class FBKProtocolBikeComputer extends FBKProtocolBase {
    /**
     * Builds command and ack bytes; protocolVersion is set to 1 when the device version arrives.
     */
    public FBKCommandList commandList;
    public FBKSendCommand sendCommand;
    /**
     * Parser for the common notify stream, fed in receiveBleData and told of link errors in
     * bleErrorReconnect.
     */
    public FBKAnalytical analytical;


    public FBKProtocolBikeComputer(FBKProtocolBaseCallBack protocolBaseCallBack){
        // Both callbacks read m_protocolBaseCallBack whenever they fire, so it is assigned before
        // anything else.
        m_protocolBaseCallBack = protocolBaseCallBack;
        commandList = new FBKCommandList();
        // The callback fields are initialized before this constructor body runs, so neither is
        // null when handed over here.
        sendCommand = new FBKSendCommand(sendCmdCallBack);
        analytical = new FBKAnalytical(analyticalCallBack);
    }

    //FBKSendCmdCallBack start
    public FBKSendCmdCallBack sendCmdCallBack = new FBKSendCmdCallBack() {
        @Override
        public void writeBleData(byte[] writeData, FBKSendCommand command) {
            // Outgoing bytes are forwarded to the owner with this instance as the sender.
            m_protocolBaseCallBack.writeBleData(writeData, FBKProtocolBikeComputer.this);
        }
    };
    //FBKSendCmdCallBack end

    //FBKAnalyticalCallBack start
    public FBKAnalyticalCallBack analyticalCallBack = new FBKAnalyticalCallBack() {
        @Override
        public void bleAnalyticalData(Object m_object, FBKResultType type, FBKAnalytical m_Analytical) {
            if (type == FBKResultType.ResultDeviceVersion) {
                // On a device version result, commandList moves to protocol version 1 and the
                // current date is run back through receiveApiCmd to queue a command.
                commandList.protocolVersion = 1;
                receiveApiCmd(FBKNewTrackerCmd.NTrackerCmdSetTime.ordinal(), new Date(System.currentTimeMillis()));
            } else if (type == FBKResultType.ResultSendSuseed) {
                // m_object must be an Integer for this result type.
                int number = (int) m_object;
                sendCommand.sendCmdSuseed(number);
            } else if (type == FBKResultType.ResultAck) {
                int number = (int) m_object;
                // Acks go out through sendAckCommand instead of insertQueueData.
                sendCommand.sendAckCommand(commandList.getAckCmd(number));
            } else if (type == FBKResultType.ResultRecordData) {
                // Status is reported before the records, so the owner sees the sync as finished
                // when the data arrives.
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver, FBKProtocolBikeComputer.this);
                m_protocolBaseCallBack.analyticalBleData(m_object, type.ordinal(), FBKProtocolBikeComputer.this);
            } else if (type == FBKResultType.ResultSyncing) {
                // A ResultSyncing result reports only the status, with no data.
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing, FBKProtocolBikeComputer.this);
            } else {
                // Every other result is passed on unchanged by ordinal.
                m_protocolBaseCallBack.analyticalBleData(m_object, type.ordinal(), FBKProtocolBikeComputer.this);
            }
        }
    };
    //FBKAnalyticalCallBack end

    @Override
    public void receiveApiCmd(int cmdIndex, Object m_object) {
        super.receiveApiCmd(cmdIndex, m_object);
        // cmdIndex selects a FBKBikeComputerCmd by ordinal; a value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        FBKBikeComputerCmd cmd = FBKBikeComputerCmd.values()[cmdIndex];

        if (cmd == FBKBikeComputerCmd.BikeComputerCmdSetTime) {
            // m_object must be a Date for this command.
            Date utcDate = (Date)m_object;
            sendCommand.insertQueueData(commandList.setUtc(utcDate));
        } else if(cmd == FBKBikeComputerCmd.BikeComputerCmdGetFitList){
            // The list request takes no argument, so m_object is ignored.
            sendCommand.insertQueueData(commandList.getFitNameList());
        } else if(cmd == FBKBikeComputerCmd.BikeComputerCmdGetFitFile){
            // The fetch and delete commands expect the fit file name as a String in m_object.
            String fitName = (String)m_object;
            sendCommand.insertQueueData(commandList.getFitFile(fitName));
        } else if(cmd == FBKBikeComputerCmd.BikeComputerCmdDeleteFit){
            String fitName = (String)m_object;
            // The three delete commands differ only in the mode they pass: 1 for DeleteFit, 2 for
            // DeleteFitHis and 3 for DeleteFitAll.
            sendCommand.insertQueueData(commandList.deleteFitFile(fitName, 1));
        } else if(cmd == FBKBikeComputerCmd.BikeComputerCmdDeleteFitHis){
            String fitName = (String)m_object;
            sendCommand.insertQueueData(commandList.deleteFitFile(fitName, 2));
        } else if(cmd == FBKBikeComputerCmd.BikeComputerCmdDeleteFitAll){
            String fitName = (String)m_object;
            // DeleteFitAll still passes the given file name along with mode 3.
            sendCommand.insertQueueData(commandList.deleteFitFile(fitName, 3));
        }else if(cmd == FBKBikeComputerCmd.BikeComputerCmdSetZone){
            // m_object must be an Integer zone number.
            Integer zoneNumber = (Integer)m_object;
            sendCommand.insertQueueData(commandList.setFitTimeZone(zoneNumber));
        }
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        super.receiveBleData(characteristic);
        // Only the common notify characteristic is handled here; battery and version values come
        // from the base class.
        if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_NOTIFY))) {
            analytical.receiveBleData(characteristic.getValue());
        }
    }

    @Override
    public void bleErrorReconnect() {
        super.bleErrorReconnect();
        // After the empty base method, the link error is passed on to the parser.
        analytical.receiveBleError();
    }
}
