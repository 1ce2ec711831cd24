/*
 * Base for device protocols: it holds the owner callback and reports battery level and version
 * strings from the common characteristics. Commands and link errors are left to subclasses.
 */
package com.belnolix.fitblekit.Protocol.Base;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;

import java.util.UUID;

public class FBKProtocolBase {
    /**
     * Owner callback; subclass constructors assign it, and it must be set before receiveBleData
     * runs.
     */
    public FBKProtocolBaseCallBack m_protocolBaseCallBack;
    /**
     * Empty hook; subclasses call super and then dispatch on their own command enums.
     */
    public void receiveApiCmd(int cmdIndex, Object m_object){

    };
    public void receiveBleData(BluetoothGattCharacteristic characteristic){
        if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_POWER))) {
            // Battery level is the first byte read unsigned, so it ranges from 0 to 255.
            int batteryPercentage = characteristic.getValue()[0] & 0xFF;
            m_protocolBaseCallBack.analyticalBleData(batteryPercentage, FBKResultType.ResultPower.ordinal(), this);
        } else if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_FIRMVERSION))) {
            // Version bytes are decoded with the platform default charset; the same holds for the
            // hardware and software versions below.
            String m_firmVersion = new String(characteristic.getValue());
            m_protocolBaseCallBack.analyticalBleData(m_firmVersion, FBKResultType.ResultFirmVersion.ordinal(), this);
        } else if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_HARDVERSION))) {
            String m_firmVersion = new String(characteristic.getValue());
            m_protocolBaseCallBack.analyticalBleData(m_firmVersion, FBKResultType.ResultHardVersion.ordinal(), this);
        } else if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_SOFTVERSION))) {
            String m_firmVersion = new String(characteristic.getValue());
            m_protocolBaseCallBack.analyticalBleData(m_firmVersion, FBKResultType.ResultSoftVersion.ordinal(), this);
        }
    };

    /**
     * Empty hook that subclasses override to pass link errors to their parsers.
     */
    public void bleErrorReconnect() {
    };
}
