package com.belnolix.fitblekit.Protocol.OldTracker.Command;

import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSleep;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;
import com.belnolix.fitblekit.Tools.FBKDateFormat;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.util.Date;

/**
 * Replies to the old tracker, in the layout FBKOldAnalytical reads: byte 0 has the type (the
 * ackType of the packet answered) in the high nibble and the command in the low one, the last
 * byte is the sum of all bytes before it.
 */
public class FBKOldCommand {

    /**
     * A plain ack: command 0 and no data.
     */
    public byte[] ackCmd(int ackType) {
        byte[] cmd = new byte[3];
        cmd[0] = (byte) (ackType << 4);
        return checkSum(cmd);
    }

    /**
     * Command 1, laid out as the tracker reports its own user info: weight in tenths at bytes 7-8,
     * age, height, step size, gender, then the 3-byte step goal.
     */
    public byte[] setUserInfo(FBKParaUserInfo userInfo, int ackType) {
        byte[] cmd = new byte[17];
        int weight = (int) (userInfo.getWeight() * 10);
        int stepGoal = userInfo.getStepGoal();
        cmd[0] = (byte) ((ackType << 4) + 1);
        cmd[7] = (byte) (weight >> 8);
        cmd[8] = (byte) weight;
        cmd[9] = (byte) userInfo.getAge();
        cmd[10] = (byte) userInfo.getHeight();
        cmd[11] = (byte) userInfo.getStepSize();
        cmd[12] = (byte) userInfo.getGender();
        cmd[13] = (byte) (stepGoal >> 16);
        cmd[14] = (byte) (stepGoal >> 8);
        cmd[15] = (byte) stepGoal;
        return checkSum(cmd);
    }

    /**
     * Command 2: local-time seconds at bytes 1-4, big-endian.
     */
    public byte[] setUtc(Date date, int ackType) {
        long seconds = date.getTime() / 1000 + FBKDateFormat.getNowTimeZoneSeconds();
        byte[] cmd = new byte[6];
        cmd[0] = (byte) ((ackType << 4) + 2);
        cmd[1] = (byte) (seconds >> 24);
        cmd[2] = (byte) (seconds >> 16);
        cmd[3] = (byte) (seconds >> 8);
        cmd[4] = (byte) seconds;
        return checkSum(cmd);
    }

    /**
     * Command 7: the sleep window (bytes 1-6) and the wheel diameter in mm (bytes 7-8).
     */
    public byte[] setPramInfo(FBKParaSleep sleep, double bikeInfo, int ackType) {
        int wheel = (int) (bikeInfo * 1000);
        byte[] cmd = new byte[16];
        cmd[0] = (byte) ((ackType << 4) + 7);
        cmd[1] = (byte) sleep.getNormalStartHour();
        cmd[2] = (byte) sleep.getNormalStartMinute();
        cmd[3] = (byte) sleep.getNormalEndHour();
        cmd[4] = (byte) sleep.getNormalEndMinute();
        cmd[5] = (byte) sleep.getWeekendEndHour();
        cmd[6] = (byte) sleep.getWeekendEndMinute();
        cmd[7] = (byte) (wheel >> 8);
        cmd[8] = (byte) wheel;
        return checkSum(cmd);
    }

    /**
     * The bare ASCII name, written to the device-name characteristic.
     */
    public byte[] resetOldNameCmd(String name) {
        return FBKSpliceBle.stringToAscii(name);
    }

    private byte[] checkSum(byte[] cmd) {
        int sum = 0;
        for (int i = 0; i < cmd.length - 1; i++) {
            sum = (sum + (cmd[i] & 0xFF)) & 0xFF;
        }
        cmd[cmd.length - 1] = (byte) sum;
        return cmd;
    }
}
