/*
 * Decodes checksummed byte frames from an older tracker, acknowledges each handled command through
 * the callback, and turns history uploads into lists of string-valued maps. receiveOldBleData is
 * the entry point: it checks the frame sum and reads the header. Single-frame commands are decoded
 * inline; chunked uploads are collected in packetBuffer until an end tag arrives, and the joined
 * bytes then go to analyBigData. analyBigData appends records to the per-kind lists held as
 * instance state. Command 6 or receiveBleError triggers analyticalComplete, which sends copies of
 * the non-empty lists to the callback in one map and then clears them.
 */
package com.belnolix.fitblekit.Protocol.OldTracker.Analytical;

import android.util.Log;

import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;
import com.belnolix.fitblekit.Tools.FBKDateFormat;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;
import com.belnolix.fitblekit.Tools.StringBuildHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBKOldAnalytical {
    private static final String SOURCE_NAME = "FBKOldAnalytical";
    /**
     * Receives an ACK for each handled command through bleAnalyticalResult and, from
     * analyticalComplete, the combined record map tagged FBKResultType.ResultRecordData.
     */
    public FBKOldAnalyticalCallBack callback;
    /**
     * Holds payload chunks of a multi-frame upload, with the two header bytes and the trailing
     * checksum already removed. They are joined in arrival order when an end tag comes, or when a
     * start tag finds leftovers.
     */
    public List<byte[]> packetBuffer = new ArrayList<>();
    public FBKOldAnalytical(FBKOldAnalyticalCallBack callBack) {
        callback = callBack;
    }

    // 计步
    public List<Map<String, Object>> stepsRecords = new ArrayList<Map<String, Object>>();
    // 睡眠
    public List<Map<String, Object>> sleepRecords = new ArrayList<Map<String, Object>>();
    // 心率
    public List<Map<String, Object>> heartRateRecords = new ArrayList<Map<String, Object>>();
    // RR间期
    public List<Map<String, Object>> rrIntervalRecords = new ArrayList<Map<String, Object>>();
    // 速度
    public List<Map<String, Object>> speedRecords = new ArrayList<Map<String, Object>>();
    //每日
    public List<Map<String, Object>> dailyRecords = new ArrayList<>();

    //已接收的分包数
    public int packetCount = 0;
    /**
     * analyBigData compares against this by reference, so only passing this very array object
     * makes that call return without parsing.
     */
    public byte[] lastData = null;
    //大数据解析
    public void analyBigData(byte[] data, int cmd){
        if (data==lastData){
            return;
        }
        //数据解析 分割每段数据 将其保存至相应的数组里面
        Map<String, Object> map = null;
        // One formatter serves every record built in this call. Each timestamp in seconds is
        // multiplied by 1000 before StringBuildHelper.formatTime.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Step block: a 4-byte big-endian start time, then one (steps, calories) byte pair per
        // minute. Example: 10 bytes give three minutes at t, t+60 and t+120, read from bytes 4-5,
        // 6-7 and 8-9.
        if (cmd == 4){
            int begin = 0;
            while (begin + 3 < data.length) {
                long timestamps = (data[0 + begin] & 0xFF) << 24 | (data[1 + begin] & 0xFF) << 16
                        | (data[2 + begin] & 0xFF) << 8 | (data[3 + begin] & 0xFF);
                // The raw device time is shifted by the offset
                // FBKDateFormat.getNowTimeZoneSeconds() returns. Every timestamp this class
                // decodes gets the same shift.
                timestamps -= FBKDateFormat.getNowTimeZoneSeconds();
                begin += 4;
                // The pair count is the full length minus the 4 header bytes, so one pass reads
                // every pair. That leaves begin at data.length, or one short when the length is
                // odd, which ends the outer while.
                int howmanySteps = data.length - 4;
                for (int i = 0; i < howmanySteps / 2; i++) {
                    int step = (data[0 + begin] & 0xFF);
                    int calories = (data[1 + begin] & 0xFF);
                    begin += 2;
                    String timeArr = StringBuildHelper.formatTime(timestamps*1000, formatter);
                    map = new HashMap<String, Object>();
                    map.put("timeStamps", String.valueOf(timestamps));//时间戳
                    map.put("createTime", timeArr);//时间
                    map.put("steps", String.valueOf(step));//每分钟步数
                    map.put("calories", String.valueOf(calories));//该分钟对应的卡路里
                    StringBuildHelper.logMap(map,StringBuildHelper.appendLogSuffix(new StringBuilder().append("STEPS_ONE_MINUTE---"),"----"),SOURCE_NAME);

                    stepsRecords.add(map);

                    timestamps += 60;
                }
            }
        }else if (cmd == 5){
            int begin = 0;
            while (begin + 3 < data.length) {
                long timestamps = (data[0 + begin] & 0xFF) << 24 | (data[1 + begin] & 0xFF) << 16
                        | (data[2 + begin] & 0xFF) << 8 | (data[3 + begin] & 0xFF);
                timestamps -= FBKDateFormat.getNowTimeZoneSeconds();
                begin += 4;
                int howmanySleep = data.length - 4;
                for (int i = 0; i < howmanySleep; i++) {
                    int ss = (data[0 + begin] & 0xFF);
                    begin += 1;
                    String sleepType = ss+"";

                    String timeArr = StringBuildHelper.formatTime(timestamps*1000, formatter);
                    map = new HashMap<String, Object>();
                    map.put("timeStamps", String.valueOf(timestamps));
                    map.put("createTime", timeArr);
                    map.put("moveCounts", sleepType);

                    sleepRecords.add(map);
                    Log.e(SOURCE_NAME, StringBuildHelper.appendLogSuffix(new StringBuilder().append("SLEEP---"),"----").append(map.toString()).toString());

                    timestamps += 60*5;
                }
            }
        }else if (cmd == 8){
            int begin = 0;
            while (begin + 3 < data.length) {
                long timestamps = ((data[0 + begin] & 0xFF) << 24) | ((data[1 + begin] & 0xFF) << 16)
                        | ((data[2 + begin] & 0xFF) << 8) | (data[3 + begin] & 0xFF);
                timestamps = timestamps - FBKDateFormat.getNowTimeZoneSeconds();
                begin += 4;
                int heartRateCount = data.length - 4;
                for (int i = 0; i < heartRateCount; i++) {
                    int heartRateNum = (data[0 + begin] & 0xFF);
                        begin += 1;

                        map = new HashMap<String, Object>();
                        map.put("timeStamps", String.valueOf(timestamps));
                        map.put("createTime", StringBuildHelper.formatTime(timestamps*1000, formatter));
                        map.put("heartRateNum", String.valueOf(heartRateNum));

                        StringBuildHelper.logMap(map,StringBuildHelper.appendLogSuffix(new StringBuilder().append("HR_TWO_SECONDS---"),"----"), SOURCE_NAME);
                        heartRateRecords.add(map);
                        timestamps += 2;
                }


            }
        }else if (cmd == 9){
            if (data.length<22) {
                return;
            }
            // Bytes 0-3 and 4-7 are the start and stop times, shifted like the other timestamps
            // and kept only in formatted form.
            long startTimestamps = (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16
                    | (data[2] & 0xff) << 8 | (data[3] & 0xff);
            startTimestamps -= FBKDateFormat.getNowTimeZoneSeconds();
            String start = StringBuildHelper.formatTime(startTimestamps*1000,formatter);

            long stopTimestamps = (data[4] & 0xff) << 24 | (data[5] & 0xff) << 16
                    | (data[6] & 0xff) << 8 | (data[7] & 0xff);
            stopTimestamps -= FBKDateFormat.getNowTimeZoneSeconds();
            String stop = StringBuildHelper.formatTime(stopTimestamps*1000,formatter);

            int maxCadence = (data[8] & 0xff);
            int averageCadence = (data[9] & 0xff);
            // Speeds are 16-bit big-endian values in tenths. Bytes 0x01 0x2C give 300, which is
            // stored as 30.0.
            int maxSpeed = (data[10] & 0xff) << 8 | (data[11] & 0xff);
            int averageSpeed = (data[12] & 0xff) << 8 | (data[13] & 0xff);
            // Wheel and pedal revolution totals are 32-bit big-endian counts held in int.
            int rotateWheels = (data[14] & 0xff) << 24 | (data[15] & 0xff) << 16
                    | (data[16] & 0xff) << 8 | (data[17] & 0xff);
            int rotatePedals = (data[18] & 0xff) << 24 | (data[19] & 0xff) << 16
                    | (data[20] & 0xff) << 8 | (data[21] & 0xff);

            double setmaxSpeed = maxSpeed / 10.0;
            double setaverageSpeed = averageSpeed / 10.0;



            map = new HashMap<String, Object>();
            map.put("startTime", start);
            map.put("endTime", stop);
            map.put("maxCadence", String.valueOf(maxCadence));
            map.put("avgCadence", String.valueOf(averageCadence));
            map.put("maxSpeed", String.valueOf(setmaxSpeed));
            map.put("avgSpeed", String.valueOf(setaverageSpeed));
            map.put("wheelsNumber", String.valueOf(rotateWheels));
            map.put("pedalsNumber", String.valueOf(rotatePedals));
            speedRecords.add(map);

        }else if (cmd == 12){
            int begin = 0;
            while (begin + 3 < data.length) {

                long timestamps = (data[0 + begin] & 0xFF) << 24 | (data[1 + begin] & 0xFF) << 16
                        | (data[2 + begin] & 0xFF) << 8 | (data[3 + begin] & 0xFF);
                timestamps -= FBKDateFormat.getNowTimeZoneSeconds();
                begin += 4;

                String timeArr = StringBuildHelper.formatTime(timestamps*1000, formatter);

                map = new HashMap<String, Object>();
                map.put("timeStamps", String.valueOf(timestamps));
                map.put("intervalTime", timeArr);


                List<String> arr = new ArrayList<String>();
                int rrInterval = data.length - 4;
                // j runs over length-4 values, but only even j read, and only while two bytes
                // remain. For 10 bytes, j = 0, 2, 4 read bytes 4-5, 6-7 and 8-9 and later j skip,
                // giving three intervals and ending the outer while.
                for (int j = 0; j < rrInterval; j++) {
                    if (j % 2 == 0 && begin + 1 < data.length) {
                        int intervalTimes = (data[0 + begin] & 0xFF) << 8 | (data[1 + begin] & 0xFF);
                        begin += 2;
                        arr.add(String.valueOf(intervalTimes));
                    }
                }
                // The list itself, not a string, is stored under RRInterval, so this map mixes
                // String and List values.
                map.put("RRInterval", arr);
                rrIntervalRecords.add(map);
            }


        }
    }
    // 解析完成
    public void analyticalComplete(){
        // Zeroing the count here means the next upload starts counting from zero; a start tag only
        // increments it.
        packetCount = 0;
        // Only non-empty kinds get a key. A session with nothing collected still delivers an empty
        // map to the callback.
        Map<String,Object> allRecordArray = new HashMap<String,Object>();

        if (stepsRecords.size()>0){
        allRecordArray.put("stepsRecord", copyList(stepsRecords));
        }

        if (sleepRecords.size()>0){
        allRecordArray.put("sleepRecord", copyList(sleepRecords));
        }

        if (heartRateRecords.size()>0){
        allRecordArray.put("heartRateRecord", copyList(heartRateRecords));
        }

        if (rrIntervalRecords.size()>0){
            allRecordArray.put("RRIntervalData", copyList(rrIntervalRecords));
        }

        if (speedRecords.size()>0){
        allRecordArray.put("speedRecord", copyList(speedRecords));
        }

        if (dailyRecords.size()>0){
            allRecordArray.put("everyDayRecord", copyList(dailyRecords));
        }

        // The lists are copied before the callback, so the clear that follows doesn't empty what
        // was handed out. The record maps inside are shared, not copied.
        callback.bleAnalyticalResult(allRecordArray, 0, FBKResultType.ResultRecordData, this);

        clearAnalyticalData();
    }

    //解析清除数据
    public void clearAnalyticalData() {
        // Empties the six record lists only; packetCount and packetBuffer keep their values.
        stepsRecords.clear();
        sleepRecords.clear();
        heartRateRecords.clear();
        speedRecords.clear();
        dailyRecords.clear();
        rrIntervalRecords.clear();
    }

    /**
     * Shallow copy: a new list holding the same map objects in the same order.
     */
    public List<Map<String, Object>> copyList(List<Map<String, Object>> tmpList){
        List<Map<String, Object>> outputList = new ArrayList<>();
        for (int i=0;i<tmpList.size();i++) {
            Map<String, Object> map = tmpList.get(i);

            outputList.add(map);

        }
        return outputList;
    }

    //处理蓝牙返回的错误信息
    public void receiveBleError(){
        // An error flushes whatever records were gathered so far, with the same callback and
        // clearing as a normal finish.
        analyticalComplete();
    }

    //数据解析
    public  void receiveOldBleData(byte[] response){
        Log.e(SOURCE_NAME, "^%%*(_HKLJLJ:JLLKHKLJGJGHJH");
        // Frames of two bytes or fewer are ignored without any callback.
        if (response.length > 2) {
            // The last byte is a checksum: the sum of all earlier bytes, kept in 0..255 by the
            // mask. Example: 0x14 0x01 0xF0 add up to 0x105, so the last byte must be 0x05. On a
            // mismatch the frame is dropped after the log.
            int bleSum = (response[response.length - 1] & 0xFF);
            int	sum = 0;
            for (int i = 0; i < response.length - 1; i++) {//sum检验除最后一位
                sum = ((sum + (response[i] & 0xFF)) & 0xFF);
            }
            if (bleSum != (sum % 256)) {
                Log.e(SOURCE_NAME, "数据检验失败！！！");
                return;
            }

            // Byte 0 carries a type and a command value, split by FBKSpliceBle.getIntBit over the
            // ranges 4-7 and 0-3. Byte 1 is the index tag used by the chunked uploads below.
            int order = response[0] & 0xff;
            int typeOrder = FBKSpliceBle.getIntBit(order, 4,7);
            int commandOrder = FBKSpliceBle.getIntBit(order, 0,3);
            int indexTag = (response[1] & 0xFF);
            Log.e(SOURCE_NAME, StringBuildHelper.newLogBuilder("receiveOldBleData ***---").append(FBKSpliceBle.bytesToHexString(response)).toString());
            Log.e(SOURCE_NAME, "receiveOldBleData ***---"+order+"---"+typeOrder+"---"+commandOrder+"---"+indexTag);
            //用户信息
            if (commandOrder == 1) {
                // Each handled command is acknowledged before its length is checked, so short
                // frames still get an ACK.
                callback.bleAnalyticalResult(typeOrder, commandOrder, FBKResultType.ResultAck, this);

                if (response.length < 16) {
                    return;
                }
                // Weight is 16-bit big-endian in tenths: 0x02 0xBC = 700 gives 70.0. The step goal
                // is a 24-bit value from bytes 13-15.
                int weight = (((response[7] & 0xFF)<<8)+(response[8]&0xFF));
                double actWeight = weight/10.0;
                int age = (response[9] & 0xFF);
                int height = (response[10] & 0xFF);
                int stride = (response[11] & 0xFF);
                int gender = (response[12] & 0xFF);
                int allSteps =((response[13] & 0xFF)<<16)+((response[14] & 0xFF)<<8)+(response[15] & 0xFF);

                FBKParaUserInfo person = new FBKParaUserInfo();
                person.setWeight(actWeight);
                person.setAge(age);
                person.setHeight(height);
                person.setStepSize(stride);
                person.setGender(gender);
                person.setStepGoal(allSteps);

                Log.e(SOURCE_NAME, "userInfo ***---"+actWeight+"--"+age+"--"+height+"--"+gender+"--"+allSteps);
            }else if (commandOrder == 2) {
                //手环时间
                callback.bleAnalyticalResult(typeOrder, commandOrder, FBKResultType.ResultAck, this);
                if (response.length < 5) {
                    return;
                }
                // For this command, byte 1 is the top byte of the time rather than an index tag.
                long timeStamps = (response[1]&0xFF)<<24|(response[2]&0xFF)<<16|(response[3]&0xFF)<<8|(response[4]&0xFF);
                timeStamps = timeStamps - FBKDateFormat.getNowTimeZoneSeconds();
                String timeBracelet = StringBuildHelper.formatTime(timeStamps*1000,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                Log.e(SOURCE_NAME, "手环时间为:"+timeBracelet);
            }else if (commandOrder == 7) {
                callback.bleAnalyticalResult(typeOrder, commandOrder, FBKResultType.ResultAck, this);
                // Fifteen bytes are needed so that indexes 1 to 14 below stay in range.
                if (response.length < 15) {
                    return;
                }
                // 读取但未使用的数据
                byte byte1 = response[1];
                byte byte2 = response[2];
                byte byte3 = response[3];
                byte byte4 = response[4];
                byte byte5 = response[5];
                byte byte6 = response[6];
                byte byte7 = response[7];
                byte byte8 = response[8];
                byte byte9 = response[9];
                byte byte10 = response[10];
                byte byte11 = response[11];
                byte byte12 = response[12];
                byte byte13 = response[13];
                byte byte14 = response[14];
            }else if (commandOrder == 10) {
                callback.bleAnalyticalResult(typeOrder, commandOrder, FBKResultType.ResultAck, this);
                if (response.length < 10) {
                    return;
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Bytes 2-5 and 6-9 hold two times. Each is shifted by the time zone offset and
                // turned into milliseconds with a long multiplier.
                long firstTime = (((response[2]&0xFF)<<24)+((response[3]&0xFF)<<16)+((response[4]&0xFF)<<8)
                        +(response[5]&0xFF) - FBKDateFormat.getNowTimeZoneSeconds())*1000L;
                formatter.format(new Date(firstTime));
                long secondTime = (((response[6]&0xFF)<<24)+((response[7]&0xFF)<<16)+((response[8]&0xFF)<<8)
                        +(response[9]&0xFF) - FBKDateFormat.getNowTimeZoneSeconds())*1000L;
                formatter.format(new Date(secondTime));
            }else if(commandOrder == 6) {//完成
                callback.bleAnalyticalResult(typeOrder, commandOrder, FBKResultType.ResultAck, this);
                // Command 6 ends the session: after the ACK, every collected list is delivered and
                // cleared.
                analyticalComplete();
            }else if(commandOrder == 3) {//每日
                callback.bleAnalyticalResult(typeOrder, commandOrder, FBKResultType.ResultAck, this);
                if (response.length < 14) {
                    return;
                }

                // Daily totals: the time is in bytes 1-4, then steps, distance and calories are
                // 24-bit big-endian values in bytes 5-7, 8-10 and 11-13.
                long timeStamps = (response[1]&0xFF)<<24|(response[2]&0xFF)<<16|(response[3]&0xFF)<<8|(response[4]&0xFF);
                timeStamps = timeStamps - FBKDateFormat.getNowTimeZoneSeconds();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String timeArr = StringBuildHelper.formatTime(timeStamps*1000,formatter);
                int step = (response[5]&0xFF)<<16|(response[6]&0xFF)<<8|(response[7]&0xFF);
                double dis = ((response[8]&0xFF)<<16)|(response[9]&0xFF)<<8|(response[10]&0xFF);
                // Distance raw 150000 becomes 1.5; calories raw 2345 become 234.5.
                dis = dis/100000;
                double cal = (response[11]&0xFF)<<16|(response[12]&0xFF)<<8|(response[13]&0xFF);
                cal = cal/10.0;

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("timeStamps", String.valueOf(timeStamps));
                map.put("createTime", timeArr);
                map.put("steps", String.valueOf(step));
                map.put("calories", String.valueOf(cal));
                map.put("distance", String.valueOf(dis));
                StringBuildHelper.logMap(map,StringBuildHelper.appendLogSuffix(new StringBuilder().append("EVERY_DAY---"),"----"), SOURCE_NAME);

                dailyRecords.add(map);
            }else if (commandOrder == 8 || commandOrder == 12) {
                //大数据同步
                byte[] newArr = new byte[response.length - 3];
                // Copies bytes 2 through length-2, dropping the command byte, the tag byte and the
                // checksum. A 20-byte frame gives 17 payload bytes.
                for (int i = 2; i < response.length - 1; i++) {
                    newArr[i - 2] = response[i];
                }

                // Tag 1 opens a new upload. Chunks still buffered without an end tag since the
                // last reset are joined and parsed first, then the buffer restarts with this
                // chunk.
                if (indexTag == 0x01) {
                    if (packetBuffer.size()>0) {
                        int packetLength = 0;
                        for (int nn=0;nn<packetBuffer.size();nn++){
                            packetLength += packetBuffer.get(nn).length;
                        }
                        byte[] packetData = new byte[packetLength];
                        int b = 0;
                        for (int nn=0;nn<packetBuffer.size();nn++){
                            byte[] aa = packetBuffer.get(nn);
                            for (int vv=0;vv<aa.length;vv++){
                                packetData[b] = aa[vv];
                                b += 1;
                            }
                        }
                        analyBigData(packetData,commandOrder);
                    }
                    packetBuffer.clear();
                    packetBuffer.add(newArr);
                    packetCount += 1;
                }else if (indexTag == 0x02 || indexTag == 0x03 || indexTag == 0x04){
                    packetBuffer.add(newArr);
                    packetCount += 1;
                }else if (indexTag == 0x05){
                    callback.bleAnalyticalResult(typeOrder, commandOrder, FBKResultType.ResultAck, this);

                    int length = (response[2]&0xFF);
                    // Byte 2 of the end frame holds the expected chunk count, and parsing runs
                    // only if packetCount matches. For example, tags 1, 2, 3 then 5 with byte 2 =
                    // 3. Either way the count and buffer are reset, and the end frame's own bytes
                    // are never added.
                    if (packetCount == length) {
                        int packetLength = 0;
                        for (int nn=0;nn<packetBuffer.size();nn++){
                            packetLength += packetBuffer.get(nn).length;
                        }
                        // 最终合成包
                        byte[] packetData = new byte[packetLength];
                        int b = 0;
                        for (int nn=0;nn<packetBuffer.size();nn++){
                            byte[] aa = packetBuffer.get(nn);
                            for (int vv=0;vv<aa.length;vv++){
                                packetData[b] = aa[vv];
                                b += 1;
                            }
                        }
                        analyBigData(packetData,commandOrder);
                    }
                    packetCount = 0;
                    packetBuffer.clear();
                }else{
                    return;
                }
            }else if (commandOrder == 4 || commandOrder == 5 || commandOrder == 9) {
                byte[] newArr = new byte[response.length - 3];
                for (int i = 2; i < response.length - 1; i++) {
                    newArr[i - 2] = response[i];
                }

                if (indexTag == 0x01) {
                    if (packetBuffer.size()>0) {
                        int packetLength = 0;
                        for (int nn=0;nn<packetBuffer.size();nn++){
                            packetLength += packetBuffer.get(nn).length;
                        }
                        byte[] packetData = new byte[packetLength];
                        int b = 0;
                        for (int nn=0;nn<packetBuffer.size();nn++){
                            byte[] aa = packetBuffer.get(nn);
                            for (int vv=0;vv<aa.length;vv++){
                                packetData[b] = aa[vv];
                                b += 1;
                            }
                        }
                        analyBigData(packetData,commandOrder);
                    }
                    packetBuffer.clear();
                    packetBuffer.add(newArr);
                    packetCount += 1;
                }else if (indexTag == 0x02){
                    packetBuffer.add(newArr);
                    packetCount += 1;
                }else if (indexTag == 0x03){
                    callback.bleAnalyticalResult(typeOrder, commandOrder, FBKResultType.ResultAck, this);
                    int length = (response[2]&0xFF);
                    // Same check as the tag-5 path: byte 2 must equal the number of chunks counted
                    // since the last reset.
                    if (packetCount == length) {
                        int packetLength = 0;
                        for (int nn=0;nn<packetBuffer.size();nn++){
                            packetLength += packetBuffer.get(nn).length;
                        }
                        // 最终合成包
                        byte[] packetData = new byte[packetLength];
                        int b = 0;
                        for (int nn=0;nn<packetBuffer.size();nn++){
                            byte[] aa = packetBuffer.get(nn);
                            for (int vv=0;vv<aa.length;vv++){
                                packetData[b] = aa[vv];
                                b += 1;
                            }
                        }
                        analyBigData(packetData,commandOrder);
                    }
                    packetCount = 0;
                    packetBuffer.clear();
                }else {
                    // Other tags are ignored, with no ACK and no change to the buffer.
                    return;
                }
            }

        }
    }

}
