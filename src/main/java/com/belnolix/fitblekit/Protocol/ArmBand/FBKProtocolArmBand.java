/*
 * Turns arm band API calls into queued device commands and routes incoming notifications back to
 * the owner. receiveApiCmd builds each command with commandList and queues it on sendCommand,
 * whose writes go out through sendCmdCallBack to the shared m_protocolBaseCallBack. Common notify
 * bytes go to analytical, and its results return through analyticalCallBack to drive acks, sync
 * status and data delivery. Heart-rate notifications are parsed here into a map of strings.
 */
package com.belnolix.fitblekit.Protocol.ArmBand;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// 臂带
public class FBKProtocolArmBand extends FBKProtocolBase {

    /**
     * Parser for common notify bytes; it reports to analyticalCallBack and is told of link errors
     * in bleErrorReconnect.
     */
    public FBKAnalytical analytical;
    /**
     * Builds the byte arrays for commands and acks; its protocolVersion becomes 1 once the device
     * version is reported.
     */
    public FBKCommandList commandList;
    /**
     * Queue for commands built by commandList; its writes reach the device through
     * sendCmdCallBack.
     */
    public FBKSendCommand sendCommand;



    /**
     * The owner callback is stored first because both inner callbacks read m_protocolBaseCallBack
     * each time they fire.
     */
    public FBKProtocolArmBand(FBKProtocolBaseCallBack protocolBaseCallBack){
        m_protocolBaseCallBack = protocolBaseCallBack;
        commandList = new FBKCommandList();
        // sendCmdCallBack and analyticalCallBack are field initializers, which run before this
        // constructor body, so they are already set when handed to FBKSendCommand and
        // FBKAnalytical.
        sendCommand = new FBKSendCommand(sendCmdCallBack);
        analytical = new FBKAnalytical(analyticalCallBack);
    }

    //FBKSendCmdCallBack start
    public FBKSendCmdCallBack sendCmdCallBack = new FBKSendCmdCallBack() {
        @Override
        public void writeBleData(byte[] writeData, FBKSendCommand command) {
            // Forwards outgoing bytes to the owner, passing this protocol instance as the sender.
            m_protocolBaseCallBack.writeBleData(writeData, FBKProtocolArmBand.this);
        }
    };
    //FBKSendCmdCallBack end

    //FBKAnalyticalCallBack start
    public FBKAnalyticalCallBack analyticalCallBack = new FBKAnalyticalCallBack() {
        @Override
        public void bleAnalyticalData(Object m_object, FBKResultType type, FBKAnalytical m_Analytical) {
            // Once the device version is known, commandList switches to protocol version 1, and
            // the current date is run back through receiveApiCmd so the resulting command is
            // queued like an API call.
            if (type == FBKResultType.ResultDeviceVersion) {
                commandList.protocolVersion = 1;
                receiveApiCmd(FBKNewTrackerCmd.NTrackerCmdSetTime.ordinal(), new Date(System.currentTimeMillis()));
            } else if (type == FBKResultType.ResultSendSuseed) {
                // The parser must hand an Integer here, or the cast fails.
                int number = (int) m_object;
                sendCommand.sendCmdSuseed(number);
            } else if (type == FBKResultType.ResultAck) {
                int number = (int) m_object;
                // Builds the ack for the reported number and sends it through sendAckCommand
                // rather than the command queue.
                sendCommand.sendAckCommand(commandList.getAckCmd(number));
            } else if (type == FBKResultType.ResultRecordData) {
                // Sync status goes out before the record data, so the owner sees the sync end
                // before it receives the records.
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver, FBKProtocolArmBand.this);
                m_protocolBaseCallBack.analyticalBleData(m_object, type.ordinal(), FBKProtocolArmBand.this);
            } else if (type == FBKResultType.ResultSyncing) {
                // Only the status is reported; the owner gets no data with a ResultSyncing result.
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing, FBKProtocolArmBand.this);
            } else {
                // Every other result type passes through unchanged, identified by its ordinal.
                m_protocolBaseCallBack.analyticalBleData(m_object, type.ordinal(), FBKProtocolArmBand.this);
            }
        }
    };
    //FBKAnalyticalCallBack end

    @Override
    public void receiveApiCmd(int cmdIndex, Object m_object) {
        super.receiveApiCmd(cmdIndex, m_object);
        // cmdIndex is a FBKArmBandCmd ordinal; a value outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        FBKArmBandCmd cmd = FBKArmBandCmd.values()[cmdIndex];

        if (cmd == FBKArmBandCmd.ArmBandCmdSetTime) {
            // m_object must be a Date for this command.
            Date utcDate = (Date)m_object;
            sendCommand.insertQueueData(commandList.setUtc(utcDate));
        }else if(cmd == FBKArmBandCmd.ArmBandCmdOpenRealTImeSteps) {
            // m_object must be a Boolean; null fails on unboxing.
            boolean isOpen = (boolean)m_object;
            sendCommand.insertQueueData(commandList.openRealTimeSteps(isOpen));
        }else if(cmd == FBKArmBandCmd.ArmBandCmdGetDeviceSupport){
            // This command and the three below ignore m_object.
            sendCommand.insertQueueData(commandList.getDeviceSupport());
        }else if(cmd == FBKArmBandCmd.ArmBandCmdGetTotalRecord){
            sendCommand.insertQueueData(commandList.getTotalRecord());
        }else if(cmd == FBKArmBandCmd.ArmBandCmdGetStepRecord){
            sendCommand.insertQueueData(commandList.getStepRecord());
        }else if(cmd == FBKArmBandCmd.ArmBandCmdGetHRRecord){
            sendCommand.insertQueueData(commandList.getHeartRateRecord());
        }
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        // The base class first handles the battery and version characteristics.
        super.receiveBleData(characteristic);

        // Common notify bytes are handed to analytical without any parsing here.
        if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_NOTIFY))) {
            analytical.receiveBleData(characteristic.getValue());
        } else if(characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_HEARTRATE_NOTIFY))) {
            Map tempData = new HashMap();
            byte[] valueByte = characteristic.getValue();
            // Byte 0 is kept as dataLength and byte 1 as heartRate, both read unsigned as 0 to
            // 255; the value needs at least two bytes.
            int dataLen = valueByte[0] & 0xff;
            int heartRate = valueByte[1] & 0xff;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // timeStamps is whole seconds since the epoch and createTime is local wall-clock time,
            // both taken when the notification arrives.
            String m_timeStamps = String.valueOf(System.currentTimeMillis() / 1000);
            String m_createTime = dateFormat.format(new Date());

            List<String> intervals = new ArrayList<String>();

            // Intervals are read only when the length is even and above 2; an odd length yields no
            // intervals at all.
            if(valueByte.length > 2 && valueByte.length % 2 == 0){
                for(int i=2;i<valueByte.length;i++){
                    // Pairs start at even indexes, so for an even length i + 1 stays in range;
                    // each pair is big-endian, e.g. bytes 0x03 0x20 give 3 * 256 + 32 = 800.
                    if(i % 2 == 0) {
                        int interval = ((valueByte[i] & 0xff) << 8) + (valueByte[i + 1] & 0xff);
                        intervals.add(String.valueOf(interval));
                    }
                }
            }

            // The interval key is present only when at least one pair was read.
            if(intervals.size() > 0)tempData.put("interval", intervals);

            tempData.put("timeStamps", m_timeStamps);
            tempData.put("createTime", m_createTime);
            tempData.put("dataLength", String.valueOf(dataLen));
            tempData.put("heartRate", String.valueOf(heartRate));

            // Reported as ResultRealTimeHR by ordinal; every value is a String, and interval is a
            // list of Strings.
            m_protocolBaseCallBack.analyticalBleData(tempData, FBKResultType.ResultRealTimeHR.ordinal(), this);
        }
    }

    @Override
    public void bleErrorReconnect() {
        super.bleErrorReconnect();
        // The base method is empty, so this call is what informs the parser of the error.
        analytical.receiveBleError();
    }
}
