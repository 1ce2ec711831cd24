/*
 * Turns raw Bluetooth notifications from a device into tagged results for an
 * FBKAnalyticalCallBack. receiveBleData checks the trailing checksum and answers ack packets. For
 * other packets it cuts a 3-byte header and the checksum, and joins split packets in packetBuffer
 * before passing the body to analyticalBleData. That method reads a 7-byte body header, reports
 * acks, skips a repeated motion body, then walks up to 32 type/ack/length segments and dispatches
 * them by packet type. Simple commands become values or maps sent straight to the callback; motion
 * records, weight records and FIT data go to FBKAnalyticalRecord, whose results return through
 * recordCallBack, and hub messages go to FBKAnalyticalHub. packetBuffer and lastData persist
 * between calls, so packets from one stream must be fed in arrival order.
 */
package com.belnolix.fitblekit.Protocol.Common.Analytical;

import android.util.Log;

import com.belnolix.fitblekit.API.NewTracker.FBKMusicStatus;
import com.belnolix.fitblekit.Tools.FBKDateFormat;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance owns its record parser, its hub parser and the reassembly and duplicate-check
 * state, so packets from two streams fed to one instance would mix in packetBuffer and lastData.
 */
public class FBKAnalytical {
    /**
     * Receives every result with a FBKResultType tag and this instance as sender; the payload
     * varies by tag: ints for acks, music status and version, booleans for find-phone and photo, a
     * String for sync time, and Map<String,String> for readings.
     */
    public FBKAnalyticalCallBack callBack;
    /**
     * Parses multi-packet data (motion records, weight records, FIT files) and reports back
     * through recordCallBack rather than returning values.
     */
    public FBKAnalyticalRecord analyticalRecord;
    /**
     * Turns hub command segments into maps; each call here is synchronous and its map is forwarded
     * at once.
     */
    public FBKAnalyticalHub analyticalHub;
    /**
     * Holds the bodies of one split packet, in arrival order, between calls; emptied by a first
     * fragment and after every last fragment, whether or not it was parsed.
     */
    public List<byte[]> packetBuffer = new ArrayList<>();
    /**
     * Copy of the last body that passed the duplicate test in analyticalBleData, used only to drop
     * a repeated motion body.
     */
    public byte[] lastData=new byte[0];
    /**
     * recordCallBack is already set when this body runs, because field initializers run before the
     * constructor body, so the record parser gets a non-null listener.
     */
    public FBKAnalytical(FBKAnalyticalCallBack callBack){
        this.callBack = callBack;
        analyticalRecord = new FBKAnalyticalRecord(recordCallBack);
        analyticalHub = new FBKAnalyticalHub();
    }

    /**
     *将蓝牙返回的原始数据进行格式效验.并统计相应的数据集合
     * @param bleData 蓝牙返回的原始数据
     */
    public void receiveBleData(byte[] bleData){
        // The empty check also guards the checksum read below, which indexes the last byte.
        if (bleData == null || bleData.length == 0){
            return;
        }
        // The last byte is a checksum over every byte before it, modulo 256; a one-byte packet
        // covers no bytes, so it passes only with checksum 0.
        int checkSum = bleData[bleData.length - 1] & 0xFF;
        int x_check_sum = 0;
        for(int i = 0 ; i < bleData.length - 1 ; i ++){
            // Because + binds before &, each step computes (sum + byte) & 0xFF, keeping the
            // running sum in 0..255 even though bleData[i] is signed. E.g. 0x10 then 0xF5 (-11):
            // 16, then (16 - 11) & 0xFF = 5, the low byte of 0x105.
            x_check_sum = x_check_sum + bleData[i] & 0xFF;
        }
        // The running sum is already below 256, so the modulo leaves it unchanged; a mismatch only
        // logs and returns, the callback hears nothing.
        if(checkSum != x_check_sum % 256){
            //校验和不正确，丢弃此数据
            Log.e("FBKAnalytical","数据校验失败！！！");
            return;
        }
        //协议包长度必须包含数据体，不大于4则为异常数据
        if(bleData.length > 4){
            // Byte 1 holds either the ack marker 0x20 or the fragment flags and index; bytes 0 and
            // 2 are never read in this method and are cut off with the header.
            int protocolPackType = bleData[1] & 0xFF;
            // The length test always holds inside this branch. An ack packet's bytes 3 and 4 form
            // a big-endian number, e.g. 0x01 0x2C gives 300, which is reported as ResultSendSuseed
            // and nothing more is parsed.
            if (protocolPackType == 0x20&&bleData.length>=5){//应答包类型
                int ackNum=((bleData[3] & 0xFF)<<8)+(bleData[4] & 0xFF);
                Log.e("FBKAnalytical", "receiveBleData ack data ---" + Thread.currentThread().getId()+"---"+ackNum);

                callBack.bleAnalyticalData(ackNum,FBKResultType.ResultSendSuseed,this);
                return;
            }
            // The fields come from FBKSpliceBle.getIntBit at the positions given: subPackage from
            // bit 7, packEnd from bit 6 and sortNum, the fragment index, from bits 0 to 3.
            int subPackage = FBKSpliceBle.getIntBit(protocolPackType, 7, 7);
            int packEnd = FBKSpliceBle.getIntBit(protocolPackType, 6, 6);
            int sortNum = FBKSpliceBle.getIntBit(protocolPackType, 0, 3);
            // The body is bytes 3 through the second last: a 10-byte packet gives 6 body bytes
            // (indices 3 to 8), with the 3 header bytes and the checksum removed.
            byte[] packContent = new byte[bleData.length - 4];
            for (int i=3;i< bleData.length-1;i++){
                packContent[i - 3] = bleData[i];
            }
            //bleData[1]第七位为0，即为不分包数据
            if(subPackage == 0x00){
                // Unsplit packets are parsed at once without touching packetBuffer, so an
                // unfinished split sequence stays buffered across them.
                analyticalBleData(packContent);
            }else {
                // A first fragment has the end flag clear and index 0; it empties the buffer,
                // discarding any unfinished earlier sequence, then falls through to the add at the
                // bottom so it is buffered too.
                if (packEnd == 0x00 && sortNum == 0x00){
                    //第一个分包，清空缓存
                    packetBuffer.clear();
                }else if (packEnd != 0x00 || sortNum == 0x00){
                    //最后一个分包，拼接所有分包后解析
                    packetBuffer.add(packContent);
                    // Only fragments with the end flag set reach here, since index 0 without the
                    // flag was handled above; the bodies are joined in arrival order.
                    byte[] analyticalData;
                    int mLength = 0;
                    for (int i=0;i<packetBuffer.size();i++){
                        mLength = mLength + packetBuffer.get(i).length;
                    }
                    analyticalData = new byte[mLength];
                    int current = 0;
                    for (int i=0;i<packetBuffer.size();i++){
                        byte[] bytes = packetBuffer.get(i);
                        for (int byteIndex = 0;byteIndex < bytes.length;byteIndex ++){
                            analyticalData[current] = bytes[byteIndex];
                            current ++;
                        }
                    }
                    // The joined data is parsed only when the buffer holds exactly index + 1
                    // fragments, e.g. fragments 0, 1, 2 with the last flagged gives size 3 = 2 +
                    // 1; if fragment 1 was lost, size 2 fails and the whole sequence is dropped.
                    // Only the count is checked, not the order.
                    if (packetBuffer.size() == sortNum + 1){
                        analyticalBleData(analyticalData);
                    }
                    // Emptied either way, so the next sequence starts fresh even when nothing was
                    // parsed.
                    packetBuffer.clear();
                    return;
                }
                // Middle fragments (end flag clear, index above 0) are appended with no check that
                // a first fragment was seen.
                packetBuffer.add(packContent);
            }
        }
    }

    /**
     * 数据解析,该包的包体必须大于等于7位
     * @param bleData 协议包体
     */
    public final void analyticalBleData(byte[] bleData){
        // Body header: bytes 0-1 a big-endian sequence number, byte 2 the packet type, byte 3
        // unread, then the first segment's type, ack flag and length at bytes 4, 5 and 6; fewer
        // than 7 bytes cannot hold this.
        if (bleData == null || bleData.length < 7){
            return;
        }
        // E.g. 0x00 0x05 gives sequence number 5, which is what the ack below reports.
        int sortNum = ((bleData[0] & 0xFF) << 8) + (bleData[1] & 0xFF);
        int protocolPackType = bleData[2] & 0xFF;
        int contentType = bleData[4] & 0xFF;
        int ackFlag = bleData[5] & 0xFF;
        int contentLength = bleData[6] & 0xFF;
        // Only the first segment's ack flag is tested, once per body and before the duplicate
        // test, so a repeated body is still acknowledged.
        if (ackFlag != 0){
            Log.e("FBKAnalytical","sortNum---"+ Thread.currentThread().getId()+"---"+ sortNum);
            callBack.bleAnalyticalData(sortNum, FBKResultType.ResultAck, this);
        }
        //重复的运动数据包不再解析
        if (FBKSpliceBle.compareByte(lastData, bleData) && protocolPackType == 4){
            return;
        }
        // Every body that passes the duplicate test becomes the new reference, so a motion body
        // repeated after some other body is parsed again.
        lastData = new byte[bleData.length];
        for (int i = 0; i < bleData.length; i++){
            lastData[i] = bleData[i];
        }
        // Each segment is [type][ack][length][length data bytes]; the first header sits at bytes 4
        // to 6, so its data starts at 7, and at most 32 segments per body are read.
        int currentContent = 7;
        for (int i=0;i<32;i++){
            // content is the type byte followed by the data, so its length is data length + 1; the
            // length tests below (10, 5, 16, 22, ...) count that type byte, and content[0] serves
            // as the command code.
            byte[] content = new byte[contentLength + 1];
            content[0] = (byte) contentType;
            int contentEnd = currentContent + contentLength;
            // A segment claiming more bytes than remain ends parsing of the whole body; earlier
            // segments have already been reported.
            if (contentEnd > bleData.length) return;
            for(int i1 = currentContent; i1 < contentEnd; i1 ++){
                content[i1 - currentContent + 1] = bleData[i1];
            }
            Log.e("FBKAnalytical","analyticalBleData---"+ Thread.currentThread().getId()+"---"+ protocolPackType+"---"+ contentType+"---"+ackFlag+"---"+ Arrays.toString(content));
            // The switch uses the packet type from byte 2, shared by every segment of the body,
            // while the command code can change per segment.
            switch (protocolPackType){
                case 1://命令协议包
                    if(content.length <= 0){
                        //无法解析说明数据出错 抛弃此数据报
                        break;
                    }
                    int currentIndex = 0;
                    int cmdPackType = (content[currentIndex] & 0xFF);
                    // 9 data bytes: steps, distance and calories, each a 3-byte big-endian
                    // unsigned value, e.g. 0x00 0x01 0x2C gives 300.
                    if (cmdPackType == 0x01&&content.length==10){//实时记步
                        Map<String,String> informationMap = new HashMap<>();
                        int steps = ((content[1] & 0xFF) << 16) + ((content[2] & 0xFF) << 8) + (content[3] & 0xFF);
                        int distance = ((content[4] & 0xFF) << 16) + ((content[5] & 0xFF) << 8) + (content[6] & 0xFF);
                        int calorie = ((content[7] & 0xFF) << 16) + ((content[8] & 0xFF) << 8) + (content[9] & 0xFF);
                        // 获得时间戳（秒）
                        Long timestamp = System.currentTimeMillis()/1000;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String createTime = simpleDateFormat.format(timestamp * 1000);
                        String timeStampString = String.valueOf(timestamp);
                        informationMap.put("steps", String.valueOf(steps));
                        informationMap.put("distance", String.valueOf(distance));
                        informationMap.put("calories", String.valueOf(calorie));
                        informationMap.put("timeStamps", timeStampString);
                        informationMap.put("createTime", createTime);
                        Log.e("FBKAnalytical","RealTimeSteps---"+ Thread.currentThread().getId()+"----"+ informationMap +"----");
                        callBack.bleAnalyticalData(informationMap, FBKResultType.ResultRealTimeSteps,this);
                    }else if (cmdPackType == 0x02&&content.length==5){//实时步频
                        Map<String,String> informationMap = new HashMap<>();
                        int steps = ((content[1] & 0xFF) << 16) + ((content[2] & 0xFF) << 8) + (content[3] & 0xFF);
                        int stepFrequency = content[4] & 0xFF;
                        // 获得时间戳（秒）
                        Long timestamp = System.currentTimeMillis()/1000;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String createTime = simpleDateFormat.format(timestamp * 1000);
                        String timeStampString = String.valueOf(timestamp);
                        informationMap.put("steps", String.valueOf(steps));
                        informationMap.put("stepFrequency", String.valueOf(stepFrequency));
                        informationMap.put("timeStamps", timeStampString);
                        informationMap.put("createTime", createTime);
                        Log.e("FBKAnalytical","RTStepFrequency---"+ Thread.currentThread().getId()+"----"+ informationMap +"----");
                        callBack.bleAnalyticalData(informationMap, FBKResultType.ResultRTStepFrequency,this);
                    }else if (cmdPackType == 0x03&&(content.length==16||content.length==22)){//实时拳击信息推送
                        Map<String,String> informationMap = new HashMap<>();
                        int rtFistNumber = ((content[1] & 0xFF) << 8) + (content[2] & 0xFF);//拳击序号
                        int rtFistType = content[3] & 0xFF;//拳击类型
                        int rtFistOutTime = ((content[4] & 0xFF) << 8) + (content[5] & 0xFF);//出拳时间
                        int rtFistInTime = ((content[6] & 0xFF) << 8) + (content[7] & 0xFF);//收拳时间
                        int rtFistForce = ((content[8] & 0xFF) << 8) + (content[9] & 0xFF);//拳击力量
                        int rtFistSpeed = ((content[10] & 0xFF) << 16) + ((content[11] & 0xFF) << 8) + (content[12] & 0xFF);//出拳速度
                        int rtFistDistance = ((content[13] & 0xFF) << 16) + ((content[14] & 0xFF) << 8) + (content[15] & 0xFF);//拳击距离
                        informationMap.put("fistNumber", String.valueOf(rtFistNumber));
                        informationMap.put("fistType", String.valueOf(rtFistType));
                        informationMap.put("fistOutTime", String.valueOf(rtFistOutTime));
                        informationMap.put("fistInTime", String.valueOf(rtFistInTime));
                        informationMap.put("fistPower", String.valueOf(rtFistForce));
                        informationMap.put("fistSpeed", String.valueOf(rtFistSpeed));
                        informationMap.put("fistDistance", String.valueOf(rtFistDistance));
                        if (content.length==22){
                            int first = content[16] & 0xFF;
                            int second = content[17] & 0xFF;
                            int third = content[18] & 0xFF;
                            int fourth = content[19] & 0xFF;
                            int fifth = content[20] & 0xFF;
                            int sixth = content[21] & 0xFF;
                            // The device seconds are adjusted by subtracting
                            // FBKDateFormat.getNowTimeZoneSeconds() before formatting, and
                            // fistTimeStamps holds that adjusted value.
                            long rtTime = (first << 24) + (second << 16) + (third << 8) + fourth - FBKDateFormat.getNowTimeZoneSeconds();
                            int time_ms = (fifth << 8) + sixth;
                            // The millisecond part is appended after a space as a plain number
                            // with no zero padding, e.g. 7 ms ends the string with " 7".
                            String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(rtTime * 1000) + " " + time_ms;
                            informationMap.put("fistDate", createTime);
                            // 获得时间戳（秒）
                            long timestamp = rtTime;//秒
                            String timeStampString = String.valueOf(timestamp);
                            informationMap.put("fistTimeStamps", timeStampString);
                        }
                        Log.e("FBKAnalytical","RTFistInfo---"+ Thread.currentThread().getId()+"----"+ informationMap +"----");
                        callBack.bleAnalyticalData(informationMap, FBKResultType.ResultRTFistInfo,this);
                    }
                    break;
                case 2://设备控制相关
                    if(content.length <= 0){
                        //无法解析说明数据出错 抛弃此数据报
                        break;
                    }
                    currentIndex = 0;
                    cmdPackType = (content[currentIndex] & 0xFF);
                    // Each listed state code maps to one FBKMusicStatus and the callback gets its
                    // ordinal, not the code; an unlisted code sends nothing.
                    if (cmdPackType == 0x03&&content.length==2){//听歌指令
                        int organState = content[1] & 0xFF;
                        Log.e("FBKAnalytical","MusicStatus---"+ Thread.currentThread().getId()+"----"+ organState);
                        FBKMusicStatus musicStatus;
                        if (organState == 0x00) {
                            musicStatus = FBKMusicStatus.MusicStop;
                            callBack.bleAnalyticalData(musicStatus.ordinal(),FBKResultType.ResultMusicStatus,this);
                        }else if (organState == 0x01)    {
                            musicStatus = FBKMusicStatus.MusicPlay;
                            callBack.bleAnalyticalData(musicStatus.ordinal(),FBKResultType.ResultMusicStatus,this);
                        }else if (organState == 0x21)    {
                            musicStatus = FBKMusicStatus.MusicPause;
                            callBack.bleAnalyticalData(musicStatus.ordinal(),FBKResultType.ResultMusicStatus,this);
                        }else if (organState == 0x03)    {
                            musicStatus = FBKMusicStatus.MusicBefore;
                            callBack.bleAnalyticalData(musicStatus.ordinal(),FBKResultType.ResultMusicStatus,this);
                        }else if (organState == 0x05)    {
                            musicStatus = FBKMusicStatus.MusicNext;
                            callBack.bleAnalyticalData(musicStatus.ordinal(),FBKResultType.ResultMusicStatus,this);
                        }else if (organState == 0x11)    {
                            musicStatus = FBKMusicStatus.MusicAddVolume;
                            callBack.bleAnalyticalData(musicStatus.ordinal(),FBKResultType.ResultMusicStatus,this);
                        }else if (organState == 0x09)    {
                            musicStatus = FBKMusicStatus.MusicMinVolume;
                            callBack.bleAnalyticalData(musicStatus.ordinal(),FBKResultType.ResultMusicStatus,this);
                        }
                    }else if (cmdPackType == 0x01&&content.length==2){//查找手机
                        int organState = content[1] & 0xFF;
                        Log.e("FBKAnalytical","FindPhone---"+ Thread.currentThread().getId()+"----"+ organState);
                        // Only 0 reports false; any nonzero state reports true.
                        if (organState == 0x00){
                            callBack.bleAnalyticalData(false,FBKResultType.ResultFindPhone,this);
                        }else {
                            callBack.bleAnalyticalData(true,FBKResultType.ResultFindPhone,this);
                        }
                    }else if (cmdPackType == 0x02){//拍照
                        Log.e("FBKAnalytical","TakePhoto---"+ Thread.currentThread().getId()+"----");
                        callBack.bleAnalyticalData(true,FBKResultType.ResultTakePhoto,this);
                    }
                    break;
                case 3://设备功能及同步时间
                    if(content.length <= 0){
                        //无法解析说明数据出错 抛弃此数据报
                        break;
                    }
                    currentIndex = 0;
                    cmdPackType = (content[currentIndex] & 0xFF);
                    // 6 bitmap bytes of supported features; each set bit is only logged, and
                    // nothing reaches the callback.
                    if (cmdPackType == 0x01 && content.length == 7){
                        int bitFirst = content[1] & 0xFF;
                        int bitSecond = content[2] & 0xFF;
                        int bitThird = content[3] & 0xFF;
                        int bitFourth = content[4] & 0xFF;
                        int bitFifth = content[5] & 0xFF;
                        int bitSixth = content[6] & 0xFF;
                        //byte 0 bit 位
                        String realTimeSteps = FBKSpliceBle.getIntBit(bitFirst,0,0) == 0x01 ? "该设备支持实时步数":"";
                        if (!realTimeSteps.equals(""))Log.e("FBKAnalytical",realTimeSteps);
                        //byte 1 bit 位
                        String androidIncomingCall = FBKSpliceBle.getIntBit(bitSecond,0,0) == 0x01 ? "该设备支持Android电话提醒":"";
                        if (!androidIncomingCall.equals(""))Log.e("FBKAnalytical",androidIncomingCall);
                        String androidCallDirectory = FBKSpliceBle.getIntBit(bitSecond,1,1) == 0x01 ? "该设备支持Android来电信息显示":"";
                        if (!androidCallDirectory.equals(""))Log.e("FBKAnalytical",androidCallDirectory);
                        String androidMessageReminder = FBKSpliceBle.getIntBit(bitSecond,2,2) == 0x01 ? "该设备支持Android消息提醒":"";
                        if (!androidMessageReminder.equals(""))Log.e("FBKAnalytical",androidMessageReminder);
                        String androidMessageDisplay = FBKSpliceBle.getIntBit(bitSecond,3,3) == 0x01 ? "该设备支持Android消息显示":"";
                        if (!androidMessageDisplay.equals(""))Log.e("FBKAnalytical",androidMessageDisplay);
                        String alarmClockReminding = FBKSpliceBle.getIntBit(bitSecond,4,4) == 0x01 ? "该设备支持闹钟提醒":"";
                        if (!alarmClockReminding.equals(""))Log.e("FBKAnalytical",alarmClockReminding);
                        String alarmClockContentDisplay = FBKSpliceBle.getIntBit(bitSecond,5,5) == 0x01 ? "该设备支持闹钟消息内容显示":"";
                        if (!alarmClockContentDisplay.equals(""))Log.e("FBKAnalytical",alarmClockContentDisplay);
                        String sitDownReminder = FBKSpliceBle.getIntBit(bitSecond,6,6) == 0x01 ? "该设备支持就坐提醒":"";
                        if (!sitDownReminder.equals(""))Log.e("FBKAnalytical",sitDownReminder);
                        String drinkReminder = FBKSpliceBle.getIntBit(bitSecond,7,7) == 0x01 ? "该设备支持喝水提醒":"";
                        if (!drinkReminder.equals(""))Log.e("FBKAnalytical",drinkReminder);
                        //byte 2 bit 位
                        String motionDetailedDataStorage = FBKSpliceBle.getIntBit(bitThird,0,0) == 0x01 ? "该设备支持运动细分数据的存储":"";
                        if (!motionDetailedDataStorage.equals(""))Log.e("FBKAnalytical",motionDetailedDataStorage);
                        String heartRateData = FBKSpliceBle.getIntBit(bitThird,1,1) == 0x01 ? "该设备支持心率数据的存储":"";
                        if (!heartRateData.equals(""))Log.e("FBKAnalytical",heartRateData);
                        String speedAndStepFrequency = FBKSpliceBle.getIntBit(bitThird,2,2) == 0x01 ? "该设备支持速度与踏频的存储":"";
                        if (!speedAndStepFrequency.equals(""))Log.e("FBKAnalytical",speedAndStepFrequency);
                        String trainingModeAndTrainingTime = FBKSpliceBle.getIntBit(bitThird,3,3) == 0x01 ? "该设备支持训练模式及训练时间的存储":"";
                        if (!trainingModeAndTrainingTime.equals(""))Log.e("FBKAnalytical",trainingModeAndTrainingTime);
                        String sleepData = FBKSpliceBle.getIntBit(bitThird,4,4) == 0x01 ? "该设备支持睡眠数据的存储":"";
                        if (!sleepData.equals(""))Log.e("FBKAnalytical",sleepData);
                        String motionDataPerDay = FBKSpliceBle.getIntBit(bitThird,5,5) == 0x01 ? "该设备支持每天运动数据的存储":"";
                        if (!motionDataPerDay.equals(""))Log.e("FBKAnalytical",motionDataPerDay);
                        //byte 3 bit 位
                        String bikeParameterSetting = FBKSpliceBle.getIntBit(bitFourth,0,0) == 0x01 ? "该设备支持单车参数设置":"";
                        if (!bikeParameterSetting.equals(""))Log.e("FBKAnalytical",bikeParameterSetting);
                        //byte 4 bit 位
                        String heartbeatParameterSetting = FBKSpliceBle.getIntBit(bitFifth,0,0) == 0x01 ? "该设备支持心率参数设置":"";
                        if (!heartbeatParameterSetting.equals(""))Log.e("FBKAnalytical",heartbeatParameterSetting);
                        //byte 5 bit 位
                        String antParameterSetting = FBKSpliceBle.getIntBit(bitSixth,0,0) == 0x01 ? "该设备支持ANT参数设置":"";
                        if (!antParameterSetting.equals(""))Log.e("FBKAnalytical",antParameterSetting);
                    }else if(cmdPackType == 0x02 && content.length==5){//app最后一次同步的时间
                        // Four big-endian bytes of seconds, adjusted by the same time-zone value
                        // as the punch time, then sent as a formatted string rather than a number.
                        long timestamp = ((content[1] & 0xFF) << 24) + ((content[2] & 0xFF) << 16) + ((content[3] & 0xFF) << 8) + (content[4] & 0xFF) - FBKDateFormat.getNowTimeZoneSeconds();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String createTime = simpleDateFormat.format(timestamp * 1000);
                        Log.e("FBKAnalytical", "LastSyncTime---"+ Thread.currentThread().getId() +"----" + createTime);
                        callBack.bleAnalyticalData(createTime,FBKResultType.ResultLastSyncTime,this);
                    }
                    break;
                case 4://运动数据返传
                    // Each segment handed to the record parser is preceded by a ResultSyncing
                    // notice with an empty string; parsed records arrive later through
                    // recordCallBack.
                    callBack.bleAnalyticalData("",FBKResultType.ResultSyncing,this);
                    analyticalRecord.analyticalRecord(content);
                    break;
                case 5://设备版本信息
                    // Requires command 0x01 followed by exactly one version byte, reported as 0 to
                    // 255.
                    if (content.length > 0 && (content[0] & 0xFF) == 0x01 && content.length == 2){
                        int version = content[1] & 0xFF;
                        Log.e("FBKAnalytical","DeviceVersion---"+ Thread.currentThread().getId()+"----"+ version);
                        callBack.bleAnalyticalData(version, FBKResultType.ResultDeviceVersion,this);
                    }
                    break;
                case 6://体脂秤相关
                    if(content.length <= 0){
                        //无法解析说明数据出错 抛弃此数据报
                        break;
                    }
                    cmdPackType = (content[0] & 0xFF);
                    // 9 data bytes: a 2-byte weight, a unit byte, a 2-byte ohm value, a 3-byte
                    // encrypted ohm value and a type byte, all passed raw; the time is the phone's
                    // clock, not a time from the device.
                    if (cmdPackType == 0x01&&content.length==10){//历史测量数据
                        Map<String,String> informationMap = new HashMap<>();
                        int weight = ((content[1] & 0xFF) << 8) + (content[2] & 0xFF);
                        int units = content[3] & 0xFF;
                        int ohm = ((content[4] & 0xFF) << 8) + (content[5] & 0xFF);
                        int ohmEncrypt = ((content[6] & 0xFF) << 16) + ((content[7] & 0xFF) << 8) + (content[8] & 0xFF);
                        String type = String.valueOf(content[9]& 0xFF);
                        // 获得时间戳（秒）
                        Long timestamp = System.currentTimeMillis()/1000;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String createTime = simpleDateFormat.format(timestamp * 1000);
                        String timeStampString = String.valueOf(timestamp);
                        informationMap.put("weight", String.valueOf(weight));
                        informationMap.put("units", String.valueOf(units));
                        informationMap.put("ohm", String.valueOf(ohm));
                        informationMap.put("encryptOhm", String.valueOf(ohmEncrypt));
                        informationMap.put("deviceType", type);
                        informationMap.put("timeStamps", timeStampString);
                        informationMap.put("weightTime", createTime);
                        Log.e("FBKAnalytical","RecordData---"+ Thread.currentThread().getId()+"----"+ informationMap +"----");
                        callBack.bleAnalyticalData(informationMap,FBKResultType.ResultRecordData,this);
                    }else if (cmdPackType == 0x02){//体重记录数据
                        // Weight records of any length go to the record parser, whose results come
                        // back as ResultRecordData through recordCallBack.
                        analyticalRecord.analyticalWeightData(content);
                    }else if(cmdPackType == 0x03 && content.length >= 3){//实时体重数据
                        Map<String,String> informationMap = new HashMap<>();
                        int weight = ((content[1] & 0xFF) << 8) + (content[2] & 0xFF);
                        // 获得时间戳（秒）
                        Long timestamp = System.currentTimeMillis()/1000;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String createTime = simpleDateFormat.format(timestamp * 1000);
                        String timeStampString = String.valueOf(timestamp);
                        informationMap.put("weight", String.valueOf(weight));
                        informationMap.put("timeStamps", timeStampString);
                        informationMap.put("weightTime", createTime);
                        Log.e("FBKAnalytical","RTWeight---"+ Thread.currentThread().getId()+"----"+ informationMap +"----");
                        callBack.bleAnalyticalData(informationMap,FBKResultType.ResultRTWeight,this);
                    }
                    break;
                case 7://FIT文件数据
                    // FIT segments get no command check here; the record parser reports list and
                    // data back through fitFileList and fitFileData.
                    analyticalRecord.analyticalFitFile(content);
                    break;
                case 8://Hub设备相关
                    if(content.length <= 0){
                        //无法解析说明数据出错 抛弃此数据报
                        break;
                    }
                    cmdPackType = (content[0] & 0xFF);
                    // Each hub command is parsed by the matching FBKAnalyticalHub method and its
                    // map forwarded with its own result tag; an unknown command sends nothing.
                    switch (cmdPackType){
                        case 0x01://登陆状态
                            Map<String,String> informationMap1 = analyticalHub.loginStatus(content);
                            Log.e("FBKAnalytical", "HubLoginStatus---"+ Thread.currentThread().getId()+"----"+ informationMap1 +"----");
                            callBack.bleAnalyticalData(informationMap1, FBKResultType.ResultHubLoginStatus,this);
                            break;
                        case 0x02://登录密码
                            Map<String,String> informationMap2 = analyticalHub.loginPassword(content);
                            // The password and IP key results, unlike the other hub results, are
                            // logged without their map.
                            Log.e("FBKAnalytical", "HubLoginPw---"+ Thread.currentThread().getId()+"----");
                            callBack.bleAnalyticalData(informationMap2, FBKResultType.ResultHubLoginPw,this);
                            break;
                        case 0x03://wifi工作模式
                            Map<String,String> informationMap3 = analyticalHub.wifiWorkMode(content);
                            Log.e("FBKAnalytical", "HubWifiWorkMode---"+ Thread.currentThread().getId()+"----"+ informationMap3 +"----");
                            callBack.bleAnalyticalData(informationMap3, FBKResultType.ResultlHubWifiWorkMode,this);
                            break;
                        case 0x04://wifi STA信息
                            Map<String,String> informationMap4 = analyticalHub.wifiSTAInfo(content);
                            Log.e("FBKAnalytical", "HubWifiSTA---"+ Thread.currentThread().getId()+"----"+ informationMap4 +"----");
                            callBack.bleAnalyticalData(informationMap4, FBKResultType.ResultHubWifiSTA,this);
                            break;
                        case 0x05://wifi socket信息
                            Map<String,String> informationMap5 = analyticalHub.wifiSocketInfo(content);
                            Log.e("FBKAnalytical", "HubWifiSocket---"+ Thread.currentThread().getId()+"----"+ informationMap5 +"----");
                            callBack.bleAnalyticalData(informationMap5, FBKResultType.ResultHubWifiSocket,this);
                            break;
                        case 0x06://网络状态
                            Map<String,String> informationMap6 = analyticalHub.netWorkMode(content);
                            Log.e("FBKAnalytical", "HubNetWorkMode---"+ Thread.currentThread().getId()+"----"+ informationMap6 +"----");
                            callBack.bleAnalyticalData(informationMap6, FBKResultType.ResultHubNetWorkMode,this);
                            break;
                        case 0x07://hub 设备号 别名，设备型号
                            Map<String,String> informationMap7 = analyticalHub.hubRemarkInfo(content);
                            Log.e("FBKAnalytical", "HubRemark---"+ Thread.currentThread().getId()+"----"+ informationMap7 +"----");
                            callBack.bleAnalyticalData(informationMap7, FBKResultType.ResultHubRemark,this);
                            break;
                        case 0x08://ipkey, 序列号
                            Map<String,String> informationMap8 = analyticalHub.hubIpKey(content);
                            Log.e("FBKAnalytical", "HubIpKey---"+ Thread.currentThread().getId()+"----");
                            callBack.bleAnalyticalData(informationMap8, FBKResultType.ResultHubIpKey,this);
                            break;
                        case 0x09://wifi 列表
                            Map<String,String> informationMap9 = analyticalHub.hubWifiList(content);
                            Log.e("FBKAnalytical", "HubWifiList---"+ Thread.currentThread().getId()+"----"+ informationMap9 +"----");
                            callBack.bleAnalyticalData(informationMap9, FBKResultType.ResultHubWifiList,this);
                            break;
                        case 0x0A://当前已连接热点
                            Map<String,String> informationMap10 = analyticalHub.hubWifiStatus(content);
                            Log.e("FBKAnalytical", "HubWifiStatus---"+ Thread.currentThread().getId()+"----"+ informationMap10 +"----");
                            callBack.bleAnalyticalData(informationMap10, FBKResultType.ResultHubWifiStatus,this);
                            break;
                    }
                    break;
                default:break;
            }
            // A body ending exactly on a segment boundary stops here, and fewer than 3 leftover
            // bytes cannot form a header and are ignored.
            if (contentEnd == bleData.length) return;
            if (contentEnd + 3 > bleData.length) return;
            //下一段数据：类型、应答标识、长度各占1位
            contentType = bleData[contentEnd] & 0xFF;
            ackFlag = bleData[contentEnd + 1] & 0xFF;
            contentLength = bleData[contentEnd + 2] & 0xFF;
            currentContent = contentEnd + 3;
        }
    }

    /**
     * Forwards the record parser's results to callBack tagged as record data, FIT list or FIT
     * data, with this analyzer as sender in place of the record parser.
     */
    public FBKAnalyticalRecord.FBKAnalyticalRecordCallBack recordCallBack = new FBKAnalyticalRecord.FBKAnalyticalRecordCallBack() {
        @Override
        public void analyticalRecord(Object obj, FBKAnalyticalRecord whoCall) {
            callBack.bleAnalyticalData(obj,FBKResultType.ResultRecordData,FBKAnalytical.this);
        }

        @Override
        public void fitFileList(List<Map<String,Object>> obj, FBKAnalyticalRecord whoCall) {
            callBack.bleAnalyticalData(obj,FBKResultType.ResultFitList,FBKAnalytical.this);
        }

        @Override
        public void fitFileData(byte[] obj, FBKAnalyticalRecord whoCall) {
            callBack.bleAnalyticalData(obj,FBKResultType.ResultFitData,FBKAnalytical.this);
        }
    };

    /**
     * 接收异常结束信息，结束记录解析
     */
    public void receiveBleError(){
        // Only tells the record parser to finish; packetBuffer and lastData are left unchanged.
        analyticalRecord.analyticalComplete();
    }
}
