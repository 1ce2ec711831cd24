/*
 * Signs a user in through shared preferences, opens GuideActivity and feeds it live ride data the
 * way the sport-mode dialog's options would: a BLE cadence sensor picked from the scan screen, a
 * machine reached by QR code over a web socket, headset pulses, a HiHealth ride and an LD400 found
 * by scan. The helpers open and back replay the lifecycle a phone gives when another screen covers
 * the home screen and later returns a result, and pick and scan build on them. Checks read what
 * the screen fills in: sTP, speedM, heartRate, GetAge and the connect icon. Other tests pin the
 * crank arithmetic, the scan back button and the avatar mask.
 */
package com.selvilix.activity.mainpage;

import static com.belnolix.fitblekit.BlePeer.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.graphics.RectF;
import android.media.AudioRecord;
import android.view.View;

import com.belnolix.fitblekit.BlePeer;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Decrypt.Decrypt;
import com.huawei.hihealth.HiHealthKitExtendApi;
import com.huawei.hihealthkit.data.HiHealthSetData;
import com.rensario.RensaRioHost;
import com.rensario.sdkDevice.AndroidDevice;
import com.rensario.sdkDevice.BluetoothDevice4;
import com.selvilix.activity.widget.RoundImageView;
import com.selvilix.ledongymphone.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import host.PhoneHost;

/** The four live-data sources of the home screen, picked from its sport-mode dialog as a user does. */
@RunWith(RobolectricTestRunner.class)
public class GuideLiveDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GuideActivity> guide;

    @Before
    public void signedIn() throws Exception {
        PhoneHost.install();
        // The signed-in user is written to "ledon_data" before setup, and run(100) lets startup
        // work finish before any test taps.
        app.getSharedPreferences("ledon_data", 0).edit().putInt("loginMark", 1)
                .putString("userinforUserId", "100001").putString("nickname", "rider").putString("sex", "1").commit();
        guide = Robolectric.buildActivity(GuideActivity.class).setup();
        PhoneHost.run(100);
    }

    @After
    public void leave() throws Exception {
        // A test may already have destroyed the screen, so it is torn down only while still alive.
        if (!guide.get().isDestroyed()) {
            guide.pause().stop().destroy();
        }
        PhoneHost.end();
    }

    private void tap(int id) {
        // Every data source is reached through a view inside the sport-mode dialog.
        guide.get().sportModeDialog.findViewById(id).performClick();
    }

    /** The phone opens the started screen over the home screen. */
    private Activity open() throws Exception {
        // Pause comes before the new screen starts and stop after it, the order a phone uses when
        // one activity covers another.
        guide.pause();
        Activity next = PhoneHost.next(guide.get());
        guide.stop();
        return next;
    }

    /** The finished screen hands its result back as the home screen comes up again. */
    private void back(Activity from) {
        // Restart, then the result, then resume, so onActivityResult runs before the screen
        // resumes, as on a device.
        guide.restart();
        shadowOf(guide.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        guide.resume();
    }

    // The QR tile: the scan sees code, and the home screen is in front again.
    private GuideActivity scan(String code) throws Exception {
        // The scan screen takes its code from hms.scan.code; clearing it in finally keeps it out
        // of later tests even when a step fails.
        System.setProperty("hms.scan.code", code);
        try {
            // With the camera permission granted the QR tile goes straight to the scan screen.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            tap(R.id.iv_ewm);
            Activity scan = open();
            PhoneHost.run(10);
            back(scan);
        } finally {
            System.clearProperty("hms.scan.code");
        }
        return guide.get();
    }

    private static void await(BooleanSupplier cond) throws InterruptedException {
        // Up to 500 rounds of a host run plus a 10 ms sleep, then one last check, so a condition
        // never met fails the test.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            PhoneHost.run(10);
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** Bluetooth in the dialog, then the device in the scan list. */
    private void pick(BluetoothDevice device) throws Exception {
        // Location permissions let the scan start; the first registered callback gets the device
        // at -60 dBm, and the first row is clicked once the device's name is listed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(R.id.iv_lanya);
        DevicesScanActivity scan = (DevicesScanActivity) open();
        ScanCallback cb = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        cb.onScanResult(1, new ScanResult(device, null, -60, 0));
        PhoneHost.run(10);
        assertTrue(PhoneHost.texts(scan).contains(device.getName()));
        scan.deviceList.performItemClick(null, 0, 0);
        back(scan);
    }

    /** What an LDBK sensor sends: a crank packet whose count and time are enciphered for the app's Decrypt. */
    private static byte[] ldbk(int count, int time) {
        // Takes the key words Decrypt derives from a six-byte input, then runs 32 rounds from the
        // last to the first, each subtracting from one half a mix of the other half, the round's
        // delta and two key words.
        Decrypt keys = new Decrypt();
        keys.Decrypt(new byte[6]);
        short[] key = keys.keys;
        int[] v = {count, time};
        for (int round = 31; round >= 0; round--) {
            long delta = 0x0A2E60 - 20851L * round;
            for (int i = 0; i < 2; i++) {
                int o = 1 - i;
                // Here + binds tighter than ^, so each shifted or plain term is summed first and
                // the three sums are then XORed.
                v[i] -= (v[o] << 4) + key[i * 2] ^ v[o] + delta ^ (v[o] << 5) + key[i * 2 + 1];
            }
        }
        // The packet is a leading 2 followed by the low and next byte of each half.
        return bytes(2, v[0], v[0] >> 8, v[1], v[1] >> 8);
    }

    @Test
    public void cadenceSensorFromTheScanShowsCadenceSpeedAndBattery() throws Exception {
        // The peer offers cadence and power characteristics; accept completes the connection the
        // pick started.
        BlePeer peer = new BlePeer("LDBK-01", "00:11:22:33:44:55", FBKBleUuids.UUID_CADENCE_NOTIFY, FBKBleUuids.UUID_COMMON_POWER);
        pick(peer.device);
        peer.accept();
        PhoneHost.run(10);
        // Battery reads 87, then crank counts 100, 102, 104 arrive at times 0, 1024, 2048: two
        // turns per 1024 ticks, so 2 a second times 60 gives the 120 GetAge returns, with speed 42
        // and "(87%)" in the first device info line.
        peer.notify(FBKBleUuids.UUID_COMMON_POWER, bytes(87));
        for (int i = 0; i < 3; i++) {
            peer.notify(FBKBleUuids.UUID_CADENCE_NOTIFY, ldbk(100 + 2 * i, 1024 * i));   // 2 turns a second
        }
        PhoneHost.run(10);
        GuideActivity a = guide.get();
        assertEquals(120, a.GetAge());
        assertEquals(42.0, GuideActivity.speedM, 1e-9);
        assertEquals(View.VISIBLE, a.basetitle_connnect_ly.getVisibility());
        assertEquals("Read Battery Power   (87%)", GuideActivity.deviceInfoItems.get(0));
    }

    @Test
    public void qrCodeOpensOneSocketWhoseValuesAreShown() throws Exception {
        // The "machine=A7" form reaches cadence 60 and speed 21, and exactly one "onOpen" log
        // under tag Guide shows only one socket was opened.
        GuideActivity a = scan("machine=A7");
        await(() -> GuideActivity.sTP == 60 && a.GetAge() == 60);   // the machine's first cadence
        assertEquals(21.0, GuideActivity.speedM, 1e-9);
        assertEquals(View.VISIBLE, a.basetitle_connnect_ly.getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("Guide").stream().filter(l -> l.msg.equals("onOpen")).count());
    }

    // The code is the machine's name alone; the disconnect dialog is cancelled, then confirmed.
    @Test
    public void qrSocketClosesOnlyWhenTheDisconnectIsConfirmed() throws Exception {
        GuideActivity a = scan("A7");
        // The socket must be open before the icon is tapped; after the negative button it stays
        // open, after the positive one it closes.
        await(() -> a.webSocketClient != null && a.webSocketClient.isOpen());
        for (int button : new int[] {R.id.negativeButton, R.id.positiveButton}) {
            Thread.sleep(310);   // apart, as the icon takes taps
            a.basetitle_connnect_ly.performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertEquals(button == R.id.negativeButton, a.webSocketClient.isOpen());
        }
    }

    // A phone whose decimal separator is a comma; the screen is closed while the microphone listens.
    @Test
    public void headsetPulsesUnderACommaLocaleAndTheRecorderStopsWithTheScreen() throws Exception {
        // The default locale is saved and put back in finally so the German one, with its decimal
        // comma, does not reach other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            PhoneHost.headset(300);
            await(() -> GuideActivity.sTP > 150);
            // The recorder is captured before destroy so its state can still be read afterwards;
            // it must reach RECORDSTATE_STOPPED.
            AudioRecord recorder = guide.get().audioRecord;
            guide.pause().stop().destroy();
            await(() -> recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void huaweiHealthRideIsShownAfterSignIn() throws Exception {
        int ride = 20;
        HiHealthKitExtendApi kit = HiHealthKitExtendApi.getInstance(app);
        LinkedBlockingQueue<Integer> done = new LinkedBlockingQueue<>();
        // done receives the authorization code first and the save code second; both must be 0
        // before the tile is tapped.
        kit.requestAuthorization(new int[] {ride}, new int[] {ride}, (code, v) -> done.add(code));
        await(() -> done.peek() != null);
        Map<String, Object> values = new HashMap<>();
        values.put("cadence", 80);
        values.put("speed", 2520);
        values.put("calorie", 35);
        values.put("heartRate", 128);
        kit.saveSample(new HiHealthSetData(ride, 0, 60000, values), (code, v) -> done.add(code));
        assertEquals(0, (int) done.poll(5, TimeUnit.SECONDS));
        assertEquals(0, (int) done.poll(5, TimeUnit.SECONDS));

        // The first sample shows cadence 80 through GetAge, heart rate "128" through GetBak and
        // calorie "35", and speed 2520 becomes 25.2, divided by 100.
        tap(R.id.iv_huwa);
        GuideActivity a = guide.get();
        await(() -> GuideActivity.heartRate == 128);
        assertEquals(80, a.GetAge());
        assertEquals("128", a.GetBak());
        assertEquals("35", a.GetCalorie());
        assertEquals(25.2, GuideActivity.speedM, 1e-9);
        assertEquals(View.VISIBLE, a.basetitle_connnect_ly.getVisibility());
        // The second sample lifts cadence to 90 while the earlier heart rate of 128 is kept.
        values.remove("heartRate");   // a ride without a heart-rate strap
        values.put("cadence", 90);
        kit.saveSample(new HiHealthSetData(ride, 60000, 120000, values), (code, v) -> done.add(code));
        await(() -> GuideActivity.sTP == 90);
        assertEquals(128, GuideActivity.heartRate);
    }

    // No USB device: the service asks for the picked name and finds the LD400 by BLE scan.
    @Test
    public void ld400FromTheScanFeedsTheGameThroughTheLoginStore() throws Exception {
        RensaRioHost.Peer ld400 = new RensaRioHost.Peer(1234, 88);
        GuideActivity a = guide.get();
        try {
            // inRange gives a device named LD400-01; connecting must select BluetoothDevice4 as
            // AndroidDevice._device.
            pick(ld400.inRange("LD400-01", "00:11:22:33:44:66"));
            await(a::IsConnected);
            assertTrue(AndroidDevice._device instanceof BluetoothDevice4);
            await(() -> a.GetAge() == 123);   // the speed polls: 12.34 km/h, handed on as 123
            assertEquals(12.34, GuideActivity.speedM, 1e-9);
            assertEquals(View.VISIBLE, a.basetitle_connnect_ly.getVisibility());
        } finally {
            // Disconnecting and joining the peer's thread in finally keeps it from outliving the
            // test when an assertion fails.
            a.Disconnect();
            ld400.running = false;
            ld400.join();
        }
    }


    /** The scan screen's title back button stops the scan, as the back key does. */
    @Test
    public void scanBackButtonStopsTheScan() throws Exception {
        // With the adapter enabled the scan registers exactly one callback; the back button must
        // finish the screen and remove it, and back returns home for teardown.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(R.id.iv_lanya);
        DevicesScanActivity scan = (DevicesScanActivity) open();
        BluetoothLeScanner le = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        assertEquals(1, shadowOf(le).getScanCallbacks().size());
        scan.backButton.performClick();
        assertTrue(scan.isFinishing());
        assertTrue(shadowOf(le).getScanCallbacks().isEmpty());
        back(scan);
    }

    /** The avatar's rounded mask covers the avatar itself, which sits inside the profile's padding. */
    @Test
    public void avatarMaskIsTheAvatarsOwnRectangle() {
        RoundImageView avatar = guide.get().findViewById(R.id.personal_imageView);
        // A positive left shows the avatar is offset in its parent, yet the mask starts at 0,0, so
        // it uses the avatar's own coordinates.
        assertTrue(avatar.getLeft() > 0 && avatar.getWidth() > 0);
        assertEquals(new RectF(0, 0, avatar.getWidth(), avatar.getHeight()), avatar.bounds);
    }

    /**
     * Wheel count is three times the crank count and both share one time in 1/1024 s; timestamps
     * is in whole seconds.
     */
    private static Map<String, String> crank(int count, int time, int second) {
        Map<String, String> m = new HashMap<>();
        m.put("wheelCount", "" + count * 3);
        m.put("wheelTime", "" + time);
        m.put("cadenceCount", "" + count);
        m.put("cadenceTime", "" + time);
        m.put("timestamps", "" + second);
        return m;
    }

    // Counts and times in 1/1024 s from wheel and crank packets; both counters wrap at 16 bits.
    @Test
    public void cadenceFromCrankCountsAcrossTheWrapAndAZeroRun() {
        GuideActivity a = guide.get();
        // A connected device is set before packets are handed straight to getUiData.
        a.connectedDevice = new BlePeer("BK-02", "00:11:22:33:44:77").device;
        // From 65532 to 65534 in 1024 ticks is two turns in one second, 120 rpm, while six wheel
        // counts give 42.
        a.getUiData(a.lastCadenceData, crank(65532, 63488, 10));
        a.getUiData(a.lastCadenceData, crank(65534, 64512, 11));
        assertEquals(120.0, GuideActivity.sTP, 1e-9);
        assertEquals(42.0, GuideActivity.speedM, 1e-9);
        // 0 - 65534 wraps to 2 and 512 - 64512 wraps to 1536 ticks, 1.5 s, so 80 rpm, and speed
        // falls in the same ratio, 42 times 80 over 120 being 28.
        a.getUiData(a.lastCadenceData, crank(0, 512, 12));       // 2 turns in 1.5 s across the wrap
        assertEquals(80.0, GuideActivity.sTP, 1e-9);
        assertEquals(28.0, GuideActivity.speedM, 1e-9);
        // An unchanged packet adds no turns; the timestamps field then jumps from 12 to 17, five
        // seconds, and cadence drops to 0.
        a.getUiData(a.lastCadenceData, crank(0, 512, 13));       // stopped: the last value is held...
        assertEquals(80.0, GuideActivity.sTP, 1e-9);
        a.getUiData(a.lastCadenceData, crank(0, 512, 17));       // ...until 3.5 s have passed
        assertEquals(0.0, GuideActivity.sTP, 1e-9);
    }
}
