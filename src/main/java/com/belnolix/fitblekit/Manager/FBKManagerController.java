/*
 * Joins one Bluetooth link controller to one device-type-specific protocol object. The caller sets
 * the device type, which builds the protocol, and then connects; protocol stays null until
 * setDeviceType is called. Link status from bleController comes through controllerCallback. It
 * recomputes connected, turns on notifications for that type once connected, and passes the status
 * to the app callback. Incoming characteristic data goes to the protocol. Protocol output comes
 * back through protocolCallback, which either writes to a characteristic chosen by FBKBleUuids or
 * passes parsed results and status to the app.
 */
package com.belnolix.fitblekit.Manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import com.belnolix.fitblekit.Ble.FBKBleController.FBKBleController;
import com.belnolix.fitblekit.Ble.FBKBleController.FBKBleControllerCallBack;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.ArmBand.FBKProtocolArmBand;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.BikeComputer.FBKProtocolBikeComputer;
import com.belnolix.fitblekit.Protocol.Boxing.FBKProtocolBoxing;
import com.belnolix.fitblekit.Protocol.Cadence.FBKProtocolCadence;
import com.belnolix.fitblekit.Protocol.HubConfig.FBKProtocolHubConfig;
import com.belnolix.fitblekit.Protocol.KettleBell.FBKProtocolKettleBell;
import com.belnolix.fitblekit.Protocol.NewScale.FBKProtocolNewScale;
import com.belnolix.fitblekit.Protocol.NewTracker.FBKProtocolNewTracker;
import com.belnolix.fitblekit.Protocol.OldTracker.FBKProtocolOldTracker;
import com.belnolix.fitblekit.Protocol.Skipping.FBKProtocolSkipping;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

public class FBKManagerController {

    public FBKProtocolBase protocol;
    public FBKBleController bleController;

    public FBKBleDeviceType deviceType;
    /**
     * Boxed, and unboxed by each if check. Only controllerCallback.bleConnectStatus changes it.
     */
    public Boolean connected =  false;

    public FBKManagerControllerCallBack callback;

    /**
     * Field initializers run before the constructor body, so controllerCallback is already built
     * when it is handed to FBKBleController.
     */
    public FBKManagerController(Context context, FBKManagerControllerCallBack callBack) {
        bleController = new FBKBleController(context, controllerCallback);
        callback = callBack;
    }

    public void connecBluetooth(BluetoothDevice device){
        bleController.connecBluetooth(device);
    }

    public void connecBluetooth(String macAddress){
        bleController.connecBluetooth(macAddress);
    }

    public void disconnectBle(){
        bleController.disconnectBle();
    }

    /**
     * True only for BleConnected, Blesynchronizing and BleSyncOver. Connecting, reconnecting and
     * every other status count as disconnected.
     */
    public final boolean isConnectedStatus(FBKBleDeviceStatus status){
        boolean isConnected = false;
        if(status == FBKBleDeviceStatus.BleConnected || status == FBKBleDeviceStatus.Blesynchronizing ||
                status == FBKBleDeviceStatus.BleSyncOver){
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * When disconnected, the read is not attempted and the app gets an error instead.
     */
    public void readCharacteristicValue(String uuidString){
        if(connected){
            bleController.readCharacteristicValue(uuidString);
        }else {
            callback.bleConnectError("Bluetooth is disconnected", this);
        }
    }

    /**
     * Old trackers skip the connection check, so their commands reach the protocol even when
     * disconnected. Either path needs setDeviceType to have been called first, or protocol is
     * null.
     */
    public void receiveApiCmd(int command, Object value) {
        if(connected){
            protocol.receiveApiCmd(command,value);
        }else {
            if(deviceType == FBKBleDeviceType.BleOldTracker){
                protocol.receiveApiCmd(command,value);
            }else {
                callback.bleConnectError("Bluetooth is disconnected", this);
            }
        }
    }

    public void registerBleListenerReceiver() {
        bleController.registerBleListenerReceiver();
    }
    public void setCharacteristicNotification(String uuidString, boolean enabled){
        if(connected){
            bleController.setCharacteristicNotification(uuidString, enabled);
        } else {
            callback.bleConnectError("Bluetooth is disconnected", this);
        }
    }

    /**
     * Rebuilds the protocol on every call. Heart-rate devices also use the old-tracker protocol.
     * BleOldScale and BleRosary match no branch, so protocol keeps its previous value, or null if
     * none was set.
     */
    public void setDeviceType(FBKBleDeviceType deviceType) {

        this.deviceType = deviceType;
        if(deviceType == FBKBleDeviceType.BleNewTracker){
            protocol =  new FBKProtocolNewTracker(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleNewScale){
            protocol =  new FBKProtocolNewScale(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleBikeComputer){
            protocol =  new FBKProtocolBikeComputer(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleArmBand){
            protocol =  new FBKProtocolArmBand(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleKettleBell){
            protocol =  new FBKProtocolKettleBell(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleHubConfig){
            protocol =  new FBKProtocolHubConfig(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleBoxing){
            protocol =  new FBKProtocolBoxing(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleCadence){
            protocol =  new FBKProtocolCadence(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleSkipping){
            protocol =  new FBKProtocolSkipping(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleOldTracker){
            protocol =  new FBKProtocolOldTracker(protocolCallback);

        }else if (deviceType == FBKBleDeviceType.BleHeartRate){
            protocol =  new FBKProtocolOldTracker(protocolCallback);
        }
    }

    public void unregisterBleListenerReceiver() {
        bleController.unregisterBleListenerReceiver();
    }

    /**
     * This app-facing write is guarded by the connection check. Writes the protocol asks for
     * through protocolCallback are not.
     */
    public void writeToBle(String uuidString, byte[] bleData){
        if(connected){
            bleController.writeToBle(uuidString, bleData);
        }else {
            callback.bleConnectError("Bluetooth is disconnected", this);
        }
    }

    public FBKProtocolBaseCallBack protocolCallback = new FBKProtocolBaseCallBack() {
        @Override
        public void writeBleData(byte[] writeData, FBKProtocolBase fbkProtocolBase) {
            Log.e("FBKManagerController", "FBKProtocolBaseCallBack---"+"---"+ FBKSpliceBle.bytesToHexString(writeData));
            FBKBleUuids bleUuids = new FBKBleUuids();
            // The UUID is looked up again on each write from the current deviceType. For example,
            // BleSkipping writes to UUID_SKIPPING_WRITE, while BleNewScale writes to
            // UUID_COMMON_WRITE.
            String uuidString = bleUuids.chooseDeviceUuid(deviceType,true);
            bleController.writeToBle(uuidString, writeData);
        }

        @Override
        public void writeCmdData(byte[] writeData, String uuidString, FBKProtocolBase fbkProtocolBase) {
            // Lets the protocol name the target characteristic itself instead of using the
            // per-type default.
            bleController.writeToBle(uuidString, writeData);
        }

        @Override
        public void synchronizationStatus(FBKBleDeviceStatus status, FBKProtocolBase fbkProtocolBase) {
            // Statuses reported by the protocol, such as sync progress, reach the app but do not
            // change connected.
            callback.bleConnectStatus(status, FBKManagerController.this);
        }

        @Override
        public void analyticalBleData(Object result, int command, FBKProtocolBase fbkProtocolBase) {
            callback.bleConnectResult(result, command, FBKManagerController.this);
        }

        @Override
        public void setCharacteristicNotification(String uuidString, boolean enabled, FBKProtocolBase fbkProtocolBase) {
            bleController.setCharacteristicNotification(uuidString,enabled);
        }
    };

    public FBKBleControllerCallBack controllerCallback = new FBKBleControllerCallBack() {
        @Override
        public void bleConnectStatus(FBKBleDeviceStatus status, FBKBleController controller) {
            // connected is updated before any notification setup or forwarding, so the app
            // callback already sees the new value.
            connected = isConnectedStatus(status);
            if(status == FBKBleDeviceStatus.BleConnected){
                Log.e("FBKManagerController","bleConnectStatus---"+"---"+FBKBleDeviceStatus.BleConnected.name());
                // Enables the notify characteristics each type listens on. Old trackers need
                // three. Heart-rate devices need FC20 plus the heart-rate characteristic. Any
                // other type gets the common notify and heart-rate characteristics.
                if(deviceType == FBKBleDeviceType.BleCadence){
                    bleController.setCharacteristicNotification(FBKBleUuids.UUID_CADENCE_NOTIFY, true);

                }else if(deviceType == FBKBleDeviceType.BleSkipping){
                    bleController.setCharacteristicNotification(FBKBleUuids.UUID_SKIPPING_NOTIFY, true);

                }else if(deviceType == FBKBleDeviceType.BleOldTracker){
                    bleController.setCharacteristicNotification(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, true);
                    bleController.setCharacteristicNotification(FBKBleUuids.UUID_OLDBAND_NOTIFYFC22, true);
                    bleController.setCharacteristicNotification(FBKBleUuids.UUID_OLDBAND_NOTIFYFD17, true);

                }else if(deviceType == FBKBleDeviceType.BleHeartRate){
                    bleController.setCharacteristicNotification(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, true);
                    bleController.setCharacteristicNotification(FBKBleUuids.UUID_HEARTRATE_NOTIFY, true);

                }else {
                    bleController.setCharacteristicNotification(FBKBleUuids.UUID_COMMON_NOTIFY, true);
                    bleController.setCharacteristicNotification(FBKBleUuids.UUID_HEARTRATE_NOTIFY, true);
                }
            }
            callback.bleConnectStatus(status, FBKManagerController.this);
        }

        @Override
        public void bleConnectResult(BluetoothGattCharacteristic characteristic, FBKBleController controller) {
            // Requires protocol to be set, so setDeviceType must come before any data arrives.
            protocol.receiveBleData(characteristic);
        }

        @Override
        public void bleConnectError(String error, FBKBleController controller) {
            // The protocol is told about the error before the app is.
            protocol.bleErrorReconnect();
            callback.bleConnectError(error, FBKManagerController.this);
        }

        // Write results are ignored.
        @Override
        public void bleWriteDataResult(boolean res, FBKBleController controller) {

        }
    };
}
