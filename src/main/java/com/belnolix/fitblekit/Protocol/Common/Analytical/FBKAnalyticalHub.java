/*
 * Decodes HUB configuration replies into string maps, one method per reply kind. Every parser
 * skips byte 0 and reads from index 1. Fields are single unsigned bytes or strings that are either
 * length-prefixed or run to the end of the buffer, and later field positions are computed from
 * earlier lengths. Both helpers check bounds, so a short buffer gives 0 or an empty string for
 * missing fields instead of throwing, and the parsers keep no state between calls.
 */
package com.belnolix.fitblekit.Protocol.Common.Analytical;

import java.util.HashMap;
import java.util.Map;

public class FBKAnalyticalHub{

    /**
     * Returns the byte at offset as 0..255, or 0 when offset is at or past the end, so missing
     * trailing fields read as 0; a negative offset would still throw.
     */
    public final int readUnsignedByte(byte[] buffer,int offset)
    {
        if ((offset) <  buffer.length) {
            return ( buffer[offset] & 0x000000FF);
        }
        else
            return 0;
    }

    /**
     * Copies up to len bytes from offset, clamped to what the buffer holds. If offset is past the
     * end or len is negative the result is empty; for example, length 5, offset 3 and len 10 give
     * 2 bytes.
     */
    private static byte[] readBytes(byte[] buffer, int offset, int len)
    {
        int available = Math.max(0, Math.min(len, buffer.length - offset));
        byte[] result = new byte[available];
        if (available > 0) {
            System.arraycopy(buffer, offset, result, 0, available);
        }
        return result;
    }

    // HUB HB登陆状态
    public Map<String,String> loginStatus(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();

        // The login status is the unsigned byte at index 1, returned as a number with no mapping.
        dataMap.put("hubLoginStatus",String.valueOf(readUnsignedByte(values, 1)));

        return dataMap;
    }

    // HUB 网络工作模式
    public Map<String,String> netWorkMode(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();

        dataMap.put("hubNetWorkMode",String.valueOf(readUnsignedByte(values, 1)));

        return dataMap;
    }
    // HUB WIFI工作模式
    public Map<String,String> wifiWorkMode(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();

        dataMap.put("hubWorkMode",String.valueOf(readUnsignedByte(values, 1)));

        return dataMap;
    }
    // HUB登陆密码
    public Map<String,String> loginPassword(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();
        String password = "";
        // Only a flag of 1 means a password follows, taking every byte from index 2 to the end;
        // any other value leaves hubPassword as an empty string.
        int use = readUnsignedByte(values, 1);
        if(use == 1){
            byte[] bcsq = readBytes(values, 2, values.length - 2);
            // Decoded with the platform default charset, as are all strings in this class.
            password = new String(bcsq);
        }

        dataMap.put("hubIsHavePw",String.valueOf(use));
        dataMap.put("hubPassword",password);

        return dataMap;
    }

    // HUB备注信息
    public Map<String,String> hubRemarkInfo(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();

        // The remark is every byte after byte 0, so a one-byte payload gives an empty string.
        byte[] bsq = readBytes(values, 1, values.length - 1);
        String hubRemark = new String(bsq);
        dataMap.put("hubRemark",hubRemark);

        return dataMap;
    }

    // HUB 局域网IP/MABC
    public Map<String,String> hubIpKey(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();

        // Three length-prefixed strings in sequence, each start computed from the previous length.
        // For example [x,3,a,b,c,2,d,e,1,f] gives ip "abc", then the mask length is read at 5
        // giving "de", then the gateway length at 8 giving "f".
        int len = readUnsignedByte(values, 1);
        byte[] bip = readBytes(values, 2, len);
        String ip = new String(bip);

        int maskIndex = len + 2;
        int len2 = readUnsignedByte(values, maskIndex);
        byte[] bmask = readBytes(values, maskIndex + 1, len2);
        String mask = new String(bmask);

        int gateIndex = maskIndex + len2 + 1;
        int len3 = readUnsignedByte(values, gateIndex);
        byte[] bgateway = readBytes(values, gateIndex + 1, len3);
        String gateway = new String(bgateway);

        dataMap.put("hubIp",ip);
        dataMap.put("hubMask",mask);
        dataMap.put("hubGateWay",gateway);

        return dataMap;
    }
    // HUB 周围WIFI列表
    public Map<String,String> hubWifiList(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();

        int total = readUnsignedByte(values, 1);
        int num = readUnsignedByte(values, 2);
        int model = readUnsignedByte(values, 3);
        // Bytes 1..3 are the total count, this entry's number and a mode, one byte each;
        // everything from byte 4 onward is kept as a single string.
        byte[] binfoOfWifi = readBytes(values, 4, values.length - 4);
        String infoOfWifi = new String(binfoOfWifi);

        dataMap.put("totalNumber",String.valueOf(total));
        dataMap.put("sortNumber",String.valueOf(num));
        dataMap.put("wifiModel",String.valueOf(model));
        dataMap.put("wifiString",infoOfWifi);

        return dataMap;
    }
    // HUB 连接的WIFI信息
    public Map<String,String> wifiSTAInfo(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();

        int len = readUnsignedByte(values, 1);
        byte[] bssid = readBytes(values, 2, len);
        String ssid = new String(bssid);

        // After the length-prefixed SSID come two single bytes, encryption then algorithm, then a
        // length-prefixed password. For example, an SSID length of 4 puts encryption at 6,
        // algorithm at 7 and the password length at 8.
        int encryptionIndex = len + 2;
        int encryption = readUnsignedByte(values, encryptionIndex);
        int algorithmIndex = encryptionIndex + 1;
        int algorithm = readUnsignedByte(values, algorithmIndex);


        int passWordIndex = algorithmIndex + 1;
        int len2 = readUnsignedByte(values, passWordIndex);
        byte[] bpassword = readBytes(values, passWordIndex + 1, len2);
        String password = new String(bpassword);

        dataMap.put("hubSsid",ssid);
        dataMap.put("hubEncryption",String.valueOf(encryption));
        dataMap.put("hubAlgorithm",String.valueOf(algorithm));
        dataMap.put("hubPassword",password);

        return dataMap;
    }
    // HUB WIFI配网信息状态
    public Map<String,String> hubWifiStatus(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();

        // Two status bytes, configuration state at index 1 and connection state at index 2, each
        // returned as a number with no mapping.
        int sta = readUnsignedByte(values, 1);
        int web = readUnsignedByte(values, 2);

        dataMap.put("hubWifiCfgStatus",String.valueOf(sta));
        dataMap.put("hubWifiConnectStatus",String.valueOf(web));

        return dataMap;
    }

    // HUB 当前的SOCKET信息
    public Map<String,String> wifiSocketInfo(byte[] values)
    {
        Map<String,String> dataMap = new HashMap<>();

        // Bytes 1..3 are single-byte fields stored under hubSocketNo, hubSocketProtocol and
        // hubSocketCs; the IP text is length-prefixed at byte 4.
        int fileName = readUnsignedByte(values, 1);
        int fileType = readUnsignedByte(values, 2);
        int socketCs = readUnsignedByte(values, 3);

        int len = readUnsignedByte(values, 4);
        byte[] bsocketIp = readBytes(values, 5, len);
        String socketIp = new String(bsocketIp);


        // The port length byte follows the IP. With an IP length of 9 it sits at 4 + 9 + 1 = 14,
        // and the port, kept as text, starts at 15.
        int portIndext = 4 + len + 1;
        int len2 = readUnsignedByte(values, portIndext);
        byte[] bsocketPort = readBytes(values, portIndext + 1, len2);
        String socketPort = new String(bsocketPort);

        dataMap.put("hubSocketNo",String.valueOf(fileName));
        dataMap.put("hubSocketProtocol",String.valueOf(fileType));
        dataMap.put("hubSocketCs",String.valueOf(socketCs));
        dataMap.put("hubSocketIp",socketIp);
        dataMap.put("hubSocketPort",socketPort);

        return dataMap;
    }
}
