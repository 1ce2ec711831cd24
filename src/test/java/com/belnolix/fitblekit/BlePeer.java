/*
 * Plays the far BLE device in tests. The constructor names a shadowed device and builds one GATT
 * service with a characteristic per given UUID. When the app calls connectGatt, the interceptor
 * keeps the BluetoothGatt, makes the service discoverable and wraps the app's callback, so writes
 * and descriptor writes are logged before reaching the app. accept and notify drive the link from
 * the device side and use gatt, so they work only after the app has connected.
 */
package com.belnolix.fitblekit;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/** The BLE device at the other end, built on Robolectric's Bluetooth shadows. */
public class BlePeer {
    public final BluetoothDevice device;
    public final BluetoothGattService service =
            new BluetoothGattService(UUID.fromString("0000fd00-0000-1000-8000-00805f9b34fb"), 0);
    /**
     * Entries follow write order, e.g. packet(0x20, 0, 1) written to a "0000fd1a-…" characteristic
     * is logged as "fd1a:FF2006000126".
     */
    public final List<String> written = new ArrayList<>();      // "uuid-suffix:HEX"
    public final List<String> subscribed = new ArrayList<>();
    /**
     * Null until the app's connectGatt runs the interceptor below.
     */
    public BluetoothGatt gatt;

    public BlePeer(String name, String address, String... uuids) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        for (String uuid : uuids) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            // Each characteristic gets this descriptor; the app's writes to it are what
            // onDescriptorWrite logs into subscribed.
            ch.addDescriptor(new BluetoothGattDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
            service.addCharacteristic(ch);
        }
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            ShadowBluetoothGatt shadow = shadowOf(g);
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(ch);
            }
            // The app's own callback is captured before the wrapper replaces it, and every
            // override forwards to it.
            BluetoothGattCallback app = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                public void onConnectionStateChange(BluetoothGatt g1, int status, int state) {
                    app.onConnectionStateChange(g1, status, state);
                }
                public void onServicesDiscovered(BluetoothGatt g1, int status) {
                    app.onServicesDiscovered(g1, status);
                }
                public void onCharacteristicWrite(BluetoothGatt g1, BluetoothGattCharacteristic ch, int s) {
                    // Logging before forwarding keeps the list in write order even if the app
                    // writes again from inside its callback.
                    written.add(ch.getUuid().toString().substring(4, 8) + ":" + hex(ch.getValue()));
                    app.onCharacteristicWrite(g1, ch, s);
                }
                public void onCharacteristicRead(BluetoothGatt g1, BluetoothGattCharacteristic ch, int s) {
                    app.onCharacteristicRead(g1, ch, s);
                }
                public void onDescriptorWrite(BluetoothGatt g1, BluetoothGattDescriptor d, int s) {
                    subscribed.add(d.getCharacteristic().getUuid().toString().substring(4, 8));
                    app.onDescriptorWrite(g1, d, s);
                }
                public void onCharacteristicChanged(BluetoothGatt g1, BluetoothGattCharacteristic ch, byte[] v) {
                    app.onCharacteristicChanged(g1, ch, v);
                }
            });
        });
    }

    /** The link comes up (after the app called connectGatt). */
    public void accept() {
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    public void notify(String uuid, byte[] value) {
        BluetoothGattCharacteristic ch = service.getCharacteristic(UUID.fromString(uuid));
        ch.setValue(value);
        // Going through the shadow's current callback, which is the wrapper, delivers the change
        // to the app's onCharacteristicChanged; a uuid not given to the constructor yields a null
        // characteristic.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch, value);
    }

    /** A device packet: [0xFF, type, length, body, sum of all bytes before]. */
    public static byte[] packet(int type, int... body) {
        byte[] p = new byte[body.length + 4];
        p[0] = (byte) 0xFF;
        p[1] = (byte) type;
        // The length byte counts the whole frame: packet(0x20, 0, 1) is FF 20 06 00 01 26, where
        // 0x26 is the low byte of 0xFF+0x20+0x06+0x00+0x01 = 294.
        p[2] = (byte) p.length;
        for (int i = 0; i < body.length; i++) p[i + 3] = (byte) body[i];
        return sum(p);
    }

    /** Sets the last byte to the low 8 bits of the sum of the others. */
    public static byte[] sum(byte[] p) {
        int s = 0;
        // Masking adds each byte as 0 to 255; the array is changed in place and needs at least one
        // byte.
        for (int i = 0; i < p.length - 1; i++) s += p[i] & 0xFF;
        p[p.length - 1] = (byte) s;
        return p;
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        // Each int keeps only its low 8 bits, so 0xFF becomes the byte -1.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
