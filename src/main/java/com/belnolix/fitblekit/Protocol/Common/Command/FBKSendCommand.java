package com.belnolix.fitblekit.Protocol.Common.Command;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames FBKCommandList commands and sends them one at a time. Each command gets a 16-bit sequence
 * number in front, making the body FBKAnalytical reads (sequence, protocol type, version, command,
 * ack flag, length, payload). The body goes out in packets of [0xFF, type, packet length, part,
 * checksum]: type 0x00 for a whole body, else 0x80 | fragment number, with 0x40 on the last one.
 * The next command waits until the device acks this one's sequence (an 0x20 packet).
 */
public class FBKSendCommand {

    /** Body bytes per packet, so that a packet fits a 20-byte write. */
    public static final int PACKET_BODY = 16;
    public static final int ACK_TIMEOUT_MS = 3000;
    public static final int MAX_RESEND = 3;

    public FBKSendCmdCallBack callBack;
    public List<byte[][]> queue = new ArrayList<>();
    public List<Integer> queueIds = new ArrayList<>();
    public int sendNumber = 0;
    public int resendCount = 0;
    public boolean waitingAck = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    public FBKSendCommand(FBKSendCmdCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Queues one command; it is sent at once when nothing waits for an ack.
     */
    public synchronized void insertQueueData(byte[] cmd) {
        sendNumber = (sendNumber + 1) % 0x10000;
        byte[] body = new byte[cmd.length + 2];
        body[0] = (byte) (sendNumber >> 8);
        body[1] = (byte) sendNumber;
        System.arraycopy(cmd, 0, body, 2, cmd.length);

        int count = (body.length + PACKET_BODY - 1) / PACKET_BODY;
        byte[][] packets = new byte[count][];
        for (int i = 0; i < count; i++) {
            int start = i * PACKET_BODY;
            int partLength = Math.min(PACKET_BODY, body.length - start);
            int type = count == 1 ? 0x00 : 0x80 | (i == count - 1 ? 0x40 : 0x00) | i;
            packets[i] = framePacket(type, body, start, partLength);
        }
        queue.add(packets);
        queueIds.add(sendNumber);
        if (!waitingAck) {
            sendHead();
        }
    }

    /**
     * The device acked sendId: the waiting command is done and the next one goes out.
     */
    public synchronized void sendCmdSuseed(int sendId) {
        if (!waitingAck || queueIds.isEmpty() || queueIds.get(0) != sendId) {
            return;
        }
        handler.removeCallbacks(ackTimeout);
        queue.remove(0);
        queueIds.remove(0);
        waitingAck = false;
        sendHead();
    }

    /**
     * Acks are complete packets already (FBKCommandList.getAckCmd) and skip the queue.
     */
    public void sendAckCommand(byte[] ackData) {
        callBack.writeBleData(ackData, this);
    }

    public final synchronized void sendHead() {
        if (queue.isEmpty()) {
            return;
        }
        waitingAck = true;
        resendCount = 0;
        writeHead();
    }

    public final void writeHead() {
        handler.postDelayed(ackTimeout, ACK_TIMEOUT_MS);
        for (byte[] packet : queue.get(0)) {
            callBack.writeBleData(packet, this);
        }
    }

    /**
     * Without an ack the command is sent again, up to MAX_RESEND times, then given up.
     */
    public Runnable ackTimeout = new Runnable() {
        @Override
        public void run() {
            synchronized (FBKSendCommand.this) {
                if (queue.isEmpty()) {
                    return;
                }
                if (resendCount < MAX_RESEND) {
                    resendCount++;
                    writeHead();
                } else {
                    queue.remove(0);
                    queueIds.remove(0);
                    waitingAck = false;
                    sendHead();
                }
            }
        }
    };

    public static byte[] framePacket(int type, byte[] body, int start, int partLength) {
        byte[] packet = new byte[partLength + 4];
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) type;
        packet[2] = (byte) packet.length;
        System.arraycopy(body, start, packet, 3, partLength);
        int sum = 0;
        for (int i = 0; i < packet.length - 1; i++) {
            sum = (sum + (packet[i] & 0xFF)) & 0xFF;
        }
        packet[packet.length - 1] = (byte) sum;
        return packet;
    }
}
