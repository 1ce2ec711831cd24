/*
 * Drives each device API class end to end against a BlePeer. A test builds the API with a Calls
 * proxy as its callback, connects to the peer's device and accepts the link. Commands go out
 * through API methods and answers come in through peer.notify with frames from BlePeer.packet.
 * Assertions compare what the peer logged as written or subscribed and what the recorder caught.
 * The default time zone is UTC during each test.
 */
package com.belnolix.fitblekit;

import static com.belnolix.fitblekit.BlePeer.bytes;
import static com.belnolix.fitblekit.BlePeer.hex;
import static com.belnolix.fitblekit.BlePeer.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import com.belnolix.fitblekit.API.Cadence.FBKApiCadence;
import com.belnolix.fitblekit.API.Cadence.FBKApiCadenceCallBack;
import com.belnolix.fitblekit.API.KettleBell.FBKApiKettleBell;
import com.belnolix.fitblekit.API.KettleBell.FBKApiKettleBellCallBack;
import com.belnolix.fitblekit.API.NewScale.FBKApiNewScale;
import com.belnolix.fitblekit.API.NewScale.FBKApiNewScaleCallBack;
import com.belnolix.fitblekit.API.NewScale.FBKWeightUnits;
import com.belnolix.fitblekit.API.NewTracker.FBKApiNewTracker;
import com.belnolix.fitblekit.API.NewTracker.FBKApiNewTrackerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;
import com.belnolix.fitblekit.API.ScanDevices.FBKApiScan;
import com.belnolix.fitblekit.API.ScanDevices.FBKApiScanCallBack;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each device API run as the app runs it, against a BLE peer on Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class FitBleKitApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls();
    private TimeZone zone;

    /**
     * The default zone is global to the JVM, so the previous one is saved here and restored after
     * each test.
     */
    @Before public void utc() { zone = TimeZone.getDefault(); TimeZone.setDefault(TimeZone.getTimeZone("UTC")); }
    @After public void restore() { TimeZone.setDefault(zone); }

    private static final String COMMON_W = FBKBleUuids.UUID_COMMON_WRITE, COMMON_N = FBKBleUuids.UUID_COMMON_NOTIFY;

    @Test
    public void scanKeepsNamedDevicesAboveRssiOncePerAddress() {
        // Creating a peer names the device at ...:55 and turns the adapter on; the scan sees only
        // the ScanResults handed in below.
        new BlePeer("LDBK-01", "00:11:22:33:44:55");
        FBKApiScan scan = new FBKApiScan();
        scan.setScanRssi(-70);
        scan.startScan(calls.of(FBKApiScanCallBack.class));
        // The scan callback the library registered with the shadowed LE scanner, taken so results
        // can be injected by hand.
        ScanCallback cb = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .getScanCallbacks().iterator().next();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -60, 0));
        // No peer named the device at ...:66, so this nameless result is left out.
        cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"), null, -50, 0));
        new BlePeer("BK-02", "00:11:22:33:44:77");
        // Named, but -80 is below the -70 threshold, so it is dropped too.
        cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:77"), null, -80, 0));
        // A second result for ...:55 replaces the first rather than adding an entry, so the list
        // holds one device with the newer rssi -55.
        cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -55, 0));
        List<FBKBleDevice> devices = (List<FBKBleDevice>) calls.last("bleScanResult", 0);
        assertEquals(1, devices.size());
        assertEquals("LDBK-01", devices.get(0).getDeviceName());
        assertEquals(-55, devices.get(0).getDeviceRssi());
        // Real-time mode reports each match as it comes.
        scan.m_bleScan.setRealTimeMode(true);
        int reports = calls.all("bleScanResult").size();
        cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -58, 0));
        assertEquals(reports + 1, calls.all("bleScanResult").size());

        // With the adapter off, a fresh startScan reports bleScanAvailable false.
        shadowOf(adapter).setEnabled(false);
        scan.startScan(calls.of(FBKApiScanCallBack.class));
        assertEquals(false, calls.last("bleScanAvailable", 0));
    }

    @Test
    public void cadenceConnectsSubscribesAndReportsSpeedAndCadence() {
        BlePeer peer = new BlePeer("LDBK-01", "00:11:22:33:44:55", FBKBleUuids.UUID_CADENCE_NOTIFY);
        FBKApiCadence api = new FBKApiCadence(app, calls.of(FBKApiCadenceCallBack.class));
        api.registerBleListenerReceiver();
        api.connecBluetooth(peer.device);
        // accept must follow connecBluetooth, since peer.gatt is set only when the app's
        // connectGatt runs the interceptor.
        peer.accept();
        // List equality requires exactly Connecting then Connected, nothing in between.
        assertEquals(Arrays.asList(FBKBleDeviceStatus.BleConnecting, FBKBleDeviceStatus.BleConnected),
                calls.all("bleConnectStatus"));
        assertTrue(api.isConnected);
        assertEquals(Arrays.asList("2a5b"), peer.subscribed);

        // The expected values are little-endian readings after the leading 3: 10 27 00 00 is
        // 10000, 00 08 is 2048, 10 01 is 272, 00 04 is 1024.
        peer.notify(FBKBleUuids.UUID_CADENCE_NOTIFY, bytes(3, 0x10, 0x27, 0, 0, 0x00, 0x08, 0x10, 0x01, 0x00, 0x04));
        Map<String, String> data = (Map<String, String>) calls.last("getCadenceData", 0);
        assertEquals("10000", data.get("wheelCount"));
        assertEquals("2048", data.get("wheelTime"));
        assertEquals("272", data.get("cadenceCount"));
        assertEquals("1024", data.get("cadenceTime"));

        // Robolectric delivers broadcasts through the main looper, so the receiver reacts only
        // when the looper is idled on the next line.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(FBKBleDeviceStatus.BleTurnOff, calls.last("bleConnectStatus", 0));
        assertFalse(api.isConnected);
        // The test expects the GATT closed, not only the status reported.
        assertTrue(shadowOf(peer.gatt).isClosed());
        api.unregisterBleListenerReceiver();
    }

    @Test
    public void kettleBellSetsTimeAcksDataAndDeliversItsRecord() {
        BlePeer peer = new BlePeer("KB", "00:11:22:33:44:55", COMMON_W, COMMON_N);
        FBKApiKettleBell api = new FBKApiKettleBell(app, calls.of(FBKApiKettleBellCallBack.class));
        api.connecBluetooth(peer.device);
        peer.accept();
        assertEquals(Arrays.asList("fd19"), peer.subscribed);  // no heart rate characteristic: skipped

        api.setUTC(new Date(1600000000000L));
        // 1600000000 s is 0x5F5E1000, sent big-endian as 5F 5E 10 00; the frame's number bytes 0,
        // 1 are what the ack on the next line echoes.
        assertEquals("fd1a:" + hex(packet(0, 0, 1, 1, 0x10, 8, 1, 4, 0x5F, 0x5E, 0x10, 0)), peer.written.get(0));
        peer.notify(COMMON_N, packet(0x20, 0, 1));                       // the device acks it

        // one workout (grade 5, user 1, one sport of 30 s), asking for an ack, then the end mark
        peer.notify(COMMON_N, packet(0, 0, 5, 4, 0x10, 10, 1, 14,
                5, 1, 1, 0x5F, 0x5E, 0x10, 0, 0x5F, 0x5E, 0x10, 0x3C, 2, 0, 30));
        // The record frame was numbered 0, 5, and the API answers with an ack echoing 5.
        assertEquals("fd1a:" + hex(packet(0x20, 0, 5)), peer.written.get(1));
        // The 0xFF end mark is what makes the record and the BleSyncOver status arrive.
        peer.notify(COMMON_N, packet(0, 0, 6, 4, 0x10, 0xFF, 0, 0));
        Map<String, Object> record = (Map<String, Object>) calls.last("kettleBellRecord", 0);
        Map<String, Object> workout = ((List<Map<String, Object>>) record.get("kettleBellRecord")).get(0);
        assertEquals("5", workout.get("weightGrade"));
        assertEquals("1600000000", workout.get("startTimestamps"));
        assertEquals("30", ((List<Map<String, Object>>) workout.get("sportList")).get(0).get("sportTime"));
        assertEquals(FBKBleDeviceStatus.BleSyncOver, calls.last("bleConnectStatus", 0));
    }

    @Test
    public void newScaleSendsUnitAndReportsWeights() {
        BlePeer peer = new BlePeer("Scale", "00:11:22:33:44:55", COMMON_W, COMMON_N);
        FBKApiNewScale api = new FBKApiNewScale(app, calls.of(FBKApiNewScaleCallBack.class));
        api.connecBluetooth(peer.device);
        peer.accept();
        api.setScaleUnit(FBKWeightUnits.WeightUnitsLB);
        assertEquals("fd1a:" + hex(packet(0, 0, 1, 5, 0x10, 1, 1, 2, 1, 1)), peer.written.get(0));

        peer.notify(COMMON_N, packet(0, 0, 1, 6, 0x10, 3, 0, 2, 0x19, 0x64));
        // 0x19 0x64 is 0x1964 = 6500.
        assertEquals("6500", ((Map<String, String>) calls.last("realTimeWeight", 0)).get("weight"));
        peer.notify(COMMON_N, packet(0, 0, 2, 6, 0x10, 1, 0, 9, 0x19, 0x64, 0, 0x01, 0xF4, 0, 0, 0, 2));
        Map<String, String> record = (Map<String, String>) calls.last("weightRecord", 0);
        assertEquals("6500", record.get("weight"));
        // 0x01 0xF4 is 500.
        assertEquals("500", record.get("ohm"));
        assertEquals(1, peer.written.size());                            // no ack asked, none sent
    }

    @Test
    public void newTrackerQueuesCommandsUntilAckedAndDeliversStepRecords() {
        BlePeer peer = new BlePeer("Tracker", "00:11:22:33:44:55", COMMON_W, COMMON_N, FBKBleUuids.UUID_HEARTRATE_NOTIFY);
        FBKApiNewTracker api = new FBKApiNewTracker(app, calls.of(FBKApiNewTrackerCallBack.class));
        api.connecBluetooth(peer.device);
        peer.accept();
        assertEquals(Arrays.asList("fd19", "2a37"), peer.subscribed);

        api.getStepRecord();
        api.openRealTimeSteps(true);
        // getStepRecord goes out as number 1; openRealTimeSteps waits in the queue until the
        // device acks 1.
        assertEquals(Arrays.asList("fd1a:" + hex(packet(0, 0, 1, 4, 0x10, 1, 2, 0))), peer.written);
        peer.notify(COMMON_N, packet(0x20, 0, 1));
        assertEquals("fd1a:" + hex(packet(0, 0, 2, 1, 0x10, 4, 1, 1, 1)), peer.written.get(1));

        // two minutes of steps from 1600000000, then the end mark
        peer.notify(COMMON_N, packet(0, 0, 9, 4, 0x10, 1, 0, 9, 4, 0x5F, 0x5E, 0x10, 0, 60, 3, 90, 4));
        peer.notify(COMMON_N, packet(0, 0, 10, 4, 0x10, 0xFF, 0, 0));
        Map<String, Object> records = (Map<String, Object>) calls.last("recordDetailData", 0);
        List<Map<String, Object>> steps = (List<Map<String, Object>>) records.get("steps1MinRecord");
        assertEquals("90", steps.get(1).get("steps"));
        // The second minute is 60 s after the start time 0x5F5E1000, so 1600000060.
        assertEquals("1600000060", steps.get(1).get("timeStamps"));

        // the user profile: its length byte counts the nine bytes that follow
        FBKParaUserInfo user = new FBKParaUserInfo();
        user.setWeight(65.5);
        user.setAge(30);
        user.setStepGoal(10000);
        // Acking number 2 first clears the wait, so setUserInfo is written at once as number 3.
        peer.notify(COMMON_N, packet(0x20, 0, 2));
        api.setUserInfo(user);
        // Weight 65.5 appears as 0x028F = 655, age as 30, step goal as 0x2710 = 10000.
        assertEquals("fd1a:" + hex(packet(0, 0, 3, 1, 0x10, 9, 1, 9, 2, 0x8F, 30, 0, 0, 0, 0, 0x27, 0x10)),
                peer.written.get(2));

        peer.notify(FBKBleUuids.UUID_HEARTRATE_NOTIFY, bytes(0, 72));
        assertEquals("72", ((Map<String, String>) calls.last("realTimeHeartRate", 0)).get("heartRate"));
        peer.notify(COMMON_N, packet(0, 0, 11, 2, 0x10, 3, 0, 1, 0x21));
        assertEquals("MusicPause", calls.last("musicStatus", 0).toString());
    }
}
