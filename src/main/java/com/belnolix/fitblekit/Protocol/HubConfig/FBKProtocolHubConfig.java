/*
 * Protocol handler for configuring a hub over BLE. Caller commands arrive as enum ordinals,
 * FBKCommandList turns them into frames, and FBKSendCommand queues them; its write callback passes
 * the bytes to the base callback. Notifications from the common notify characteristic go to
 * FBKAnalytical. Its result callback answers device-version, send-success and ACK results here and
 * forwards records, sync status and all other results upward. The three helpers are created once
 * per instance and shared by both paths.
 */
package com.belnolix.fitblekit.Protocol.HubConfig;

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
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubSocket;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaWiFiSTA;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class FBKProtocolHubConfig extends FBKProtocolBase {
    //协议命令
    public FBKCommandList commandList;
    //命令发送
    public FBKSendCommand sendCommand;
    //蓝牙数据解析
    public FBKAnalytical analytical;

    /**
     * The two callback fields are initialised before this body runs, so sendCommand and analytical
     * get non-null callbacks.
     */
    public FBKProtocolHubConfig(FBKProtocolBaseCallBack protocolBaseCallBack) {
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
        // The base class sees every command before the hub-specific dispatch.
        super.receiveApiCmd(cmd, object);

        // An out-of-range cmd throws ArrayIndexOutOfBoundsException. Each branch casts object to
        // its expected type and throws ClassCastException on a mismatch.
        FBKHubConfigCmd apiCmd = FBKHubConfigCmd.values()[cmd];

        if (apiCmd == FBKHubConfigCmd.HubConfigCmdLogin){

            String password = (String) object;
            byte[] resultData = commandList.hubLogin(password);
            sendCommand.insertQueueData(resultData);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdGetPassword){

            // The true flag selects the read form of the same builder the set branch uses, called
            // here with an empty password and type 1.
            byte[] result = commandList.hubPassword("",1,true);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdSetPassword){
            Map<String, Object> paraMap = (Map<String, Object>) object;
            String newPassword = (String) paraMap.get("password");
            // Unboxing a missing or null "type" entry throws NullPointerException.
            int type = (int) paraMap.get("type");
            byte[] result = commandList.hubPassword(newPassword,type,false);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdGetWifiMode){
            // Read form: true flag, with mode 1 passed.
            byte[] result = commandList.hubWifiMode(1,true);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdSetWifiMode){
            int wifiMode = (int) object;
            byte[] result = commandList.hubWifiMode(wifiMode,false);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdGetWifiSTA){

            // hubWifiSTA takes a parameter object even when reading, so a new empty one is passed.
            FBKParaWiFiSTA DataInfo = new FBKParaWiFiSTA();
            byte[] result = commandList.hubWifiSTA(DataInfo,true);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdSetWifiSTA){

            FBKParaWiFiSTA setInfo = (FBKParaWiFiSTA) object;
            byte[] result = commandList.hubWifiSTA(setInfo,false);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdGetWifiSocket){

            // As for STA, a new empty socket object accompanies the read.
            FBKParaHubSocket DataInfo = new FBKParaHubSocket();
            byte[] result = commandList.hubSocketInfo(DataInfo,true);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdSetWifiSocket){

            FBKParaHubSocket setInfo = (FBKParaHubSocket) object;
            byte[] result = commandList.hubSocketInfo(setInfo,false);
            sendCommand.insertQueueData(result);
        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdGetNetWorkMode){

            // Read form: true flag, with mode 1 passed.
            byte[] result = commandList.hubNetworkMode(1,true);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdSetNetWorkMode){

            int networkMode = (int) object;
            byte[] result = commandList.hubNetworkMode(networkMode,false);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdGetRemark){

            // Read form: true flag, with an empty remark passed.
            byte[] result = commandList.hubRemark("",true);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdSetRemark){

            String remark = (String) object;
            byte[] result = commandList.hubRemark(remark,false);
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdGetIpKey){

            byte[] result = commandList.getHubIpKey();
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdScanWifi){

            byte[] result = commandList.hubScanWifi();
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdRestart){

            byte[] result = commandList.hubRestart();
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdReset){

            byte[] result = commandList.hubReset();
            sendCommand.insertQueueData(result);

        }else if (apiCmd == FBKHubConfigCmd.HubConfigCmdGetWifiStatus){

            byte[] result = commandList.getHubWifiStatus();
            sendCommand.insertQueueData(result);
        }
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        super.receiveBleData(characteristic);
        // Only notify-characteristic values reach the parser; other characteristics get only the
        // base handling.
        if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_NOTIFY))) {
            byte[]  bles = characteristic.getValue();
            analytical.receiveBleData(bles);
        }
    }

    /**
     * 发送蓝牙数据回调
     */
    public FBKSendCmdCallBack sendCmdCallBack = new FBKSendCmdCallBack() {
        @Override
        public void writeBleData(byte[] bleData, FBKSendCommand sendCommand) {
            // Frames leave through the base callback, tagged with this protocol instance as their
            // source.
            m_protocolBaseCallBack.writeBleData(bleData,FBKProtocolHubConfig.this);
        }
    };

    /**
     * 蓝牙数据解析结果回调
     */
    public FBKAnalyticalCallBack analyticalCallBack = new FBKAnalyticalCallBack() {

        @Override
        public void bleAnalyticalData(Object data, FBKResultType type, FBKAnalytical analytical) {

            if (type == FBKResultType.ResultDeviceVersion){

                // Set before setUtc builds the time frame, so any use of it there sees 1.
                commandList.protocolVersion = 0x01;

                long currentTimeMillis = System.currentTimeMillis();
                Date date = new Date(currentTimeMillis);
                // The hub has no set-time API command (its command 0 is login), so the time frame
                // is queued directly.
                sendCommand.insertQueueData(commandList.setUtc(date));

            }else if(type == FBKResultType.ResultSendSuseed){
                // data is an Integer send id, handed back to the queue.
                int sendId = (int) data;
                sendCommand.sendCmdSuseed(sendId);

            }else if (type == FBKResultType.ResultAck) {
                int commandTag = (int) data;
                // ACK frames bypass insertQueueData and go out through sendAckCommand.
                byte[] result = commandList.getAckCmd(commandTag);
                sendCommand.sendAckCommand(result);

            } else if (type == FBKResultType.ResultRecordData) {
                //历史数据结果
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver, FBKProtocolHubConfig.this);
                // BleSyncOver is reported before the record data itself is forwarded.
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolHubConfig.this);

            } else if (type == FBKResultType.ResultSyncing){

                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing, FBKProtocolHubConfig.this);
            }else {
                // Every other result is forwarded with its FBKResultType ordinal as the int type
                // code.
                m_protocolBaseCallBack.analyticalBleData(data, type.ordinal(), FBKProtocolHubConfig.this);
            }
        }
    };
}
