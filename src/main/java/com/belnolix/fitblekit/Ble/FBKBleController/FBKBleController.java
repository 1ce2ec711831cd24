/*
 * Keeps at most one BluetoothGatt and turns its callbacks into FBKBleControllerCallBack calls.
 * Reads, writes and notification switches become Runnables in gattQueue. addGattTask starts one
 * only when gattBusy is false, and gattTaskDone starts the next one; it is called from each GATT
 * completion callback, or at once when the stack refuses a request. closeGatt empties the queue
 * and nulls bluetoothGatt, so queued work for a dropped link is lost and that link's later
 * callbacks fail the identity checks.
 */
package com.belnolix.fitblekit.Ble.FBKBleController;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

import java.util.LinkedList;
import java.util.UUID;

/**
 * The GATT side of one connection. Connects, discovers services (BleConnected once they are
 * known), then runs reads, writes and notification switches one at a time, since a GATT client
 * takes one request until its callback. Notifications and read values go to callback whole.
 */
public class FBKBleController {

    /**
     * The standard Client Characteristic Configuration descriptor; writing it tells the peer to
     * start or stop sending notifications.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public Context context;
    public FBKBleControllerCallBack callback;
    public BluetoothGatt bluetoothGatt;
    /**
     * Pending GATT operations, run in insertion order and guarded by this object's monitor through
     * the synchronized methods.
     */
    public LinkedList<Runnable> gattQueue = new LinkedList<>();
    /**
     * True from the start of a task until gattTaskDone; while it is true, addGattTask only queues.
     */
    public boolean gattBusy = false;
    /**
     * Lets unregisterBleListenerReceiver skip the call when nothing is registered, since Context
     * throws IllegalArgumentException for an unknown receiver.
     */
    public boolean receiverRegistered = false;

    public FBKBleController(Context context, FBKBleControllerCallBack callBack) {
        this.context = context;
        this.callback = callBack;
    }

    public void connecBluetooth(BluetoothDevice device) {
        // The old link is closed first and its queued tasks are dropped. Once bluetoothGatt
        // changes, its callbacks no longer match.
        closeGatt();
        callback.bleConnectStatus(FBKBleDeviceStatus.BleConnecting, this);
        // autoConnect false asks for a direct connection, and TRANSPORT_LE forces LE on dual-mode
        // devices; the outcome arrives in onConnectionStateChange.
        bluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void connecBluetooth(String macAddress) {
        // getRemoteDevice throws IllegalArgumentException for an address not in the
        // XX:XX:XX:XX:XX:XX form.
        connecBluetooth(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress));
    }

    /**
     * Nothing happens when no connection was made.
     */
    public void disconnectBle() {
        if (bluetoothGatt == null) {
            return;
        }
        callback.bleConnectStatus(FBKBleDeviceStatus.BleDisconnecting, this);
        // closeGatt nulls bluetoothGatt before the system reports the disconnect, so that report
        // fails the identity check. BleDisconnected is then sent once, from the next line, not
        // twice.
        closeGatt();
        callback.bleConnectStatus(FBKBleDeviceStatus.BleDisconnected, this);
    }

    public void readCharacteristicValue(String uuidString) {
        // The lookup runs at call time, so with no connection, or before discovery, the read is
        // dropped without any report.
        final BluetoothGattCharacteristic characteristic = findCharacteristic(uuidString);
        if (characteristic == null) {
            return;
        }
        addGattTask(new Runnable() {
            @Override
            public void run() {
                // readCharacteristic returns false when the stack refuses the request; no
                // onCharacteristicRead follows then, so the task has to end here or the queue
                // would stall.
                if (!bluetoothGatt.readCharacteristic(characteristic)) {
                    gattTaskDone();
                }
            }
        });
    }

    /**
     * Switches the notification locally and in the peer's client configuration descriptor. A
     * characteristic the device lacks is skipped.
     */
    public void setCharacteristicNotification(String uuidString, final boolean enabled) {
        final BluetoothGattCharacteristic characteristic = findCharacteristic(uuidString);
        if (characteristic == null) {
            return;
        }
        addGattTask(new Runnable() {
            @Override
            public void run() {
                // This only enables local delivery; the peer sends nothing until its descriptor is
                // written below.
                bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                // Without the descriptor only the local switch applies, and the queue is freed at
                // once.
                if (descriptor == null) {
                    gattTaskDone();
                    return;
                }
                descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                // On success the task ends in onDescriptorWrite instead.
                if (!bluetoothGatt.writeDescriptor(descriptor)) {
                    gattTaskDone();
                }
            }
        });
    }

    public void writeToBle(String uuidString, final byte[] bleData) {
        final BluetoothGattCharacteristic characteristic = findCharacteristic(uuidString);
        if (characteristic == null) {
            // Unlike reads and notification switches, a missing characteristic is reported as a
            // failed write.
            callback.bleWriteDataResult(false, this);
            return;
        }
        addGattTask(new Runnable() {
            @Override
            public void run() {
                // The bytes are set when the task runs, not when it is queued, so two queued
                // writes to one characteristic each send their own data.
                characteristic.setValue(bleData);
                if (!bluetoothGatt.writeCharacteristic(characteristic)) {
                    // A refused write gets no onCharacteristicWrite, so the failure is reported
                    // and the queue freed here.
                    callback.bleWriteDataResult(false, FBKBleController.this);
                    gattTaskDone();
                }
            }
        });
    }

    public void registerBleListenerReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
        }
    }

    public void unregisterBleListenerReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Services are searched in getServices order and the first match wins, so a UUID present in
     * two services resolves to the first. The list is empty before discovery, which gives null.
     * UUID.fromString throws IllegalArgumentException on a malformed string.
     */
    public final BluetoothGattCharacteristic findCharacteristic(String uuidString) {
        if (bluetoothGatt == null) {
            return null;
        }
        UUID uuid = UUID.fromString(uuidString);
        for (BluetoothGattService service : bluetoothGatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        Log.e("FBKBleController", "no characteristic " + uuidString);
        return null;
    }

    /**
     * Synchronized with gattTaskDone and closeGatt, so a task never starts twice; the task runs
     * while the lock is held.
     */
    public final synchronized void addGattTask(Runnable task) {
        gattQueue.add(task);
        if (!gattBusy) {
            runNextTask();
        }
    }

    public final synchronized void gattTaskDone() {
        gattBusy = false;
        runNextTask();
    }

    /**
     * A task polled while there is no gatt is dropped instead of run, and gattBusy stays false, so
     * the queue cannot block on it.
     */
    private void runNextTask() {
        Runnable task = gattQueue.poll();
        if (task != null && bluetoothGatt != null) {
            gattBusy = true;
            task.run();
        }
    }

    /**
     * Reset before the gatt is nulled. disconnect then close releases the client, and close also
     * unregisters gattCallback from that gatt.
     */
    private synchronized void closeGatt() {
        gattQueue.clear();
        gattBusy = false;
        if (bluetoothGatt != null) {
            BluetoothGatt gatt = bluetoothGatt;
            bluetoothGatt = null;
            gatt.disconnect();
            gatt.close();
        }
    }

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Callbacks of a connection already closed here are ignored.
            if (gatt != bluetoothGatt) {
                return;
            }
            // A failing status is treated as a lost link, whatever newState says. For example,
            // status 8 reports "Bluetooth connection failed (8)" and then BleDisconnected, while a
            // clean disconnect with GATT_SUCCESS reports only BleDisconnected.
            if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                closeGatt();
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    callback.bleConnectError("Bluetooth connection failed (" + status + ")", FBKBleController.this);
                }
                callback.bleConnectStatus(FBKBleDeviceStatus.BleDisconnected, FBKBleController.this);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // BleConnected waits for onServicesDiscovered, so findCharacteristic can see the
                // services by the time the listener starts requests.
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt != bluetoothGatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.bleConnectStatus(FBKBleDeviceStatus.BleConnected, FBKBleController.this);
            } else {
                // The link stays open after a failed discovery, but BleConnected is never sent for
                // it.
                callback.bleConnectError("Service discovery failed (" + status + ")", FBKBleController.this);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications arrive outside the queue and never end a task.
            callback.bleConnectResult(characteristic, FBKBleController.this);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read reports nothing but still frees the queue.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.bleConnectResult(characteristic, FBKBleController.this);
            }
            gattTaskDone();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Each completed write, successful or not, is reported and frees the queue.
            callback.bleWriteDataResult(status == BluetoothGatt.GATT_SUCCESS, FBKBleController.this);
            gattTaskDone();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only setCharacteristicNotification writes descriptors, so this only needs to free
            // the queue.
            gattTaskDone();
        }
    };

    /**
     * Reports the adapter being switched on or off.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR as the default makes an intent without the extra match no branch.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                // The link is closed with no BleDisconnected; BleTurnOff is the only report,
                // because the later disconnect callback fails the identity check.
                closeGatt();
                callback.bleConnectStatus(FBKBleDeviceStatus.BleTurnOff, FBKBleController.this);
            } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                callback.bleConnectStatus(FBKBleDeviceStatus.BleTurningOff, FBKBleController.this);
            } else if (state == BluetoothAdapter.STATE_ON) {
                callback.bleConnectStatus(FBKBleDeviceStatus.BleTurnOn, FBKBleController.this);
            } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                callback.bleConnectStatus(FBKBleDeviceStatus.BleTurningOn, FBKBleController.this);
            }
        }
    };
}
