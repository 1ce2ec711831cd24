/*
 * Builds the byte arrays sent to a device as commands. The builders share no state except
 * protocolVersion, which goes into byte 1 of each framed command. Most frames use one layout: byte
 * 0 groups the command (for example 0x07 for the hub builders, 0x06 for the fit-file and time-zone
 * builders, 0x01 for most wearable settings and 0x04 for the record queries), byte 1 holds the
 * version in its high nibble, byte 2 is the command id, byte 3 is 0x01 or 0x02, byte 4 is the
 * payload length and the payload follows, so a frame is five bytes longer than its payload.
 * Multi-byte numbers are written big-endian by division and modulo. setAlarmInfo returns a list of
 * frames ending with the alarm switch frame, getAckCmd uses a fixed layout with a checksum,
 * resetNameCmd returns unframed bytes, and every builder except resetNameCmd logs its output in
 * hex through logBytes.
 */
package com.belnolix.fitblekit.Protocol.Common.Command;

import android.util.Log;

import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaAlarm;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubSocket;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaNotice;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSitWater;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSleep;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaWiFiSTA;
import com.belnolix.fitblekit.Tools.FBKDateFormat;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FBKCommandList {

    /** 协议版本号 */
    public int protocolVersion = 1;


    /**
     * 切换 Hub 工作模式
     */
    public byte[] hubWifiMode(int wifiModel, boolean isOpen){

        byte[] cmd;
        // The open form is a query frame (byte 3 = 0x02, length 1, one zero byte); the other form
        // writes a two-byte payload of 0x01 followed by the mode, and the cast keeps only the
        // mode's low eight bits.
        if (isOpen){
            cmd = new byte[]{0x07, (byte) (0 + protocolVersion * 0x10),0x03, 0x02, 0x01, 0x00};
        }else{

            cmd = new byte[] {0x07, (byte) (0x00 + protocolVersion * 0x10), 0x03, 0x01, 0x02,0x01, (byte)wifiModel };
        }

        logBytes("hubWifiMode---" + isOpen + "---", "---", cmd);
        return  cmd;
    }


    /**
     * 获取 Hub Wifi 状态
     */
    public byte[] getHubWifiStatus(){

        // A read frame with byte 3 = 0x02 and an empty payload, so the command is just the five
        // header bytes.
        byte[] cmd ={0x07, (byte) (0x00 + protocolVersion * 0x10),0x0C, 0x02, 0x00};
        logBytes("GetHubWifiStatus---", "---", cmd);
        return cmd;

    }

    /**
     * Hub 的网络模式
     */
    public byte[] hubNetworkMode(int networkMode, boolean isOpen){
        byte[] cmd ;
        // Same shape as hubWifiMode with command id 0x06: the open form carries one zero byte, the
        // other carries 0x01 and the mode.
        if (isOpen){
            cmd = new byte[]{0x07, (byte) (0x00 + protocolVersion * 0x10),0x06, 0x02, 0x01, 0x00};
        }else{
            cmd = new byte[] {0x07, (byte) (0x00 + protocolVersion * 0x10), 0x06, 0x01, 0x02,0x01, (byte) networkMode };
        }
        logBytes("hubNetworkMode---" + isOpen + "---", "---", cmd);
        return  cmd;
    }


    /**
     * Hub 的密码
     * @param mode   加密模式
     */
    public byte[] hubPassword(String password, int mode, boolean isOpen){

        byte[] cmd;
        if (isOpen){
            cmd = new byte[]{0x07, (byte) (0 + protocolVersion * 0x10),0x02, 0x02, 0x01, 0x00};
        }else{
            // The payload is 0x01, the mode byte and the password, hence two more than the
            // password length; "abcd" gives a length byte of 6 and an 11-byte frame. The buffer is
            // sized from the character count, so the converted password must not yield more bytes
            // than characters.
            int realLength = password.length() + 2;
            int dataLength = password.length() + 2 + 5;
            cmd = new byte[dataLength];
            cmd[0] = 0x07;
            cmd[1] = (byte)(0x00 + protocolVersion * 0x10);
            cmd[2] = 0x02;
            cmd[3] = 0x01;
            cmd[4] = (byte) realLength;
            cmd[5] = 0x01;
            cmd[6] = (byte) mode;
            byte[] passwordByte = FBKSpliceBle.stringToAscii(password);
            for(int i =0; i < passwordByte.length; i++){

                // Password bytes start at offset 7, after the five header bytes and the two fixed
                // payload bytes.
                cmd[i + 5 + 2] = passwordByte[i];
            }
        }

        logBytes("hubPassword---" + isOpen + "---", "---", cmd);
        return  cmd;
    }

    /**
     * Hub 的备注
     */
    public byte[] hubRemark(String remark, boolean isOpen){

        byte[] cmd;
        if (isOpen){
            cmd = new byte[]{0x07, (byte) (0 + protocolVersion * 0x10),0x07, 0x02, 0x01, 0x00};
        }else{
            // The payload is a leading 0x01 then the remark, so a 3-character remark gives a
            // length byte of 4 and a 9-byte frame, with the text starting at offset 6.
            int realLength = remark.length() + 1;
            int dataLength = remark.length() + 1 + 5;
            cmd = new byte[dataLength];
            cmd[0] = 0x07;
            cmd[1] = (byte)(0x00 + protocolVersion * 0x10);
            cmd[2] = 0x07;
            cmd[3] = 0x01;
            cmd[4] = (byte) realLength;
            cmd[5] = 0x01;
            byte[] remarkByte = FBKSpliceBle.stringToAscii(remark);
            for(int i =0; i < remarkByte.length; i++){

                cmd[i + 5 + 1] = remarkByte[i];
            }
        }

        logBytes("hubRemark---" + isOpen + "---", "---", cmd);
        return  cmd;


    }

    /**
     * Hub Socket 信息
     */
    public byte[] hubSocketInfo(FBKParaHubSocket socketInfo, boolean isOpen){

        byte[] cmd;
        if (isOpen){
            // The open form still carries the socket number after the zero byte, so the frame
            // names which socket it refers to.
            cmd = new byte[]{0x07, (byte) (0 + protocolVersion * 0x10),0x05, 0x02, 0x01, 0x00, (byte) socketInfo.getSocketNo()};
        }else{

            int realLength = 2 + 4 + socketInfo.getSocketIp().length() + socketInfo.getSocketPort().length();
            int dataLength = realLength + 5;
            cmd = new byte[dataLength];
            cmd[0] = 0x07;
            cmd[1] = (byte)(0 + protocolVersion * 0x10);
            cmd[2] = 0x05;
            cmd[3] = 0x01;
            cmd[4] = (byte) realLength;
            cmd[5] = 0x01;
            cmd[6] = (byte) socketInfo.getSocketNo();
            cmd[7] = (byte) socketInfo.getSocketProtocol();
            cmd[8] = (byte) socketInfo.getSocketCs();
            cmd[9] = (byte) socketInfo.getSocketIp().length();
            // Running write position. The IP starts at 10, and the port length byte lands right
            // after the last IP byte.
            int ip_port_index = 10;
            byte[] ipByte = FBKSpliceBle.stringToAscii(socketInfo.getSocketIp());
            for(int i =0; i < ipByte.length; i++){

                cmd[ip_port_index] = ipByte[i];
                ip_port_index++;
            }

            // For an 8-character IP the port length goes at index 18, and the port text then
            // starts at 19.
            cmd[ip_port_index] = (byte) socketInfo.getSocketPort().length();
            ip_port_index++;
            byte[] portByte = FBKSpliceBle.stringToAscii(socketInfo.getSocketPort());
            for(int i =0; i < portByte.length; i++){

                // ip_port_index is not advanced in this loop; the port offset comes from adding i
                // to it instead.
                cmd[i + ip_port_index] = portByte[i];
            }

        }

        logBytes("hubSocketInfo---" + isOpen + "---", "---", cmd);
        return  cmd;


    }

    /**
     * Hub STA 信息
     * @param wifiSTA Hub STA 对象
     */
    public byte[] hubWifiSTA(FBKParaWiFiSTA wifiSTA, boolean isOpen){

        // The SSID goes to the error log before the branch, so it is written for the open form
        // too.
        Log.e("FBKCommandList", "hubWifiSTA*******---" + "******" + "---" + wifiSTA.getSsid());
        byte[] cmd;
        if (isOpen){
            cmd = new byte[]{0x07, (byte) (0 + protocolVersion * 0x10),0x04, 0x02, 0x01, 0x00};
        }else{

            // SSID text starts at 7, after the header, the 0x01 marker and the SSID length byte;
            // index then moves through every later field in order.
            int index = 7;
            // The payload is 0x01, SSID length, SSID, encryption, algorithm, password length and
            // password: five fixed bytes plus both strings. SSID "home" with an 8-character
            // password gives 5 + 4 + 8 = 17 and a 22-byte frame.
            int realLength = 2 + 3 + wifiSTA.getPassword().length() + wifiSTA.getSsid().length();
            int dataLength = realLength + 5;
            cmd = new byte[dataLength];
            cmd[0] = 0x07;
            cmd[1] = (byte)(0 + protocolVersion * 0x10);
            cmd[2] = 0x04;
            cmd[3] = 0x01;
            cmd[4] = (byte) realLength;
            cmd[5] = 0x01;
            cmd[6] = (byte) wifiSTA.getSsid().length();
            byte[] ipByte = FBKSpliceBle.stringToAscii(wifiSTA.getSsid());
            for(int i =0; i < ipByte.length; i++){

                cmd[index] = ipByte[i];
                index++;
            }

            cmd[index] = (byte) wifiSTA.getEncryption();
            index++;
            cmd[index] = (byte) wifiSTA.getAlgorithm();
            index++;
            cmd[index] = (byte) wifiSTA.getPassword().length();
            index++;
            byte[] portByte = FBKSpliceBle.stringToAscii(wifiSTA.getPassword());
            Log.e("FBKCommandList", portByte.length + "---"+ cmd.length + "---" + index );
            for(int i =0; i < portByte.length; i++){

                cmd[index] = portByte[i];
                index++;
            }

        }

        logBytes("hubWifiSTA---" + isOpen + "---", "---", cmd);
        return  cmd;


    }

    /**
     * 登录 Hub。
     * @param pass 密码。
     */
    public byte[] hubLogin(String pass){

        byte[] cmd;
        int index = 5;
        // The payload is the password alone, with no marker or length prefix, so an empty password
        // gives a bare five-byte header with length 0.
        int realLength = pass.length();
        int dataLength = realLength + 5;
        cmd = new byte[dataLength];
        cmd[0] = 0x07;
        cmd[1] = (byte) (0x00  + protocolVersion * 0x10);
        cmd[2] = 0x01;
        cmd[3] = 0x01;
        cmd[4] = (byte) realLength;
        byte[] passByte =  FBKSpliceBle.stringToAscii(pass);
        for(int i =0; i < passByte.length; i++){

            cmd[index] = passByte[i];
            index++;
        }

        logBytes("hubLogin---", "---", cmd);
        return  cmd;


    }

    /**
     * 重启 Hub。
     */
    public byte[] hubRestart(){

        // A write frame (byte 3 = 0x01) with no payload; hubReset below differs only in command id
        // 0x0B.
        byte[] cmd = {0x07, (byte) (0x00 + protocolVersion * 0x10),0x0A, 0x01, 0x00};
        logBytes("hubRestart---", "---", cmd);
        return cmd;

    }

    /**
     * 恢复出厂设置。
     */
    public byte[] hubReset(){

        byte[] cmd = {0x07, (byte) (0x00 + protocolVersion * 0x10),0x0B, 0x01, 0x00};
        logBytes("hubReset---", "---", cmd);
        return cmd;
    }

    /**
     * 获取 Hub Ip 和密码。
     */
    public byte[] getHubIpKey(){

        // A read frame for command 0x08 with an empty payload.
        byte[] cmd = {0x07, (byte) (0x00 + protocolVersion * 0x10), 0x08, 0x02, 0x00};
        logBytes("GetHubIpKey---", "---", cmd);
        return cmd;
    }

    /**
     * 扫描无线列表。
     */
    public byte[] hubScanWifi(){

        // Uses byte 3 = 0x01 with an empty payload, unlike the 0x02 read frames such as
        // getHubIpKey.
        byte[] cmd = {0x07, (byte) (0x00 + protocolVersion * 0x10), 0x09, 0x01, 0x00};
        logBytes("hubScanWifi---", "---", cmd);
        return cmd;
    }

    /**
     * 获取 Fit 文件名列表
     */
    public byte[] getFitNameList(){

        // The first builder in group 0x06; like the hub reads, it is a bare header with byte 3 =
        // 0x02.
        byte[] cmd = {0x06, (byte) (0x00 + protocolVersion * 0x10), 0x01, 0x02, 0x00};
        logBytes("getFitNameList---", "---", cmd);
        return cmd;
    }

    /**
     * 根据文件名字查询文件
     */
    public byte[] getFitFile(String fileName){

        byte[] cmd;
        int index = 6;
        // The payload is one length byte followed by the name, so "a.fit" (5 characters) gives a
        // length byte of 6 and an 11-byte frame.
        int realLength = fileName.length() + 1;
        int dataLength = realLength + 5;
        cmd = new byte[dataLength];
        cmd[0] = 0x06;
        cmd[1] = (byte) (0x00  + protocolVersion * 0x10);
        cmd[2] = 0x02;
        cmd[3] = 0x02;
        cmd[4] = (byte) realLength;
        cmd[5] = (byte) fileName.length();
        // This uses String.getBytes(), which encodes with the platform default charset, while the
        // frame size still comes from the character count.
        byte[] reByte =  fileName.getBytes();
        for(int i =0; i < reByte.length; i++){

            cmd[index] = reByte[i];
            index++;
        }

        logBytes("getFitFile---", "---", cmd);
        return  cmd;
    }


    /**
     * 根据文件名字删除文件
     */
    public byte[] deleteFitFile(String fileName, int res){

        byte[] cmd;
        // 文件名紧跟在长度字节之后
        int index = 7;
        // The res byte comes before the name length, so the payload is two more than the name;
        // "a.fit" gives a length byte of 7 and a 12-byte frame.
        int realLength = fileName.length() + 2;
        int dataLength = realLength + 5;
        cmd = new byte[dataLength];
        cmd[0] = 0x06;
        cmd[1] = (byte) (0x00  + protocolVersion * 0x10);
        cmd[2] = 0x03;
        cmd[3] = 0x01;
        cmd[4] = (byte) realLength;
        // res is written as given, and only its low eight bits survive the cast.
        cmd[5] = (byte) res;
        cmd[6] = (byte) fileName.length();
        byte[] reByte =  fileName.getBytes();
        for(int i =0; i < reByte.length; i++){

            cmd[index] = reByte[i];
            index++;
        }

        logBytes("deleteFitFile---", "---", cmd);
        return  cmd;
    }




    /**
     * 设置睡眠参数
     */
    public byte[] setSleepInfo(FBKParaSleep sleep){

        byte[] cmd;
        // Fixed 14-byte frame: five header bytes plus the nine payload bytes declared at index 4.
        cmd = new byte[14];
        cmd[0] = 0x01;
        cmd[1] = (byte) (0x00  + protocolVersion * 0x10);
        cmd[2] = 0x0A;
        cmd[3] = 0x01;
        cmd[4] = 9;
        cmd[5] = 0x01;
        cmd[6] = (byte) sleep.getNormalStartHour();
        cmd[7] = (byte) sleep.getNormalStartMinute();
        cmd[8] = (byte) sleep.getNormalEndHour();
        cmd[9] = (byte) sleep.getNormalEndMinute();
        cmd[10] = (byte) sleep.getWeekendEndHour();
        cmd[11] = (byte) sleep.getWeekendEndMinute();
        // The last two payload bytes are the constants 10 and 40, not values from sleep, so every
        // call sends the same bytes here.
        cmd[12] = 10;
        cmd[13] = 40;
        logBytes("setSleepInfo---", "---", cmd);
        return  cmd;
    }

    /**
     * 设置闹钟参数
     */
    public List<byte[]> setAlarmInfo(List<FBKParaAlarm> alarmArray){

        byte[] cmd;
        // Holds one frame per alarm in input order; the switch frame is appended after the loop.
        List<byte[]> infoArr = new ArrayList<byte[]>();
        int index;
        int realLength;
        int dataLength;
        // On/off bitmask with one bit per alarm id, built across the whole loop and sent once at
        // the end. It starts at 0, so clearing a bit matters only when an earlier entry with the
        // same id set it, and for duplicate ids the last entry wins.
        int updateStatus = 0;
        for (int i = 0; i < alarmArray.size(); i++){
            FBKParaAlarm info = alarmArray.get(i);

            // The frame size comes from the length of this converted array, so the name may take
            // any number of bytes here, unlike the character-count sizing in the hub builders.
            byte[] alarmNameByte = FBKSpliceBle.utf8ToUnicode(info.getAlarmName());
            if(info.isSwitchStatus()){
                // Ids 1 and 3 switched on give 0b1010 = 0x0A. The mask is cast to one byte in
                // setAlarmSwitch, so only ids 0 to 7 reach the device.
                updateStatus = updateStatus | (0x01 << (info.getAlarmId()));
            }else {
                updateStatus = updateStatus & (~(0x01 << (info.getAlarmId())));
            }
            int switchIndex = 0;
            // switchIndex picks the frame form. It becomes 1 only when the repeat list has exactly
            // one entry and that entry is 0 or at least 8, and then the alarm time is parsed as a
            // full date instead of HH:mm. Repeat entries must be numeric strings or
            // Integer.parseInt throws.
            if (info.getRepeatTime().size() == 1){
                int element = Integer.parseInt(info.getRepeatTime().get(0));
                if (element == 0 || element >= 8){
                    switchIndex = 1;
                }
            }

            // Weekly form payload: id byte, hour, minute, repeat mask and name, which is four
            // bytes plus the name.
            if (switchIndex == 0){
                realLength = 1 + 3 + alarmNameByte.length;
                dataLength = realLength + 5;
                cmd = new byte[dataLength];
                index = 9;
                cmd[0] = 0x01;
                cmd[1] = (byte) (0x00  + protocolVersion * 0x10);
                cmd[2] = 0x05;
                cmd[3] = 0x01;
                cmd[4] = (byte) realLength;
                // The id is doubled and the low bit holds switchIndex, so id 3 becomes 6 here and
                // 7 in the dated form.
                cmd[5] = (byte) (info.getAlarmId() * 2 + switchIndex);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                java.util.Date timeDate  =null;
                try {
                    // If parsing fails the stack trace is printed and timeDate stays null, which
                    // makes calendar.setTime throw below.
                    timeDate =format.parse(info.getAlarmTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Calendar.getInstance uses the default time zone, the same one the formatter
                // parsed in, so the hour and minute come back as written.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(timeDate);
                // 获取小时
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // 获取分钟
                int minute = calendar.get(Calendar.MINUTE);
                cmd[6] = (byte) hour;
                cmd[7] = (byte) minute;
                int reByte = 0;
                // Each repeat value n sets bit n, except 7, which maps to bit 0; ["1","3","7"]
                // gives 0b1011 = 0x0B. Only bits 0 to 7 survive the byte cast below.
                for (int j = 0; j < info.getRepeatTime().size(); j++){
                    int elemnet = Integer.parseInt(info.getRepeatTime().get(j));
                    if (elemnet == 7){

                        reByte = reByte | (0x01 << 0);
                    }else{
                        reByte = reByte | (0x01 << elemnet);
                    }


                }
                cmd[8] = (byte) reByte;

                for(int k = 0; k < alarmNameByte.length; k++){

                    // Name bytes start at offset 9, right after the repeat mask.
                    cmd[k + index] = alarmNameByte[k];
                }

                infoArr.add(cmd);
                logBytes("setAlarmInfo0---", "---", cmd);
            }else{
                // Dated form payload: id byte, four timestamp bytes and name, which is five bytes
                // plus the name, with the name starting at offset 10.
                int index_1 = 10;
                realLength = 2 + 3 + alarmNameByte.length;
                dataLength = realLength + 5;
                cmd = new byte[dataLength];
                cmd[0] = 0x01;
                cmd[1] = (byte) (0x00  + protocolVersion * 0x10);
                cmd[2] = 0x05;
                cmd[3] = 0x01;
                cmd[4] = (byte) realLength;
                cmd[5] = (byte) (info.getAlarmId() * 2 + switchIndex);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Date  date    =  null;
                try {
                    date   =   sdf.parse(info.getAlarmTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Epoch seconds plus the offset from FBKDateFormat.getNowTimeZoneSeconds(), split
                // into four big-endian bytes as in setUtc; 0x12345678 becomes 0x12, 0x34, 0x56,
                // 0x78.
                long longTS = date.getTime() / 1000 + FBKDateFormat.getNowTimeZoneSeconds();
                long ts1 = longTS / 0x1000000;
                long ts2 = longTS % 0x1000000 / 0x10000;
                long ts3 = longTS % 0x10000 / 0x100;
                long ts4 = longTS % 0x100;
                cmd[6] = (byte) ts1;
                cmd[7] = (byte) ts2;
                cmd[8] = (byte) ts3;
                cmd[9] = (byte) ts4;

                for(int k = 0; k < alarmNameByte.length; k++){

                    cmd[k + index_1] = alarmNameByte[k];
                }

                infoArr.add(cmd);
                logBytes("setAlarmInfo1---", "---", cmd);
            }










        }

        // The switch frame is always the last element. An empty alarm list returns only this
        // frame, with mask 0.
        byte[] statusCmd = setAlarmSwitch(updateStatus);
        infoArr.add(statusCmd);
        return  infoArr;
    }

    /**
     * 设置闹钟状态
     */
    public byte[] setAlarmSwitch(int status){

        byte[] cmd;
        cmd = new byte[6];
        cmd[0] = 0x01;
        cmd[1] = (byte) (0x00  + protocolVersion * 0x10);
        cmd[2] = 0x02;
        cmd[3] = 0x01;
        cmd[4] = 0x01;
        // Only the low eight bits of status are sent, one bit per alarm id.
        cmd[5] = (byte) status;
        logBytes("setAlarmSwitch---", "---", cmd);
        return  cmd;
    }

    /**
     * 设置通知参数，短信，未接来电，QQ等。
     */
    public byte[] setNoticeInfo(FBKParaNotice noticeInfo){

        byte[] cmd;
        // Each flag owns one bit of the first payload byte, from missed call in bit 0 to FaceBook
        // in bit 7. The bits never overlap, so adding them equals OR-ing them, and all eight set
        // give 0xFF; others goes alone into a second byte as 0 or 1.
        int notice_1 = noticeInfo.isMissedCall() ? 1 << 0 : 0 << 0;
        int notice_2 = noticeInfo.isMail() ? 1 << 1 : 0 << 1;
        int notice_3 = noticeInfo.isMessage() ? 1 << 2 : 0 << 2;
        int notice_4 = noticeInfo.isWeChat() ? 1 << 3 : 0 << 3;
        int notice_5 = noticeInfo.isQQ() ? 1 << 4 : 0 << 4;
        int notice_6 = noticeInfo.isSkype() ? 1 << 5 : 0 << 5;
        int notice_7 = noticeInfo.isWhatsAPP() ? 1 << 6 : 0 << 6;
        int notice_8 = noticeInfo.isFaceBook() ? 1 << 7 : 0 << 7;
        int others = noticeInfo.isOthers() ? 0x01 : 0x00;

        cmd = new byte[]{0x01, (byte) (0x00 + protocolVersion * 0x10), 0x01, 0x01, 0x02, (byte) (notice_1 + notice_2 + notice_3
                + notice_4 + notice_5 + notice_6 + notice_7 + notice_8), (byte) others};
        logBytes("setNoticeInfo---", "---", cmd);
        return  cmd;
    }


    /**
     * 设置久坐参数。
     */
    public byte[] setSitInfo(FBKParaSitWater sitInfo){

        byte[] cmd;
        // Unlike setSleepInfo, the nine payload bytes have no leading marker: eight hour and
        // minute bytes for the two periods, then the interval.
        cmd = new byte[14];
        cmd[0] = 0x01;
        cmd[1] = (byte) (0x00  + protocolVersion * 0x10);
        cmd[2] = 0x06;
        cmd[3] = 0x01;
        cmd[4] = 9;
        cmd[5] = (byte) sitInfo.getAmStartHour();
        cmd[6] = (byte) sitInfo.getAmStartMinute();
        cmd[7] = (byte) sitInfo.getAmEndHour();
        cmd[8] = (byte) sitInfo.getAmEndMinute();
        cmd[9] = (byte) sitInfo.getPmStartHour();
        cmd[10] = (byte) sitInfo.getPmStartMinute();
        cmd[11] = (byte) sitInfo.getPmEndHour();
        cmd[12] = (byte) sitInfo.getPmEndMinute();
        cmd[13] = (byte) sitInfo.getIntervalMinute();
        logBytes("setSitInfo---", "---", cmd);
        return  cmd;
    }


    /**
     * 设置饮水参数。
     */
    public byte[] setWaterInfo(FBKParaSitWater waterInfo){

        byte[] cmd;
        cmd = new byte[14];
        // Same layout as setSitInfo; only command id 0x07 differs from 0x06.
        cmd[0] = 0x01;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x07;
        cmd[3] = 0x01;
        cmd[4] = 9;
        cmd[5] = (byte) waterInfo.getAmStartHour();
        cmd[6] = (byte) waterInfo.getAmStartMinute();
        cmd[7] = (byte) waterInfo.getAmEndHour();
        cmd[8] = (byte) waterInfo.getAmEndMinute();
        cmd[9] = (byte) waterInfo.getPmStartHour();
        cmd[10] = (byte) waterInfo.getPmStartMinute();
        cmd[11] = (byte) waterInfo.getPmEndHour();
        cmd[12] = (byte) waterInfo.getPmEndMinute();
        cmd[13] = (byte) waterInfo.getIntervalMinute();
        logBytes("setWaterInfo---", "---", cmd);
        return  cmd;
    }


    /**
     * 设置饮水和久坐开关。
     */
    public byte[] setWaterAndSitSwitch(boolean waterSwitch, boolean sitSwitch){

        byte[] cmd;
        // Bit 0 is sit and bit 1 is water, so both on give 3 and water alone gives 2.
        int waterStatus = waterSwitch ? 2 : 0;
        cmd = new byte[6];
        cmd[0] = 0x01;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x03;
        cmd[3] = 0x01;
        cmd[4] = 0x01;
        cmd[5] = (byte) ((sitSwitch ? 1 : 0) + waterStatus);
        logBytes("setWaterAndSitSwitch---", "---", cmd);
        return  cmd;
    }


    /**
     * 打开或者关闭心率。
     */
    public byte[] openHeartRateMode(boolean isOpen){

        byte[] cmd;
        cmd = new byte[6];
        // openHeartRateMode, openTakePhoto, openANCSMode and openRealTimeSteps build this same
        // six-byte frame and differ only in command id; the single payload byte is 1 for open and
        // 0 otherwise.
        cmd[0] = 0x01;
        cmd[1] = (byte)((0 + protocolVersion * 0x10));
        cmd[2] = 0x0E;
        cmd[3] = 0x01;
        cmd[4] = 0x01;
        cmd[5] = (byte) (isOpen ? 1 : 0);
        logBytes("openHeartRateMode---", "---", cmd);
        return  cmd;
    }

    /**
     * 打开或者关闭拍照。
     */
    public byte[] openTakePhoto(boolean isOpen){

        byte[] cmd;
        cmd = new byte[6];
        cmd[0] = 0x01;
        cmd[1] = (byte)((0 + protocolVersion * 0x10));
        cmd[2] = 0x0F;
        cmd[3] = 0x01;
        cmd[4] = 0x01;
        cmd[5] = (byte) (isOpen ? 1 : 0);
        logBytes("openTakePhoto---", "---", cmd);
        return  cmd;
    }

    /**
     * 打开或者关闭 ANCS 模式。
     */
    public byte[] openANCSMode(boolean isOpen){

        byte[] cmd;
        cmd = new byte[6];
        cmd[0] = 0x01;
        cmd[1] = (byte)((0 + protocolVersion * 0x10));
        cmd[2] = 0x10;
        cmd[3] = 0x01;
        cmd[4] = 0x01;
        cmd[5] = (byte) (isOpen ? 1 : 0);
        logBytes("openANCSMode---", "---", cmd);
        return  cmd;
    }


    /**
     * 时区
     */
    public byte[] setFitTimeZone(int time){

        byte[] cmd;
        String fitZoneType;
        byte[] type;

        // Zero counts as east. The sign picks a letter whose first encoded byte is sent, and the
        // magnitude follows as two big-endian bytes: -480 gives 'W', 0x01, 0xE0.
        if (time >= 0){
            fitZoneType = "E";
            type = fitZoneType.getBytes();

        }else{
            fitZoneType = "W";
            type = fitZoneType.getBytes();
        }

        // Magnitudes above 0xFFFF lose their upper bits, because high is cast to a single byte.
        int times = Math.abs(time);
        int high = times / 0x100;
        int low = times % 0x100;
        cmd = new byte[]{0x06, (byte)(0x00 + protocolVersion * 0x10),0x04, 0x01, 0x03,type[0], (byte) high, (byte) low};
        logBytes("setFitTimeZone---", "---", cmd);
        return cmd;
    }


    /**
     * 打开或者关闭实时步数
     */
    public byte[] openRealTimeSteps(boolean isOpen){

        byte[] cmd;
        cmd = new byte[6];
        cmd[0] = 0x01;
        cmd[1] = (byte)((0 + protocolVersion * 0x10));
        cmd[2] = 0x04;
        cmd[3] = 0x01;
        cmd[4] = 0x01;
        cmd[5] = (byte) (isOpen ? 1 : 0);
        logBytes("openRealTimeSteps---", "---", cmd);
        return  cmd;
    }


    /**
     * 设置最大心率
     */
    public byte[] setHeartRateMax(int max){

        byte[] cmd;
        cmd = new byte[6];
        cmd[0] = 0x01;
        cmd[1] = (byte)((0 + protocolVersion * 0x10));
        cmd[2] = 0x0D;
        cmd[3] = 0x01;
        cmd[4] = 0x01;
        // Values above 255 wrap in the cast, so the device receives only the low byte.
        cmd[5] = (byte) max;
        logBytes("setHeartRateMax---", "---", cmd);
        return  cmd;
    }


    /**
     * 设置轮径。
     */
    public byte[] setBikeWhellDiameter(double diameter){

        byte[] cmd;
        // Non-positive input falls back to 2.096, and a scaled value above 50000 falls back to
        // 2096, the same figure in thousandths. Scaling truncates, so 1.5 becomes 1500 = 0x05DC
        // and is sent as 0x05, 0xDC.
        if(diameter <= 0){
            diameter = 2.096;
        }

        int whellDiameter = (int) (diameter * 1000);
        if (whellDiameter > 50000){
            whellDiameter = 2096;
        }

        cmd = new byte[7];
        cmd[0] = 0x01;
        cmd[1] = (byte)(0x00 + protocolVersion * 0x10);
        cmd[2] = 0x0B;
        cmd[3] = 0x01;
        cmd[4] = 0x02;
        cmd[5] = (byte) (whellDiameter / 0x100);
        cmd[6] = (byte) (whellDiameter % 0x100);
        logBytes("setBikeWhellDiameter---", "---", cmd);
        return cmd;
    }


    /**
     * 获取设备支持信息
     */
    public byte[] getDeviceSupport(){

        // A group 0x03 read with an empty payload; getBeforeUtc uses the same group with id 0x02.
        byte[] cmd = {0x03, (byte) (0x00 + protocolVersion * 0x10),0x01, 0x02, 0x00};
        logBytes("getDeviceSupport---", "---", cmd);
        return cmd;

    }
    /**
     * 设置体脂秤信息
     */
    public byte[] setScaleInfo(int p1,int p2){
        byte[] cmd;
        cmd = new byte[7];
        cmd[0] = 0x05;
        cmd[1] = (byte)(0x00  + protocolVersion * 0x10);
        cmd[2] = 0x01;
        cmd[3] = 0x01;
        cmd[4] = 0x02;
        // p1 and p2 are sent as single bytes in that order, each cut to its low eight bits.
        cmd[5] = (byte)p1;
        cmd[6] = (byte)p2;

        logBytes("setScaleInfo---", "---", cmd);
        return cmd;
    }


    /**
     * 设置用户信息。
     */
    public byte[] setUserInfo(FBKParaUserInfo userInfo){

        byte[] cmd;
        // Weight is multiplied by ten and truncated, then split into two bytes: 65.5 becomes 655 =
        // 0x028F and is sent as 0x02, 0x8F.
        int weightHigh = (int) (userInfo.getWeight() * 10) / 0x100;
        int weightLow = (int) (userInfo.getWeight() * 10) % 0x100;
        // The step goal uses three big-endian bytes: 10000 = 0x002710 gives 0x00, 0x27, 0x10, and
        // goals of 0x1000000 or more lose their top part.
        int stepHigh = userInfo.getStepGoal() / 0x10000;
        int stepMiddle = userInfo.getStepGoal() % 0x10000 / 0x100;
        int stepLow = userInfo.getStepGoal() % 0x100;
        cmd = new byte[14];
        cmd[0] = 0x01;
        cmd[1] = (byte)(0x00 + protocolVersion * 0x10);
        cmd[2] = 0x09;
        cmd[3] = 0x01;
        cmd[4] = 9;
        cmd[5] = (byte) weightHigh;
        cmd[6] = (byte) weightLow;
        // Age, height, step size and gender are single bytes, so each arrives unchanged only
        // within 0 to 255.
        cmd[7] = (byte) userInfo.getAge();
        cmd[8] = (byte) userInfo.getHeight();
        cmd[9] = (byte) userInfo.getStepSize();
        cmd[10] = (byte) userInfo.getGender();
        cmd[11] = (byte) stepHigh;
        cmd[12] = (byte) stepMiddle;
        cmd[13] = (byte) stepLow;
        logBytes("setUserInfo---", "---", cmd);
        return  cmd;
    }


    /**
     * 设置设备时间（本地时区的 Unix 时间戳）。
     */
    public byte[] setUtc(Date date){

        byte[] cmd;
        // getTime() is in milliseconds, so dividing by 1000 gives seconds before the offset is
        // added. The four bytes are then written high to low, as in the dated alarm.
        long longTS = date.getTime() / 1000 + FBKDateFormat.getNowTimeZoneSeconds();
        long ts1 = longTS / 0x1000000;
        long ts2 = longTS % 0x1000000 / 0x10000;
        long ts3 = longTS % 0x10000 / 0x100;
        long ts4 = longTS % 0x100;
        cmd = new byte[9];
        cmd[0] = 0x01;
        cmd[1] = (byte)(0x00 + protocolVersion * 0x10);
        cmd[2] = 0x08;
        cmd[3] = 0x01;
        cmd[4] = 0x04;
        cmd[5] = (byte) ts1;
        cmd[6] = (byte) ts2;
        cmd[7] = (byte) ts3;
        cmd[8] = (byte) ts4;
        logBytes("setUtc---", "---", cmd);
        return  cmd;
    }


    /**
     * 重置蓝牙名字。
     */
    public byte[] resetNameCmd(String name){

        // No header and no log line are added here; the converted name is returned as it comes
        // from FBKSpliceBle.
        byte[] nameByte = FBKSpliceBle.stringToAscii(name);
        return  nameByte;

    }

    /**
     * 设置 ANT 等级
     */
    public byte[] setANTLevel(int level){

        byte[] cmd;
        cmd = new byte[6];
        cmd[0] = 0x01;
        cmd[1] = (byte)((0 + protocolVersion * 0x10));
        cmd[2] = 0x0C;
        cmd[3] = 0x01;
        cmd[4] = 0x01;
        // level is written as one byte, so only its low eight bits are sent.
        cmd[5] = (byte) level;
        logBytes("setANTLevel---", "---", cmd);
        return  cmd;
    }


    /**
     * 获取 Total 数据信息。
     */
    public byte[] getTotalRecord(){

        byte[] cmd;
        cmd = new byte[5];
        // The group 0x04 record queries build this same five-byte read frame and differ only in
        // byte 2: 0x00 total, 0x01 steps, 0x02 heart rate, 0x03 bike, 0x04 training, 0x05 sleep,
        // 0x06 everyday.
        cmd[0] = 0x04;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x00;
        cmd[3] = 0x02;
        cmd[4] = 0x00;
        logBytes("getTotalRecord---", "---", cmd);
        return  cmd;
    }

    /**
     * 获取自行车数据信息。
     */
    public byte[] getBikeRecord(){

        byte[] cmd;
        cmd = new byte[5];
        cmd[0] = 0x04;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x03;
        cmd[3] = 0x02;
        cmd[4] = 0x00;
        logBytes("getBikeRecord---", "---", cmd);
        return  cmd;
    }


    /**
     * 获取最早运动的 Unix 时间戳。
     */
    public byte[] getBeforeUtc(){

        byte[] cmd;
        cmd = new byte[5];
        // Same read-frame shape as the record queries, but in group 0x03 with id 0x02.
        cmd[0] = 0x03;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x02;
        cmd[3] = 0x02;
        cmd[4] = 0x00;
        logBytes("getBeforeUtc---", "---", cmd);
        return  cmd;
    }

    /**
     * 获取心率数据信息。
     */
    public byte[] getHeartRateRecord(){

        byte[] cmd;
        cmd = new byte[5];
        cmd[0] = 0x04;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x02;
        cmd[3] = 0x02;
        cmd[4] = 0x00;
        logBytes("getHeartRateRecord---", "---", cmd);
        return  cmd;
    }

    /**
     * 获取训练数据信息。
     */
    public byte[] getTrainRecord(){

        byte[] cmd;
        cmd = new byte[5];
        cmd[0] = 0x04;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x04;
        cmd[3] = 0x02;
        cmd[4] = 0x00;
        logBytes("getTrainRecord---", "---", cmd);
        return  cmd;
    }

    /**
     * 获取步数数据信息。
     */
    public byte[] getStepRecord(){

        byte[] cmd;
        cmd = new byte[5];
        cmd[0] = 0x04;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x01;
        cmd[3] = 0x02;
        cmd[4] = 0x00;
        logBytes("getStepRecord---", "---", cmd);
        return  cmd;
    }
    /**
     * 获取睡眠数据信息。
     */
    public byte[] getSleepRecord(){

        byte[] cmd;
        cmd = new byte[5];
        cmd[0] = 0x04;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x05;
        cmd[3] = 0x02;
        cmd[4] = 0x00;
        logBytes("getSleepRecord---", "---", cmd);
        return  cmd;
    }


    /**
     * 获取每日数据信息。
     */
    public byte[] getEverydayRecord(){

        byte[] cmd;
        cmd = new byte[5];
        cmd[0] = 0x04;
        cmd[1] = (byte)(0 + protocolVersion * 0x10);
        cmd[2] = 0x06;
        cmd[3] = 0x02;
        cmd[4] = 0x00;
        logBytes("getEverydayRecord---", "---", cmd);
        return  cmd;
    }


    /**
     * 应答指令，末字节为前面各字节之和的校验值。
     */
    public byte[] getAckCmd(int val){

        byte[] data = new byte[6];
        // val is split into two big-endian bytes. Bytes 1 and 2 are fixed here and do not follow
        // protocolVersion.
        int high = val / 0x100;
        int low =  val % 0x100;
        data[0] = (byte) 0xFF;
        data[1] = 0x20;
        data[2] = 0x06;
        data[3] = (byte) high;
        data[4] = (byte) low;
        // With val = 0x0102, high is 1 and low is 2, the sum 0xFF + 0x20 + 0x06 + 1 + 2 is 296,
        // and 296 % 256 = 0x28 is the last byte. val should lie in 0 to 0xFFFF, since high is cast
        // to one byte.
        data[5] = (byte) ((0xFF + 0x20 + 0x06 + high + low) % 0x100);
        logBytes("getAckCmd---", "---", data);
        return data;
    }



    /** 以十六进制输出指令内容 */
    private void logBytes(String head ,String footer, byte[] bytes){

        // Each byte prints as two uppercase hex digits; Formatter treats a negative byte as
        // unsigned, so (byte) 0xFF appears as 0xFF rather than with sign extension.
        StringBuilder sb = new StringBuilder();
        sb.append(head);
        for(byte byteChar : bytes)
            sb.append(String.format("0x%02X ", byteChar));
        sb.append(footer);

        // Written at info level under the class tag, with head before the bytes and footer after
        // them.
        Log.i("FBKCommandList",sb.toString());
    }
}
