/*
 * Runs each device protocol through FBKManagerController instead of the per-device API classes.
 * connect builds a BlePeer, sets the device type on a manager whose callback is the shared Calls
 * recorder, connects by address and accepts the link. Commands go in through receiveApiCmd with a
 * command enum's ordinal and an argument. Decoded answers come back through bleConnectResult,
 * which result() finds by result type. The tests compare bytes written on the peer and the decoded
 * values.
 */
package com.belnolix.fitblekit;

import static com.belnolix.fitblekit.BlePeer.bytes;
import static com.belnolix.fitblekit.BlePeer.hex;
import static com.belnolix.fitblekit.BlePeer.packet;
import static com.belnolix.fitblekit.BlePeer.sum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.ArmBand.FBKArmBandCmd;
import com.belnolix.fitblekit.Protocol.BikeComputer.FBKBikeComputerCmd;
import com.belnolix.fitblekit.Protocol.Boxing.FBKBoxingCmd;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;
import com.belnolix.fitblekit.Protocol.HubConfig.FBKHubConfigCmd;
import com.belnolix.fitblekit.Protocol.OldTracker.FBKOldTrackerCmd;
import com.belnolix.fitblekit.Tools.FBKDateFormat;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each protocol through FBKManagerController: connected by type, commands out, answers back. */
@RunWith(RobolectricTestRunner.class)
public class FitBleKitProtocolsTest {
    private static final String W = FBKBleUuids.UUID_COMMON_WRITE, N = FBKBleUuids.UUID_COMMON_NOTIFY;
    private final Calls calls = new Calls();
    private BlePeer peer;

    /**
     * The type is set before connecBluetooth so the connection is made under that protocol, and
     * accept comes after it because peer.gatt exists only once the manager has called connectGatt.
     */
    private FBKManagerController connect(FBKBleDeviceType type, String... uuids) {
        peer = new BlePeer("Dev", "00:11:22:33:44:55", uuids);
        FBKManagerController manager = new FBKManagerController(RuntimeEnvironment.getApplication(),
                calls.of(FBKManagerControllerCallBack.class));
        manager.setDeviceType(type);
        manager.connecBluetooth(peer.device.getAddress());
        peer.accept();
        return manager;
    }

    /**
     * Walks the recorded calls from newest to oldest for a bleConnectResult whose second argument,
     * unboxed as an int, equals type's ordinal, and returns its first argument; null if none
     * arrived. After two ResultFitList reports it returns the later list.
     */
    private Object result(FBKResultType type) {
        for (int k = calls.names.size() - 1; k >= 0; k--) {
            Object[] a = calls.args.get(k);
            if (calls.names.get(k).equals("bleConnectResult") && (int) a[1] == type.ordinal()) return a[0];
        }
        return null;
    }

    @Test
    public void hubConfigLogsInAndAnswersAndSetsTimeOnVersion() {
        FBKManagerController hub = connect(FBKBleDeviceType.BleHubConfig, W, N);
        hub.receiveApiCmd(FBKHubConfigCmd.HubConfigCmdLogin.ordinal(), "12");
        // "12" goes out as the bytes '1' '2' after 2, its length.
        assertEquals("fd1a:" + hex(packet(0, 0, 1, 7, 0x10, 1, 1, 2, '1', '2')), peer.written.get(0));
        peer.notify(N, packet(0, 0, 3, 8, 0x10, 1, 0, 1, 1));
        assertEquals("1", ((Map<String, String>) result(FBKResultType.ResultHubLoginStatus)).get("hubLoginStatus"));

        peer.notify(N, packet(0x20, 0, 1));
        peer.notify(N, packet(0, 0, 4, 5, 0x10, 1, 0, 1, 2));            // device version: the clock is set
        // The login was acked as 1, so the clock command goes out at once as number 2. Only 20
        // characters are compared: "fd1a:" and the header through that number, because the clock
        // bytes and checksum follow the current time.
        assertTrue(peer.written.get(1).startsWith("fd1a:" + hex(packet(0, 0, 2, 1, 0x10, 8, 1, 4, 0, 0, 0, 0)).substring(0, 20)));
    }

    @Test
    public void armBandOpensRealTimeStepsAndReportsThem() {
        FBKManagerController arm = connect(FBKBleDeviceType.BleArmBand, W, N);
        arm.receiveApiCmd(FBKArmBandCmd.ArmBandCmdOpenRealTImeSteps.ordinal(), true);
        assertEquals("fd1a:" + hex(packet(0, 0, 1, 1, 0x10, 4, 1, 1, 1)), peer.written.get(0));
        // Steps are the three bytes 0, 1, 0x2C = 300 and calories the last three, 0, 0, 15.
        peer.notify(N, packet(0, 0, 2, 1, 0x10, 1, 0, 9, 0, 1, 0x2C, 0, 0, 200, 0, 0, 15));
        Map<String, String> steps = (Map<String, String>) result(FBKResultType.ResultRealTimeSteps);
        assertEquals("300", steps.get("steps"));
        assertEquals("15", steps.get("calories"));
    }

    @Test
    public void boxingAsksTotalRecordAndReportsSyncing() {
        FBKManagerController boxing = connect(FBKBleDeviceType.BleBoxing, W, N);
        boxing.receiveApiCmd(FBKBoxingCmd.BoxingCmdGetTotalRecord.ordinal(), "");
        assertEquals("fd1a:" + hex(packet(0, 0, 1, 4, 0x10, 0, 2, 0)), peer.written.get(0));
        peer.notify(N, packet(0, 0, 2, 4, 0x10, 11, 0, 1, 0));
        // The syncing status is expected as soon as the device answers the total-record request.
        assertTrue(calls.all("bleConnectStatus").contains(com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus.Blesynchronizing));
        // a punch from the history keeps its distance; a live one its device time in seconds
        peer.notify(N, packet(0, 0, 3, 4, 0x10, 11, 0, 21, 1, 1, 0, 10, 0, 20, 0x04, 0xD2, 0, 0x09, 0xC4, 0, 0, 50,
                0x5F, 0x5E, 0x10, 0, 0, 5, 0));
        peer.notify(N, packet(0, 0, 4, 4, 0x10, 0xFF, 0, 0));
        Map<String, Object> records = (Map<String, Object>) result(FBKResultType.ResultRecordData);
        assertEquals("50", ((List<Map<String, Object>>) records.get("boxingRecord")).get(0).get("fistDistance"));
        peer.notify(N, packet(0, 0, 5, 1, 0x10, 3, 0, 21, 0, 1, 1, 0, 10, 0, 20, 0, 30, 0, 0, 40, 0, 0, 50,
                0x5F, 0x5E, 0x10, 0, 0x01, 0xF4));
        // The live punch carries 5F 5E 10 00; computing the expectation with the same zone helper
        // keeps the assert valid in any default zone, which this class does not pin to UTC.
        assertEquals(String.valueOf(1600000000 - FBKDateFormat.getNowTimeZoneSeconds()),
                ((Map<String, String>) result(FBKResultType.ResultRTFistInfo)).get("fistTimeStamps"));
    }

    @Test
    public void bikeComputerListsFitFiles() {
        FBKManagerController bike = connect(FBKBleDeviceType.BleBikeComputer, W, N);
        bike.receiveApiCmd(FBKBikeComputerCmd.BikeComputerCmdGetFitList.ordinal(), "");
        assertEquals("fd1a:" + hex(packet(0, 0, 1, 6, 0x10, 1, 2, 0)), peer.written.get(0));
        // In the listing body, 0, 0, 4, 0 reads as 1024 for fileByte and the trailing 'a' 'b' as
        // the name.
        peer.notify(N, packet(0, 0, 2, 7, 0x10, 1, 0, 7, 2, 0, 0, 4, 0, 'a', 'b'));
        peer.notify(N, packet(0, 0, 3, 7, 0x10, 0xFF, 0, 0));
        List<Map<String, Object>> files = (List<Map<String, Object>>) result(FBKResultType.ResultFitList);
        assertEquals("ab", files.get(0).get("fileName"));
        assertEquals("1024", files.get(0).get("fileByte"));
        // a second listing reports only its own names; each file's data comes alone
        peer.notify(N, packet(0, 0, 4, 7, 0x10, 1, 0, 7, 2, 0, 0, 4, 0, 'c', 'd'));
        peer.notify(N, packet(0, 0, 5, 7, 0x10, 0xFF, 0, 0));
        files = (List<Map<String, Object>>) result(FBKResultType.ResultFitList);
        // Only "cd" is reported, so "ab" from the earlier listing was not kept.
        assertEquals(1, files.size());
        assertEquals("cd", files.get(0).get("fileName"));
        peer.notify(N, packet(0, 0, 6, 7, 0x10, 2, 0, 3, 2, 'x', 'y'));
        peer.notify(N, packet(0, 0, 7, 7, 0x10, 0xFF, 0, 0));
        peer.notify(N, packet(0, 0, 8, 7, 0x10, 2, 0, 3, 2, 'z', 'w'));
        peer.notify(N, packet(0, 0, 9, 7, 0x10, 0xFF, 0, 0));
        // Each data transfer ends with its own 0xFF mark; the last ResultFitData holds only "zw",
        // not "xyzw".
        assertEquals("zw", new String((byte[]) result(FBKResultType.ResultFitData)));
    }

    @Test
    public void skippingSubscribesItsCharacteristicAndSetsTimeThere() {
        connect(FBKBleDeviceType.BleSkipping, FBKBleUuids.UUID_SKIPPING_WRITE, FBKBleUuids.UUID_SKIPPING_NOTIFY);
        assertEquals(Arrays.asList("fc25"), peer.subscribed);
        peer.notify(FBKBleUuids.UUID_SKIPPING_NOTIFY, packet(0, 0, 1, 5, 0x10, 1, 0, 1, 3));
        // The 23 characters are "fc26:" and nine header bytes, FF 00 0F 00 01 01 10 08 01, leaving
        // out the time bytes, which follow the current clock.
        assertEquals("fc26:FF000F000101100801", peer.written.get(0).substring(0, 23));
    }

    @Test
    public void oldTrackerRepliesWithUserInfoAndJoinsStepPackets() {
        FBKManagerController old = connect(FBKBleDeviceType.BleOldTracker, FBKBleUuids.UUID_OLDBAND_WRITE,
                FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, FBKBleUuids.UUID_OLDBAND_NOTIFYFC22, FBKBleUuids.UUID_OLDBAND_NOTIFYFD17);
        assertEquals(Arrays.asList("fc20", "fc22", "fd17"), peer.subscribed);
        FBKParaUserInfo user = new FBKParaUserInfo();
        user.setWeight(65.5);
        user.setAge(30);
        user.setStepGoal(10000);
        old.receiveApiCmd(FBKOldTrackerCmd.OldTrackerCmdSetUserInfo.ordinal(), user);
        peer.notify(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, sum(bytes(0x81, 0, 0)));   // type 8 asks for command 1
        // The reply on fc21 packs weight 65.5 as 0x028F = 655, age 30 and step goal 0x2710 =
        // 10000, closed with the sum byte.
        assertEquals("fc21:" + hex(sum(bytes(0x81, 0, 0, 0, 0, 0, 0, 0x02, 0x8F, 30, 0, 0, 0, 0, 0x27, 0x10, 0))),
                peer.written.get(0));

        // minute steps in two parts (index 1 and 2), the end (index 3, count 2), then done
        peer.notify(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, sum(bytes(0x04, 1, 0x5F, 0x5E, 0x10, 0, 60, 3, 0)));
        peer.notify(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, sum(bytes(0x04, 2, 90, 4, 0)));
        peer.notify(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, sum(bytes(0x04, 3, 2, 0)));
        peer.notify(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, sum(bytes(0x06, 0, 0)));
        Map<String, Object> records = (Map<String, Object>) result(FBKResultType.ResultRecordData);
        List<Map<String, Object>> steps = (List<Map<String, Object>>) records.get("stepsRecord");
        // The 90 steps come from the second part, joined after the first.
        assertEquals("90", steps.get(1).get("steps"));
        // The final write is 00 00 00, a frame whose sum byte is also 0.
        assertEquals("fc21:" + hex(sum(bytes(0, 0, 0))), peer.written.get(peer.written.size() - 1));
    }

    @Test
    public void heartRateBeltReportsRateAndIntervals() {
        connect(FBKBleDeviceType.BleHeartRate, FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, FBKBleUuids.UUID_HEARTRATE_NOTIFY);
        assertEquals(Arrays.asList("fc20", "2a37"), peer.subscribed);
        peer.notify(FBKBleUuids.UUID_HEARTRATE_NOTIFY, bytes(0x10, 75, 0x03, 0x20));
        Map<String, Object> hr = (Map<String, Object>) result(FBKResultType.ResultRealTimeHR);
        assertEquals("75", hr.get("heartRate"));
        // The interval bytes 0x03 0x20 come back as the single entry "800", which is 0x0320.
        assertEquals(Arrays.asList("800"), hr.get("interval"));
    }
}
