/*
 * Exercises the framing layer without BLE. FBKSendCommand wraps raw commands into numbered frames
 * and reports each through writeBleData. FBKAnalytical takes frames in through receiveBleData and
 * reports results through bleAnalyticalData with a FBKResultType. Both callbacks record into one
 * Calls, so calls.names interleaves sender and parser calls in order.
 */
package com.belnolix.fitblekit;

import static com.belnolix.fitblekit.BlePeer.hex;
import static com.belnolix.fitblekit.BlePeer.packet;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKAnalytical;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKAnalyticalCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Command.FBKSendCmdCallBack;
import com.belnolix.fitblekit.Protocol.Common.Command.FBKSendCommand;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The packet rules FBKSendCommand writes and FBKAnalytical reads. */
@RunWith(RobolectricTestRunner.class)
public class FramingRulesTest {
    private final Calls calls = new Calls();
    private final FBKAnalytical analytical = new FBKAnalytical(calls.of(FBKAnalyticalCallBack.class));
    private final FBKSendCommand sender = new FBKSendCommand(calls.of(FBKSendCmdCallBack.class));

    private List<Object> types() {
        return calls.all("bleAnalyticalData", 1);
    }

    private List<byte[]> written() {
        List<byte[]> out = new ArrayList<>();
        for (Object o : calls.all("writeBleData")) out.add((byte[]) o);
        return out;
    }

    @Test
    public void longCommandIsSplitIntoFragmentsThatTheParserJoins() {
        String remark = "remark-of-the-hub-in-the-gym-hall";          // 33 bytes: a 40-byte body
        byte[] cmd = new byte[5 + remark.length()];
        // Byte 4 of the raw command holds the remark length, 33, and the text starts at byte 5.
        cmd[0] = 8; cmd[1] = 0x10; cmd[2] = 7; cmd[4] = (byte) remark.length();
        System.arraycopy(remark.getBytes(), 0, cmd, 5, remark.length());
        sender.insertQueueData(cmd);
        List<byte[]> packets = written();
        assertEquals(3, packets.size());
        // Masking compares the fragment markers as 128, 129 and 194 rather than negative bytes.
        assertEquals(Arrays.asList(0x80, 0x81, 0xC2), Arrays.asList(packets.get(0)[1] & 0xFF,
                packets.get(1)[1] & 0xFF, packets.get(2)[1] & 0xFF));
        assertEquals(20, packets.get(0).length);

        analytical.receiveBleData(packets.get(0));
        analytical.receiveBleData(packets.get(2));                        // a lost middle part drops it all
        assertEquals(0, calls.all("bleAnalyticalData").size());
        // After the broken attempt, all three fragments in order are joined and decoded as the hub
        // remark.
        for (byte[] p : packets) analytical.receiveBleData(p);
        assertEquals(remark, ((Map<String, String>) calls.last("bleAnalyticalData", 0)).get("hubRemark"));
        assertEquals(FBKResultType.ResultHubRemark, calls.last("bleAnalyticalData", 1));
    }

    @Test
    public void badChecksumIsDroppedAndAckAnswersRepeatsWithoutReparsing() {
        byte[] bad = packet(0, 0, 7, 4, 0x10, 0xFF, 1, 0);
        // Bumping the last byte breaks the sum; the parser then reports nothing, not even an ack.
        bad[bad.length - 1]++;
        analytical.receiveBleData(bad);
        assertEquals(0, calls.names.size());

        byte[] motion = packet(0, 0, 7, 4, 0x10, 0xFF, 1, 0);
        analytical.receiveBleData(motion);
        // The repeat gets a second ack but is not decoded again, so Syncing and RecordData appear
        // once.
        analytical.receiveBleData(motion);
        assertEquals(Arrays.asList(FBKResultType.ResultAck, FBKResultType.ResultSyncing,
                FBKResultType.ResultRecordData, FBKResultType.ResultAck), types());
        // The ack's argument is the frame's number, 7, from the body bytes 0, 7.
        assertEquals(7, calls.args.get(0)[0]);

        analytical.receiveBleData(packet(0x20, 0x01, 0x2C));
        assertEquals(300, calls.last("bleAnalyticalData", 0));
        assertEquals(FBKResultType.ResultSendSuseed, calls.last("bleAnalyticalData", 1));
    }

    @Test
    public void queueWaitsForItsOwnAckAndResendsWhenNoneComes() {
        sender.insertQueueData(new byte[] {4, 0x10, 1, 2, 0});
        sender.insertQueueData(new byte[] {4, 0x10, 5, 2, 0});
        assertEquals(1, written().size());
        sender.sendCmdSuseed(2);                                          // not the one waiting
        assertEquals(1, written().size());

        // Advancing the main looper by ACK_TIMEOUT_MS fires the resend, byte for byte, number
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FBKSendCommand.ACK_TIMEOUT_MS));
        assertEquals(hex(written().get(0)), hex(written().get(1)));
        sender.sendCmdSuseed(1);
        assertEquals(hex(packet(0, 0, 2, 4, 0x10, 5, 2, 0)), hex(written().get(2)));
        sender.sendAckCommand(packet(0x20, 0, 9));                      // acks skip the queue
        // Command 2 is still unacked, yet the ack is written straight away as the fourth frame.
        assertEquals(4, written().size());
    }
}
