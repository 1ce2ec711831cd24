package com.rensario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;
import com.rensaRio.lib.IiLodoEvent;
import com.rensaRio.lib.rensaRioBaseActivity;
import com.rensaRio.lib.rensaRioConnection;
import com.rensaRio.lib.rensaRioSDKRoot;
import com.rensaRio.lib.rensaRioService;
import com.rensaRio.lib.rensaRioUnityActivity;
import com.rensario.sdkDevice.AndroidDevice;
import com.rensario.sdkDevice.BluetoothDevice2;
import com.rensario.sdkDevice.BluetoothDeviceBase;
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
        volatile String bluetoothName;
        volatile boolean init, disconnected;
        volatile Boolean connected;

        @Override public void OnConnectionInit(boolean ok, String code) { init = ok; Connect(); }
        @Override public void OnRequestBluetoothName() { SetBluetoothName(bluetoothName); }
        @Override public void OnConnected(boolean ok, String code) { connected = ok; }
        @Override public void OnDisconnected() { disconnected = true; }
        @Override public void OnGetBluetoothNameTimeout() {}
        @Override public void OnLoginInit(boolean ok, String code) {}
        @Override public void onDiscoveryBluetoothDevices(String[] s) {}
    }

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
        service.destroy();
        if (peer != null) {
            peer.running = false;
            peer.join();
        }
    }

    @Test
    public void readsTheUsbDeviceThroughTheBoundService() throws Exception {
        peer = new RensaRioHost.Peer(1234, 88);
        peer.plugIn();
        DeviceActivity a = Robolectric.buildActivity(DeviceActivity.class).setup().get();

        assertTrue(RensaRioHost.await(() -> a.connected != null));
        assertTrue(a.init && a.connected && a.IsConnected() && a.IsHIDExist());
        assertTrue(RensaRioHost.await(() -> a.ReadSpeed() == 1234));
        assertEquals(88, a.ReadHeartBeat());
        assertEquals(60, a.Readcadence());
        assertEquals(100, a.ReadDistance());

        a.SaveAccount("13800000000");
        a.SaveAge(30);
        assertEquals("13800000000", a.GetAccount());
        assertEquals(30, a.GetAge());

        a.Disconnect();
        assertTrue(RensaRioHost.await(() -> a.disconnected));
        assertFalse(a.IsConnected());
    }

    @Test
    public void refusesABluetoothDeviceWithAForeignName() throws Exception {
        ActivityController<DeviceActivity> c = Robolectric.buildActivity(DeviceActivity.class);
        DeviceActivity a = c.get();
        a.bluetoothName = "ILODOX";
        c.setup();

        assertTrue(RensaRioHost.await(() -> a.connected != null));
        assertFalse(a.connected);
        assertTrue(AndroidDevice._device instanceof BluetoothDeviceBase);
    }

    @Test
    public void acceptsOnlyRensarioAndLdNames() throws RemoteException {
        BluetoothDevice2 d = new BluetoothDevice2(((rensaRioConnection) service.get().m_root.GetConnection()).connectResault);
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
        root.RegisterEvent(event("class A"));
        root.RegisterEvent(event("class A"));
        root.RegisterEvent(event("class B"));
        assertEquals(2, root.callbacks.size());

        root.UnRegisterEvent(event("class A"));
        assertEquals(1, root.callbacks.size());
        assertEquals("class B", root.callbacks.get(0).getMarker());
        root.GetConnection().Destroy();
    }

    @Test
    public void unityActivityUsesTheSameService() throws Exception {
        GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(RensaRioHost.await(() -> g.init));
        g.Account("player1");
        assertEquals("player1", g.GetAccount());
        assertEquals("LD400", g.ReadManufacturerDeviceCode());
    }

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
}
