/*
 * Helpers for the device tests: bindableService registers the service's binder for the intent the
 * activities bind with, and await pumps the main looper until a condition holds. Peer is a daemon
 * thread that feeds one fixed 64-byte packet every 10 ms, over a shadowed USB HID connection after
 * plugIn or over BLE GATT notifications after inRange. The packet carries the speed and heart
 * values given to the constructor and ends its first 18 bytes with a byte-sum check. The running
 * flag, cleared by a test, ends the loop.
 */
package com.rensario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;
import android.os.Parcelable;
import com.rensaRio.lib.rensaRioService;
import com.rensario.sdkDevice.BluetoothDeviceBase;
import com.rensario.sdkDevice.HidDevice;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** The host's part for the rensaRio tests: the bound service as Android hands it, and the LD400 on USB or BLE. */
public final class RensaRioHost {
    /** Makes rensaRioService bindable under the action and package that the activities bind with. */
    static ServiceController<rensaRioService> bindableService() {
        Application app = RuntimeEnvironment.getApplication();
        // The package is the app's own, as the activities bind to the service in their own
        // application.
        Intent intent = new Intent("com.rensaRio.lib.rensaRioService").setPackage(app.getPackageName());
        ServiceController<rensaRioService> service = Robolectric.buildService(rensaRioService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, rensaRioService.class), service.get().onBind(intent));
        return service;
    }

    /** Runs the main looper (and with it the device core's OnLoop) until cond holds, at most 5 s. */
    static boolean await(BooleanSupplier cond) throws InterruptedException {
        // Up to 500 rounds of 10 ms looper time and 10 ms real sleep, about 5 s; the real sleep
        // lets the Peer and other threads run.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more, so a condition that turns true on the last round still counts.
        return cond.getAsBoolean();
    }

    /**
     * The LD400 on USB: reports its descriptors when opened and sends one data packet every 10 ms.
     * Or on BLE (inRange): answers LE scans, accepts each GATT link and notifies the packet to the
     * links that enabled notifications.
     */
    public static final class Peer extends Thread {
        /**
         * Volatile because openDevice sets it on the thread that opens the device while the Peer
         * thread reads it each tick.
         */
        volatile UsbDeviceConnection connection;
        volatile BluetoothDevice ble;
        final BluetoothGattService gattService =
                new BluetoothGattService(UUID.fromString(BluetoothDeviceBase.BLE_SERVICE_UUID), 0);
        /**
         * Links already reported as connected; only the Peer thread touches it.
         */
        final List<BluetoothGatt> accepted = new ArrayList<>();
        public volatile boolean running = true;
        /**
         * 64 bytes to match the endpoints' maximum packet size; only the first 18 are filled, the
         * rest stay zero.
         */
        final byte[] packet = new byte[64];

        public Peer(int speed, int heart) {
            // Speed is stored low byte first at indexes 2 and 3, heart at index 6; the other bytes
            // are fixed.
            byte[] p = {(byte) 0xA5, 1, (byte) speed, (byte) (speed >> 8), 60, 0, (byte) heart, 3, 100, 0, 0, 0, 30, 0, 0, 0, 0, 0};
            // Byte 17 starts at 0 and gathers the sum of bytes 0 to 16, wrapping as a byte: for
            // speed 300 and heart 120, 0xA5 (-91) + 1 + 44 + 1 + 60 + 120 + 3 + 100 + 30 = 268,
            // stored as 12.
            for (int i = 0; i < 17; i++) p[17] += p[i];
            System.arraycopy(p, 0, packet, 0, p.length);
            // A daemon, so a Peer still running after a test does not keep the JVM alive.
            setDaemon(true);
        }

        public void plugIn() {
            Application app = RuntimeEnvironment.getApplication();
            // 0x82 has the direction bit set and is the IN endpoint, 0x02 the OUT; both use
            // interrupt transfers of 64 bytes.
            UsbEndpoint in = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1);
            UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1);
            UsbInterface hid = new UsbInterface(0, 0, "hid", UsbConstants.USB_CLASS_HID, 0, 0);
            hid.setEndpoints(new Parcelable[] {in, out});
            UsbConfiguration config = new UsbConfiguration(1, "LD400", 0x80, 50);
            config.setInterfaces(new Parcelable[] {hid});
            // Vendor and product IDs come from HidDevice, so code that looks the device up by
            // those IDs finds this one.
            UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", HidDevice.VendorID, HidDevice.ProductID,
                    0, 0, 0, "LD", "LD400", "1.0", new UsbConfiguration[] {config}, "0001",
                    false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                        @Override
                        public String getSerial(String pkg) {
                            return "0001";
                        }
                    });
            // openDevice is overridden to hand out a connection with canned raw descriptors and to
            // record it, which starts the packets in run().
            UsbManager usb = new UsbManager(app, null) {
                @Override
                public UsbDeviceConnection openDevice(UsbDevice d) {
                    connection = new UsbDeviceConnection(d) {
                        @Override
                        public byte[] getRawDescriptors() {
                            return new byte[] {18, 1, 0, 2};
                        }
                    };
                    return connection;
                }
            };
            // Registered so getSystemService(USB_SERVICE) returns this manager rather than a fresh
            // one.
            shadowOf(app).setSystemService(Context.USB_SERVICE, usb);
            // true grants permission, so the app can open the device without a permission prompt.
            shadowOf(usb).addOrUpdateUsbDevice(device, true);
            // A Peer is a Thread and can be started once, so each Peer is used either for USB or
            // for BLE.
            start();
        }

        /** The phone has BLE; the device advertises under name and serves its data characteristic. */
        public BluetoothDevice inRange(String name, String address) {
            // The app's BLE feature check and the enabled adapter both have to pass before it
            // scans.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice device = adapter.getRemoteDevice(address);
            shadowOf(device).setName(name);
            BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
                    UUID.fromString(BluetoothDeviceBase.BLE_CHARACTERISTIC_UUID),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0);
            // The standard client characteristic configuration descriptor, which the app must
            // write to enable notifications.
            data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
            gattService.addCharacteristic(data);
            // Runs for each GATT connection made to the device, giving that link the service and
            // allowing its notifications.
            shadowOf(device).setGattConnectionInterceptor(g -> {
                shadowOf(g).addDiscoverableService(gattService);
                shadowOf(g).allowCharacteristicNotification(data);
            });
            ble = device;
            start();
            return device;
        }

        private void advertiseAndNotify(BluetoothDevice device) {
            // Copied first, since scan callbacks may be added or removed while they are called;
            // each tick sends one scan result with RSSI -60 and an empty record.
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(device, -60, new byte[0]);
            }
            BluetoothGattCharacteristic data = gattService.getCharacteristics().get(0);
            // Notifications carry only the 18 filled bytes, not the zero padding.
            byte[] value = Arrays.copyOf(packet, 18);
            for (BluetoothGatt g : new ArrayList<>(shadowOf(device).getBluetoothGatts())) {
                ShadowBluetoothGatt link = shadowOf(g);
                // A link's first tick only reports the connection; notifications start on a later
                // tick once the link is connected and its last write enabled them.
                if (!accepted.contains(g)) {
                    accepted.add(g);
                    link.notifyConnection(device.getAddress());
                } else if (link.isConnected() && Arrays.equals(link.getLatestWrittenBytes(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    data.setValue(value);
                    link.getGattCallback().onCharacteristicChanged(g, data, value);
                }
            }
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // A fresh copy per write, so the receiver never shares the packet array.
                    if (connection != null) shadowOf(connection).writeIncomingData(packet.clone());
                    if (ble != null) advertiseAndNotify(ble);
                } catch (RuntimeException noReadYet) {
                }
                try {
                    // The 10 ms pause sets the packet rate for both USB and BLE.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread as well as clearing running.
                    return;
                }
            }
        }
    }
}
