/*
 * Stores the full 128-bit UUID strings of the GATT characteristics used by the supported device
 * kinds. chooseDeviceUuid maps a device type and a direction to the write or notify characteristic
 * string. The constants are public static but not final, so any code can reassign them, and
 * chooseDeviceUuid returns whatever value they hold at call time.
 */
package com.belnolix.fitblekit.Ble.FBKBleDevice;

public class FBKBleUuids {

    public static String UUID_COMMON_NAME = "00002a00-0000-1000-8000-00805f9b34fb";
    public static String UUID_COMMON_POWER = "00002a19-0000-1000-8000-00805f9b34fb";
    public static String UUID_COMMON_HARDVERSION = "00002a27-0000-1000-8000-00805f9b34fb";
    public static String UUID_COMMON_FIRMVERSION = "00002a26-0000-1000-8000-00805f9b34fb";
    public static String UUID_COMMON_SOFTVERSION = "00002a28-0000-1000-8000-00805f9b34fb";

    public static String UUID_COMMON_WRITE = "0000fd1a-0000-1000-8000-00805f9b34fb";
    public static String UUID_COMMON_NOTIFY = "0000fd19-0000-1000-8000-00805f9b34fb";

    public static String UUID_COMMON_OTAWRITE16 = "0000fd0a-0000-1000-8000-00805f9b34fb";
    public static String UUID_COMMON_OTAWRITE128 = "8fc3fd0a-f21d-11e3-976c-0002a5d5c51b";

    public static String UUID_OLDSCALE_WRITE = "0000fc23-0000-1000-8000-00805f9b34fb";
    public static String UUID_OLDSCALE_NOTIFY = "0000fc22-0000-1000-8000-00805f9b34fb";
    public static String UUID_HEARTRATE_NOTIFY = "00002a37-0000-1000-8000-00805f9b34fb";

    public static String UUID_CADENCE_WRITE = "00002a55-0000-1000-8000-00805f9b34fb";
    public static String UUID_CADENCE_NOTIFY = "00002a5b-0000-1000-8000-00805f9b34fb";
    public static String UUID_SKIPPING_NOTIFY = "8fc3fc25-f21d-11e3-976c-0002a5d5c51b";
    public static String UUID_SKIPPING_WRITE = "8fc3fc26-f21d-11e3-976c-0002a5d5c51b";
    public static String UUID_ROSARY_WRITE = "0000fd1c-0000-1000-8000-00805f9b34fb";
    public static String UUID_ROSARY_NOTIFY = "0000fd1b-0000-1000-8000-00805f9b34fb";

    /**
     * Has the same string value as UUID_OLDSCALE_NOTIFY, so enabling either one targets the same
     * characteristic.
     */
    public static String UUID_OLDBAND_NOTIFYFC22 = "0000fc22-0000-1000-8000-00805f9b34fb";
    public static String UUID_OLDBAND_WRITE = "0000fc21-0000-1000-8000-00805f9b34fb";
    public static String UUID_OLDBAND_NOTIFYFD17 = "0000fd17-0000-1000-8000-00805f9b34fb";
    public static String UUID_OLDBAND_NOTIFYFC20 = "0000fc20-0000-1000-8000-00805f9b34fb";

    /**
     * Picks the write UUID when isWrite is true and the notify UUID otherwise. Only six types have
     * their own case. Heart-rate devices share the old tracker's write characteristic but use the
     * heart-rate notify characteristic. Every other type falls through to the common pair; for
     * example, BleNewScale with isWrite true gives UUID_COMMON_WRITE. A null deviceType throws
     * NullPointerException, because switching on a null enum does. The method reads no instance
     * state, yet it still needs an instance to be called.
     */
    public String chooseDeviceUuid(FBKBleDeviceType deviceType, boolean isWrite){
        switch (deviceType){

            case BleOldTracker:
                return isWrite ? UUID_OLDBAND_WRITE : UUID_OLDBAND_NOTIFYFC20;

            case BleHeartRate:
                return isWrite ? UUID_OLDBAND_WRITE : UUID_HEARTRATE_NOTIFY;

            case BleOldScale:
                return isWrite ? UUID_OLDSCALE_WRITE : UUID_OLDSCALE_NOTIFY;

            case BleSkipping:
                return isWrite ? UUID_SKIPPING_WRITE : UUID_SKIPPING_NOTIFY;

            case BleCadence:
                return isWrite ? UUID_CADENCE_WRITE : UUID_CADENCE_NOTIFY;

            case BleRosary:
                return isWrite ? UUID_ROSARY_WRITE : UUID_ROSARY_NOTIFY;
        }
        return isWrite ? UUID_COMMON_WRITE : UUID_COMMON_NOTIFY;
    }
}
