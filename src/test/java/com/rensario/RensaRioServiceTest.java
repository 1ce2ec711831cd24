/*
 * Exercises the bound rensaRioService under Robolectric, from three kinds of caller activity and
 * from the device classes directly. JUnit builds a new test object per test, so each test gets a
 * fresh service controller, and tearDown destroys it and stops any USB peer the test plugged in.
 * Callers record their callbacks in volatile fields that the test thread polls through
 * RensaRioHost.await, so assertions wait for the asynchronous connection chain first. The
 * Bluetooth tests run the blocking doConnect on a worker thread and drive discovery, RFCOMM and
 * GATT from the test thread through Robolectric shadows and broadcasts.
 */
package com.rensario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import android.os.RemoteException;
import com.rensaRio.lib.IiLodoEvent;
import com.rensaRio.lib.rensaRioBaseActivity;
import com.rensaRio.lib.rensaRioConnection;
import com.rensaRio.lib.rensaRioSDKRoot;
import com.rensaRio.lib.rensaRioService;
import com.rensaRio.lib.rensaRioUnityActivity;
import com.rensario.sdkDevice.AndroidDevice;
import com.rensario.sdkDevice.BluetoothDevice2;
import com.rensario.sdkDevice.BluetoothDevice4;
import com.rensario.sdkDevice.BluetoothDeviceBase;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RensaRioServiceTest {
    /** A caller as the app's activities are: connects once the service reports the connection ready. */
    public static class DeviceActivity extends rensaRioBaseActivity {
        /**
         * Handed back whenever the service asks for a Bluetooth name; it stays null unless a test
         * sets it before setup().
         */
        volatile String bluetoothName;
        /**
         * Volatile because the test thread polls these flags while the callbacks set them.
         */
        volatile boolean init, disconnected;
        /**
         * Stays null until OnConnected arrives, so waiting for non-null waits for the outcome of
         * the attempt, whether it succeeded or not.
         */
        volatile Boolean connected;

        /**
         * Connect() is started from inside the init callback, so the connect attempt always
         * follows initialisation; init records whether initialisation succeeded.
         */
        @Override public void OnConnectionInit(boolean ok, String code) { init = ok; Connect(); }
        @Override public void OnRequestBluetoothName() { SetBluetoothName(bluetoothName); }
        @Override public void OnConnected(boolean ok, String code) { connected = ok; }
        @Override public void OnDisconnected() { disconnected = true; }
        @Override public void OnGetBluetoothNameTimeout() {}
        @Override public void OnLoginInit(boolean ok, String code) {}
        @Override public void onDiscoveryBluetoothDevices(String[] s) {}
    }

    /** The same caller in another app's package, which binds to the service of the installed app. */
    public static class OtherAppActivity extends DeviceActivity {
        @Override public String getPackageName() { return "com.example.ride"; }
        /**
         * Records init without calling Connect(), so this caller stops after binding and
         * initialisation.
         */
        @Override public void OnConnectionInit(boolean ok, String code) { init = ok; }
    }

    /**
     * Only init is recorded and every other callback is ignored; the test checks that this
     * activity reaches the same service and reads values through it.
     */
    public static class GameActivity extends rensaRioUnityActivity {
        volatile boolean init;

        @Override public void OnConnectionInit(boolean ok, String code) { init = ok; }
        @Override public void OnLoginInit(boolean ok, String code) {}
        @Override public void onDiscoveryBluetoothDevices(String[] s) {}
        @Override public void OnRequestBluetoothName() {}
        @Override public void OnGetBluetoothNameTimeout() {}
        @Override public void OnConnected(boolean ok, String code) {}
        @Override public void OnDisconnected() {}
    }

    private final ServiceController<rensaRioService> service = RensaRioHost.bindableService();
    private RensaRioHost.Peer peer;

    @After
    public void tearDown() throws InterruptedException {
        // Drives the service through onDestroy, so the next test starts with nothing bound to it.
        service.destroy();
        if (peer != null) {
            // Running is cleared before joining, so the peer thread has ended before the next test
            // and cannot feed it values.
            peer.running = false;
            peer.join();
        }
    }

    @Test
    public void readsTheUsbDeviceThroughTheBoundService() throws Exception {
        // The first two peer arguments are what the test reads back as ReadSpeed (1234) and
        // ReadHeartBeat (88); plugIn comes before the activity is built so the USB device is
        // already present when it binds.
        peer = new RensaRioHost.Peer(1234, 88);
        peer.plugIn();
        DeviceActivity a = Robolectric.buildActivity(DeviceActivity.class).setup().get();

        // Waits for the whole chain that DeviceActivity starts: init, then Connect(), then
        // OnConnected.
        assertTrue(RensaRioHost.await(() -> a.connected != null));
        assertTrue(a.init && a.connected && a.IsConnected() && a.IsHIDExist());
        // Speed is polled rather than read once, because the first readings may arrive after
        // OnConnected.
        assertTrue(RensaRioHost.await(() -> a.ReadSpeed() == 1234));
        assertEquals(88, a.ReadHeartBeat());
        assertEquals(60, a.Readcadence());
        assertEquals(100, a.ReadDistance());

        // Account and age must round-trip unchanged through the save and get calls.
        a.SaveAccount("13800000000");
        a.SaveAge(30);
        assertEquals("13800000000", a.GetAccount());
        assertEquals(30, a.GetAge());

        // Disconnect reports back through OnDisconnected asynchronously, so the flag is awaited
        // before IsConnected is checked.
        a.Disconnect();
        assertTrue(RensaRioHost.await(() -> a.disconnected));
        assertFalse(a.IsConnected());
    }

    @Test
    public void refusesABluetoothDeviceWithAForeignName() throws Exception {
        ActivityController<DeviceActivity> c = Robolectric.buildActivity(DeviceActivity.class);
        DeviceActivity a = c.get();
        // Set before setup() because setup binds and the service may ask for the name during it;
        // no peer is plugged in here, so the connection has to go over Bluetooth.
        a.bluetoothName = "ILODOX";
        c.setup();

        assertTrue(RensaRioHost.await(() -> a.connected != null));
        // ILODOX fails the name check covered in acceptsOnlyRensarioAndLdNames, so OnConnected
        // reports failure.
        assertFalse(a.connected);
        assertTrue(AndroidDevice._device instanceof BluetoothDeviceBase);
    }

    @Test
    public void acceptsOnlyRensarioAndLdNames() throws RemoteException {
        // Only the name check is exercised here; no connect is started.
        BluetoothDevice2 d = new BluetoothDevice2(((rensaRioConnection) service.get().m_root.GetConnection()).connectResault);
        // In these cases names beginning with RENSARIO or LD are accepted, while a character
        // before RENSARIO, an empty string and null are all rejected.
        assertTrue(d.checkDeviceName("RENSARIO_01"));
        assertTrue(d.checkDeviceName("RENSARIO"));
        assertTrue(d.checkDeviceName("LD400"));
        assertFalse(d.checkDeviceName("ILODOX"));
        assertFalse(d.checkDeviceName("_RENSARIO"));
        assertFalse(d.checkDeviceName(""));
        assertFalse(d.checkDeviceName(null));
    }

    @Test
    public void registersOneCallbackPerMarker() throws RemoteException {
        rensaRioSDKRoot root = new rensaRioSDKRoot(RuntimeEnvironment.getApplication());
        // Registering a second stub with marker "class A" still leaves two callbacks, so
        // registration deduplicates by marker rather than by object identity.
        root.RegisterEvent(event("class A"));
        root.RegisterEvent(event("class A"));
        root.RegisterEvent(event("class B"));
        assertEquals(2, root.callbacks.size());

        // A new stub carrying the same marker removes the registered one, so unregistering also
        // matches on marker.
        root.UnRegisterEvent(event("class A"));
        assertEquals(1, root.callbacks.size());
        assertEquals("class B", root.callbacks.get(0).getMarker());
        // Ends the root's connection so it does not outlive the test.
        root.GetConnection().Destroy();
    }

    @Test
    public void unityActivityUsesTheSameService() throws Exception {
        GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(RensaRioHost.await(() -> g.init));
        // Account() stores the value that GetAccount() reads back.
        g.Account("player1");
        assertEquals("player1", g.GetAccount());
        // LD400 comes back even though no peer is plugged in.
        assertEquals("LD400", g.ReadManufacturerDeviceCode());
    }

    /**
     * The stub's only behaviour is its marker, which is what RegisterEvent and UnRegisterEvent
     * compare.
     */
    private static IiLodoEvent event(String marker) {
        return new IiLodoEvent.Stub() {
            @Override public String getMarker() { return marker; }
            @Override public void OnConnected(boolean r, String d) {}
            @Override public void OnDisconnected() {}
            @Override public void onDiscoveryBluetoothDevices(String[] s) {}
            @Override public void OnConnectionInit(boolean r, String d) {}
            @Override public void OnLoginInit(boolean r, String d) {}
            @Override public void OnRequestBluetoothName() {}
            @Override public void OnGetBluetoothNameTimeout() {}
        };
    }

    @Test
    public void bindsFromAnotherAppsPackage() throws Exception {
        OtherAppActivity a = Robolectric.buildActivity(OtherAppActivity.class).setup().get();
        assertTrue(RensaRioHost.await(() -> a.init));
    }

    /** The LD400 in classic Bluetooth range; its RFCOMM connect waits until the test lets it go. */
    private BluetoothSocket ld400Socket(BluetoothDevice ld) throws Exception {
        // An enabled adapter and the name LD400 let the device pass the name check.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(ld).setName("LD400");
        BluetoothSocket socket = ld.createRfcommSocketToServiceRecord(UUID.fromString(BluetoothDeviceBase.MY_UUID));
        // blockConnect makes connect() on this socket wait; the thread below releases it only
        // after 17 seconds.
        shadowOf(socket).blockConnect();
        new Thread(() -> {
            try {
                // Seventeen seconds is longer than the whole time doConnect is given in
                // sppConnectGivesUpOnAFoundDeviceThatDoesNotAnswer, so there doConnect has to
                // abandon the connect on its own.
                Thread.sleep(17000);
            } catch (InterruptedException e) {
            }
            shadowOf(socket).unblockConnect();
        }).start();
        return socket;
    }

    /** doConnect with the asked-for name on a worker, as connect() calls it, until discovery has started. */
    private FutureTask<Boolean> sppConnect(BluetoothDevice2 d) throws Exception {
        d.setDeviceName("LD400");
        // doConnect blocks until it connects or gives up, so it runs on its own thread and its
        // result is read from the FutureTask.
        FutureTask<Boolean> connect = new FutureTask<>(() -> d.doConnect("LD400"));
        new Thread(connect).start();
        // The broadcasts that follow must not arrive before the connect has begun searching.
        assertTrue(RensaRioHost.await(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering()));
        return connect;
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Robolectric delivers broadcasts on the main looper, so idling it runs the receivers
        // before broadcast returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BluetoothDevice2 spp() throws RemoteException {
        return new BluetoothDevice2(((rensaRioConnection) service.get().m_root.GetConnection()).connectResault);
    }

    @Test
    public void sppConnectsOffTheMainThreadAndEndsItsReceivers() throws Exception {
        BluetoothDevice ld = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothSocket socket = ld400Socket(ld);
        BluetoothDevice2 d = spp();
        FutureTask<Boolean> connect = sppConnect(d);
        long start = System.currentTimeMillis();
        // The socket is still blocked here, so a receiver that ran the RFCOMM connect on the main
        // thread would take far longer than the 1000 ms allowed.
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, ld));
        assertTrue(System.currentTimeMillis() - start < 1000);
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)); // the cancelled discovery
        // Releasing the socket lets the worker's connect finish, and doConnect then returns true.
        shadowOf(socket).unblockConnect();
        assertTrue(connect.get(5, TimeUnit.SECONDS));

        // This second device sees discovery finish without any ACTION_FOUND, so doConnect returns
        // false and its found receiver must no longer be registered.
        BluetoothDevice2 missed = spp();
        FutureTask<Boolean> none = sppConnect(missed);
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertFalse(none.get(5, TimeUnit.SECONDS));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(BluetoothDevice.ACTION_FOUND)).contains(missed._DeviceFoundReceiver));
    }

    @Test
    public void sppConnectGivesUpOnAFoundDeviceThatDoesNotAnswer() throws Exception {
        BluetoothDevice ld = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        ld400Socket(ld);
        FutureTask<Boolean> connect = sppConnect(spp());
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, ld));
        // The socket stays blocked for 17 seconds, yet false is expected within 20, so doConnect
        // must stop waiting on an unanswered connect by itself.
        assertFalse(connect.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void bleConnectClosesALinkThatDrops() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice ld = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(ld).setName("LD400");
        BluetoothDevice4 d = new BluetoothDevice4(((rensaRioConnection) service.get().m_root.GetConnection()).connectResault);
        d.setDeviceName("LD400");
        FutureTask<Boolean> connect = new FutureTask<>(() -> d.doConnect("LD400"));
        new Thread(connect).start();
        // On each poll the LD400 is fed to every LE scan callback until doConnect has opened a
        // GATT link; the list is copied so that a callback stopping the scan cannot change it
        // while it is iterated.
        assertTrue(RensaRioHost.await(() -> {
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                scan.onLeScan(ld, -60, new byte[0]);
            }
            return d._bluetoothGatt != null;
        }));
        // Status 0 with STATE_DISCONNECTED reports the link dropping; doConnect must then return
        // false and close the GATT object.
        d._GattCallback.onConnectionStateChange(d._bluetoothGatt, 0, BluetoothProfile.STATE_DISCONNECTED);
        assertFalse(connect.get(5, TimeUnit.SECONDS));
        assertTrue(shadowOf(d._bluetoothGatt).isClosed());
    }
}
