/*
 * Turns byte packets received from a device into string-valued maps and hands them to a callback.
 * analyticalRecord picks a record layout from the first byte and appends parsed entries to one of
 * eleven per-type lists. A packet whose first byte is 255 makes analyticalComplete pass shallow
 * copies of every non-empty list to the callback and then empty all lists. analyticalWeightData
 * reports each weight entry to the callback as soon as it is parsed, while analyticalFitFile
 * gathers file names and data chunks until a 0xff packet flushes them. Both paths share the list
 * fields and clearAnalyticalData, so a completed record transfer, or a fit flush that carries data
 * chunks, also drops whatever the other path had collected.
 */
package com.belnolix.fitblekit.Protocol.Common.Analytical;

import android.util.Log;

import com.belnolix.fitblekit.Tools.FBKDateFormat;
import com.belnolix.fitblekit.Tools.StringBuildHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBKAnalyticalRecord {
    /**
     * Receives results: analyticalRecord gets either the per-type summary map or a single weight
     * map, typed as Object; fitFileList gets the collected name entries; fitFileData gets the
     * assembled file bytes. Every call also passes the parser instance.
     */
    public interface FBKAnalyticalRecordCallBack{
        void analyticalRecord(Object map,FBKAnalyticalRecord analyticalRecord);
        void fitFileList(List<Map<String,Object>> fitFileName,FBKAnalyticalRecord analyticalRecord);
        void fitFileData(byte[] fitFileData,FBKAnalyticalRecord analyticalRecord);

    }
    /**
     * Invoked directly with no null check, so it must be set before any weight packet or any flush
     * packet arrives.
     */
    public FBKAnalyticalRecordCallBack callBack;
    /**
     * Head-byte values that select a layout in analyticalRecord. The fields are public and not
     * final, so changing one changes which packets reach a branch. Head 0x01 is tested as a
     * literal before these, so it always selects the one-minute step layout.
     */
    public int heartRate10MinType = 2;
    public int bikeType = 3;
    public int trainType = 4;
    public int sleepType = 5;
    public int everyDayType = 6;
    public int heartRate5SType = 7;
    public int heartRate2SType = 8;
    public int steps15MinType = 9;
    public int kettleBellType = 10;
    public int boxingType = 11;
    /**
     * Compared against the unsigned head byte, so it matches a first byte of 0xFF.
     */
    public int dataOverType = 255;

    /**
     * Per-type buffers that fill across many analyticalRecord calls and are emptied only by
     * clearAnalyticalData. Each entry is a map of string values, except kettlebell entries, whose
     * sportList value is a nested list.
     */
    public List<Map<String,Object>> steps1MinRecords = new ArrayList<>();
    public List<Map<String,Object>> hr10MinRecords =  new ArrayList<>();
    public List<Map<String,Object>> speedRecords =  new ArrayList<>();
    public List<Map<String,Object>> trainRecords =  new ArrayList<>();
    public List<Map<String,Object>> sleepRecords =  new ArrayList<>();
    public List<Map<String,Object>> everyDayRecords =  new ArrayList<>();
    public List<Map<String,Object>> hr5SRecords =  new ArrayList<>();
    public List<Map<String,Object>> hr2SRecords =  new ArrayList<>();
    public List<Map<String,Object>> steps15MinRecords =  new ArrayList<>();
    public List<Map<String,Object>> kettleBellRecords =  new ArrayList<>();
    public List<Map<String,Object>> boxingRecords =  new ArrayList<>();
    /**
     * Fit name entries and raw chunks are held across analyticalFitFile calls until a 0xff packet
     * arrives. Chunk order is arrival order, and it becomes the byte order of the assembled file.
     */
    public List<Map<String,Object>> fitFileMaps =  new ArrayList<>();
    public List<byte[]> fitDataChunks =  new ArrayList<>();
    public FBKAnalyticalRecord(FBKAnalyticalRecordCallBack callBack){
        this.callBack = callBack;
    }
    /**
     * Parses one packet and appends its records to the matching buffer; nothing reaches the
     * callback until a packet with head 255 arrives. Empty arrays and unknown heads are ignored.
     * Timed layouts store four-byte big-endian seconds. The value of
     * FBKDateFormat.getNowTimeZoneSeconds() is subtracted from those seconds before the result is
     * kept, and the result times 1000 is formatted as milliseconds.
     */
    public void analyticalRecord(byte[] datas){
        if (datas.length > 0){
            int head = 0xff&datas[0];
            // Created on each call, so this formatter is never shared between threads that call
            // the method.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (head == 0x01){//一分钟的计步记录
                int dataLength = datas.length;
                int index = 0;
                // Groups follow the head byte back to back: one size byte, four start-time bytes,
                // then size bytes of step/calorie pairs. The inner loop leaves index on the last
                // byte it read, so the increment here lands on the next group's size byte.
                // Example: [01, 04, t0..t3, s1, c1, s2, c2] yields records at T and T+60, then
                // stops because index has reached 9, the last position.
                while(index<dataLength-1){
                    index = index+1;
                    // Stops when the four start-time bytes would run past the end, so a truncated
                    // group header is dropped.
                    if (index + 4 >= dataLength) break;
                    int dataSize = 0xff&datas[index];
                    long currentStartTime = (0xff&datas[index+1]) << 24 | ((0xff & datas[index+2]) << 16) | ((0xff & datas[index+3]) << 8) | (0xff & datas[index+4]);
                    currentStartTime = currentStartTime - FBKDateFormat.getNowTimeZoneSeconds();
                    index = index+4;
                    // dataSize counts bytes and each minute uses two of them; the check below
                    // stops inside a group if the packet ends early.
                    for(int k=0;k<dataSize/2;k++){
                        if (index + 2 >= dataLength) break;
                        index =index+1;
                        int currentSteps = 0xff&datas[index] ;
                        index = index+1;
                        int currentCalories = 0xff&datas[index] ;
                        String dateStr = StringBuildHelper.formatTime(currentStartTime * 1000L,sdf);
                        Map<String,Object> stepsOneMinuteRecord = new HashMap<>();
                        stepsOneMinuteRecord.put("timeStamps",String.valueOf(currentStartTime));
                        stepsOneMinuteRecord.put("createTime",dateStr);
                        stepsOneMinuteRecord.put("steps",String.valueOf(currentSteps));
                        stepsOneMinuteRecord.put("calories",String.valueOf(currentCalories));
                        StringBuildHelper.logMap(stepsOneMinuteRecord,StringBuildHelper.appendLogSuffix(new StringBuilder().append("STEPS_ONE_MINUTE---"),"----"),"FBKAnalyticalRecord");
                        steps1MinRecords.add(stepsOneMinuteRecord);
                        // Consecutive pairs are exactly one minute apart.
                        currentStartTime = currentStartTime+60;
                    }
                }
            }else if(head == heartRate10MinType){//十分钟的心率记录
                int index = 0;
                // Uses the same group framing as the one-minute steps, but the count byte gives
                // the number of one-byte samples, each 600 seconds after the one before.
                while(index<datas.length-1){
                    index = index + 1;
                    if (index + 4 >= datas.length) break;
                    // A count of zero yields a group with a start time and no records.
                    int heartRateRecordNum = 0xff&datas[index];
                    long currentStartTime = (0xff&datas[index + 1]) << 24 | ((0xff&datas[index + 2]) << 16) | ((0xff&datas[index + 3]) << 8) | (0xff&datas[index + 4]);
                    currentStartTime = currentStartTime - FBKDateFormat.getNowTimeZoneSeconds();
                    index = index + 4;
                    for(int n = 0;n<heartRateRecordNum;n++){
                        if (index + 1 >= datas.length) break;
                        index = index + 1;
                        int currentHeartRate = 0xff&datas[index] ;
                        String dateStr = StringBuildHelper.formatTime(currentStartTime * 1000L,sdf);
                        Map<String,Object> hrTenMinuteRecord = new HashMap<>();
                        hrTenMinuteRecord.put("timeStamps",String.valueOf(currentStartTime));
                        hrTenMinuteRecord.put("createTime",dateStr);
                        hrTenMinuteRecord.put("heartRateNum",String.valueOf(currentHeartRate));
                        hr10MinRecords.add(hrTenMinuteRecord);
                        Log.e("FBKAnalyticalRecord",StringBuildHelper.appendLogSuffix(new StringBuilder().append("HR_TEN_MINUTE---"),"----").append(hrTenMinuteRecord.toString()).toString());
                        currentStartTime = currentStartTime+600;
                    }
                }
            }else if(head == bikeType){//单车
                int index = 0;
                // Fixed 22-byte records follow the head byte with no count: start and end time,
                // highest and average pace bytes, two speeds in tenths, and two four-byte
                // counters. The check needs 23 bytes from index because fields sit at index+1 to
                // index+22; any shorter tail is ignored.
                while(index<datas.length-1){
                    int speedDataLength = datas.length - index;
                    if (speedDataLength>22){
                        long currentStartTime = (0xff&datas[index + 1]) << 24 | ((0xff&datas[index + 2]) << 16) | ((0xff&datas[index + 3]) << 8) | (0xff&datas[index + 4]);
                        currentStartTime = currentStartTime - FBKDateFormat.getNowTimeZoneSeconds();
                        String currentStartTimeStr = StringBuildHelper.formatTime(currentStartTime * 1000L,sdf);
                        long currentEndTime = (0xff&datas[index + 5]) << 24 | ((0xff&datas[index + 6]) << 16) | ((0xff&datas[index + 7]) << 8) | (0xff&datas[index + 8]);
                        currentEndTime = currentEndTime - FBKDateFormat.getNowTimeZoneSeconds();
                        String currentEndTimeStr = StringBuildHelper.formatTime(currentEndTime * 1000L,sdf);
                        int highestPace = 0xff&datas[index + 9];
                        int avgPace = 0xff&datas[index + 10];
                        int highestSpeedInt = ((0xff&datas[index + 11]) << 8) | (0xff&datas[index + 12]);
                        // Speeds are stored in tenths: bytes 01 F4 give 500 and so 50.0.
                        double highestSpeed = highestSpeedInt/10.0;
                        int avgSpeedInt = ((0xff&datas[index + 13]) << 8) | (0xff&datas[index + 14]);
                        double avgSpeed = avgSpeedInt/10.0;
                        long wheelNum = ((0xff&datas[index + 15]) << 24) | ((0xff&datas[index + 16]) << 16) | ((0xff&datas[index + 17]) << 8) | (0xff&datas[index + 18]);
                        long cadenceNum = ((0xff&datas[index + 19]) << 24) | ((0xff&datas[index + 20]) << 16) | ((0xff&datas[index + 21]) << 8) | (0xff&datas[index + 22]);
                        Map<String,Object> speedRecord = new HashMap<>();
                        speedRecord.put("startTime",currentStartTimeStr);
                        speedRecord.put("startTimestamps",String.valueOf(currentStartTime));
                        speedRecord.put("endTime",currentEndTimeStr);
                        speedRecord.put("endTimestamps",String.valueOf(currentEndTime));
                        speedRecord.put("hightestPace",String.valueOf(highestPace));
                        speedRecord.put("avgPace",String.valueOf(avgPace));
                        speedRecord.put("highestSpeed",String.valueOf(highestSpeed));
                        speedRecord.put("avgSpeed",String.valueOf(avgSpeed));
                        speedRecord.put("wheelNum",String.valueOf(wheelNum));
                        speedRecord.put("cadenceNum",String.valueOf(cadenceNum));
                        StringBuildHelper.logMap(speedRecord,StringBuildHelper.appendLogSuffix(new StringBuilder().append("BIKE---"),"----"),"FBKAnalyticalRecord");
                        speedRecords.add(speedRecord);
                        // Advancing by 22 leaves index on the record's last byte, so the next
                        // record's fields again begin at index+1.
                        index = index + 22;
                    }else{
                        break;
                    }
                }
            }else if(head == trainType){//训练
                // Each record is eight bytes, a start and an end time. The size also counts the
                // byte before the record, so a full record needs nine bytes from index.
                int trainRecordSize = 8+1;
                int index = 0;
                while(index<datas.length-1){
                    int trainDataLength = datas.length - index;
                    if (trainDataLength>=trainRecordSize){
                        long currentStartTime = (0xff&datas[index + 1]) << 24 | ((0xff&datas[index + 2]) << 16) | ((0xff&datas[index + 3]) << 8) | (0xff&datas[index + 4]);
                        currentStartTime = currentStartTime - FBKDateFormat.getNowTimeZoneSeconds();
                        String currentStartTimeStr = StringBuildHelper.formatTime(currentStartTime * 1000L,sdf);
                        long currentEndTime = (0xff&datas[index + 5]) << 24 | ((0xff&datas[index + 6]) << 16) | ((0xff&datas[index + 7]) << 8) | (0xff&datas[index + 8]);
                        currentEndTime = currentEndTime - FBKDateFormat.getNowTimeZoneSeconds();
                        String currentEndTimeStr = StringBuildHelper.formatTime(currentEndTime * 1000L,sdf);
                        Map<String,Object> trainRecord = new HashMap<>();
                        trainRecord.put("startTime",currentStartTimeStr);
                        trainRecord.put("startTimestamps",String.valueOf(currentStartTime));
                        trainRecord.put("endTime",currentEndTimeStr);
                        trainRecord.put("endTimestamps",String.valueOf(currentEndTime));
                        StringBuildHelper.logMap(trainRecord,StringBuildHelper.appendLogSuffix(new StringBuilder().append("TRAIN---"),"----"),"FBKAnalyticalRecord");
                        trainRecords.add(trainRecord);
                        index = index + 8;
                    }else{
                        break;
                    }
                }
            }else if(head == sleepType){//睡眠数据
                // Sleep groups use the same framing as the heart-rate groups. Each one-byte sample
                // is stored as moveCounts, and samples are 300 seconds apart.
                int sleepDataLength = datas.length ;
                int index = 0;
                while(index<sleepDataLength-1){
                    index = index + 1;
                    if (index + 4 >= sleepDataLength) break;
                    int heartRateRecordNum = 0xff&datas[index];
                    long currentStartTime = (0xff&datas[index + 1]) << 24 | ((0xff&datas[index + 2]) << 16) | ((0xff&datas[index + 3]) << 8) | (0xff&datas[index + 4]);
                    currentStartTime = currentStartTime - FBKDateFormat.getNowTimeZoneSeconds();
                    index = index + 4;
                    for(int n = 0;n<heartRateRecordNum;n++){
                        if (index + 1 >= sleepDataLength) break;
                        index = index + 1;
                        int deepSleepLevel = 0xff&datas[index] ;
                        String dateStr = StringBuildHelper.formatTime(currentStartTime * 1000L,sdf);
                        Map<String,Object> sleepRecord = new HashMap<>();
                        sleepRecord.put("timeStamps",String.valueOf(currentStartTime));
                        sleepRecord.put("createTime",dateStr);
                        sleepRecord.put("moveCounts",String.valueOf(deepSleepLevel));
                        sleepRecords.add(sleepRecord);
                        Log.e("FBKAnalyticalRecord",StringBuildHelper.appendLogSuffix(new StringBuilder().append("SLEEP---"),"----").append(sleepRecord.toString()).toString());
                        currentStartTime = currentStartTime+300;
                    }
                }
            }else if(head == everyDayType){//每天汇总
                // Each record is twelve bytes: start time, steps and calories, four big-endian
                // bytes each. As with bike records, the test needs one byte more than the record
                // because fields start at index+1.
                int everyDayRecordSize = 8+4;
                int index = 0;
                while(index<datas.length-1){
                    int everyDataLength = datas.length - index;
                    if (everyDataLength>everyDayRecordSize){
                        long currentStartTime = (0xff&datas[index + 1]) << 24 | ((0xff&datas[index + 2]) << 16) | ((0xff&datas[index + 3]) << 8) | (0xff&datas[index + 4]);
                        currentStartTime = currentStartTime - FBKDateFormat.getNowTimeZoneSeconds();
                        long currentSteps = (0xff&datas[index + 5]) << 24 | ((0xff&datas[index + 6]) << 16) | ((0xff&datas[index + 7]) << 8) | (0xff&datas[index + 8]);
                        long currentCalories = (0xff&datas[index + 9]) << 24 | ((0xff&datas[index + 10]) << 16) | ((0xff&datas[index + 11]) << 8) | (0xff&datas[index + 12]);
                        String currentStartTimeStr = StringBuildHelper.formatTime(currentStartTime * 1000L,sdf);
                        Map<String,Object> everyDayRecord = new HashMap<>();
                        everyDayRecord.put("timeStamps",String.valueOf(currentStartTime));
                        everyDayRecord.put("createTime",currentStartTimeStr);
                        everyDayRecord.put("steps",String.valueOf(currentSteps));
                        everyDayRecord.put("calories",String.valueOf(currentCalories));
                        StringBuildHelper.logMap(everyDayRecord,StringBuildHelper.appendLogSuffix(new StringBuilder().append("EVERYDAY---"),"----"),"FBKAnalyticalRecord");
                        everyDayRecords.add(everyDayRecord);
                        index = index + 12;
                    }else{
                        break;
                    }
                }
            }else if(head == heartRate5SType){//五秒的心率记录
                // Same framing as the ten-minute heart rate, with samples five seconds apart.
                int heartRate5SPer = 5;
                int index = 0;
                while(index<datas.length-1){
                    index = index + 1;
                    if (index + 4 >= datas.length) break;
                    int heartRateRecordNum = 0xff&datas[index];
                    long currentStartTime = ((0xff&datas[index + 1]) << 24) | ((0xff&datas[index + 2]) << 16) | ((0xff&datas[index + 3]) << 8) | (0xff&datas[index + 4]);
                    currentStartTime = currentStartTime - FBKDateFormat.getNowTimeZoneSeconds();
                    index = index + 4;
                    for(int i = 0;i<heartRateRecordNum;i++) {
                        if (index + 1 >= datas.length) break;
                        index = index + 1;
                        int heart = datas[index] & 0xff;
                        String dateStr = StringBuildHelper.formatTime(currentStartTime * 1000L,sdf);
                        Map<String,Object> closeHeartRateRecord = new HashMap<>();
                        closeHeartRateRecord.put("timeStamps",String.valueOf(currentStartTime));
                        closeHeartRateRecord.put("createTime",dateStr);
                        closeHeartRateRecord.put("heartRateNum",String.valueOf(heart));
                        StringBuildHelper.logMap(closeHeartRateRecord,StringBuildHelper.appendLogSuffix(new StringBuilder().append("HR_FIVE_SECONDS---"),"----"),"FBKAnalyticalRecord");
                        hr5SRecords.add(closeHeartRateRecord);
                        currentStartTime = currentStartTime+heartRate5SPer;
                    }
                }
            }else if(head == heartRate2SType){//两秒的心率记录
                // Identical to the five-second branch, except that samples are two seconds apart
                // and go to hr2SRecords.
                int heartRate2SPer = 2;
                int index = 0;
                while(index<datas.length-1){
                    index = index + 1;
                    if (index + 4 >= datas.length) break;
                    int heartRateRecordNum = 0xff&datas[index];
                    long currentStartTime = ((0xff&datas[index + 1]) << 24) | ((0xff&datas[index + 2]) << 16) | ((0xff&datas[index + 3]) << 8) | (0xff&datas[index + 4]);
                    currentStartTime = currentStartTime - FBKDateFormat.getNowTimeZoneSeconds();
                    index = index + 4;
                    for(int i = 0;i<heartRateRecordNum;i++) {
                        if (index + 1 >= datas.length) break;
                        index = index + 1;
                        int heart = datas[index] & 0xff;
                        String dateStr = StringBuildHelper.formatTime(currentStartTime * 1000L,sdf);
                        Map<String,Object> closeHeartRateRecord = new HashMap<>();
                        closeHeartRateRecord.put("timeStamps",String.valueOf(currentStartTime));
                        closeHeartRateRecord.put("createTime",dateStr);
                        closeHeartRateRecord.put("heartRateNum",String.valueOf(heart));
                        StringBuildHelper.logMap(closeHeartRateRecord,StringBuildHelper.appendLogSuffix(new StringBuilder().append("HR_TWO_SECONDS---"),"----"),"FBKAnalyticalRecord");
                        hr2SRecords.add(closeHeartRateRecord);
                        currentStartTime = currentStartTime+heartRate2SPer;
                    }
                }
            }else if(head == steps15MinType){//15分钟步数
                // Each group has a header of a byte count, four start-time bytes and one byte for
                // the last slot's duration. Then follow count/2 big-endian two-byte step values,
                // each slot 900 seconds after the one before. Example: count 4 gives two slots,
                // the first with spendTime 15 and the second with the header's duration byte.
                int steps15MinPer = 15*60;
                int index = 0;
                while(index<datas.length-1){
                    index = index + 1;
                    // Requires all five bytes after the count, including the duration byte, before
                    // the group is read.
                    if (index + 5 >= datas.length) break;
                    int info = datas[index] & 0xff;
                    long currentStartTime = ((0xff&datas[index + 1]) << 24) | ((0xff&datas[index + 2]) << 16) | ((0xff&datas[index + 3]) << 8) | (0xff&datas[index + 4]);
                    currentStartTime = currentStartTime - FBKDateFormat.getNowTimeZoneSeconds();
                    // index now sits on the duration byte, so step values are read from index+1
                    // onward.
                    index = index + 5;
                    int lastSpend = datas[index]&0xff;
                    for(int i = 0;i<(info/2);i++) {
                        if (index + 2 >= datas.length) break;
                        int currentSteps = (datas[index + 1]&0xff) << 8 | (datas[index + 2]&0xff);
                        index = index + 2;
                        String dateStr = StringBuildHelper.formatTime(currentStartTime * 1000L,sdf);
                        Map<String,Object> stepsFifteenMinuteRecord = new HashMap<>();
                        stepsFifteenMinuteRecord.put("timeStamps",String.valueOf(currentStartTime));
                        stepsFifteenMinuteRecord.put("createTime",dateStr);
                        stepsFifteenMinuteRecord.put("steps",String.valueOf(currentSteps));
                        // the last slot carries its own duration, all others span 15 minutes
                        if((info/2)-1 == i){
                            stepsFifteenMinuteRecord.put("spendTime",String.valueOf(lastSpend));
                        }else{
                            stepsFifteenMinuteRecord.put("spendTime",String.valueOf(15));
                        }

                        StringBuildHelper.logMap(stepsFifteenMinuteRecord,StringBuildHelper.appendLogSuffix(new StringBuilder().append("STEPS_FIFTEEN_MINUTE---"),"----"),"FBKAnalyticalRecord");
                        steps15MinRecords.add(stepsFifteenMinuteRecord);
                        currentStartTime = currentStartTime+steps15MinPer;
                    }
                }
            }else if(head == kettleBellType){//壶铃数据
                // mStart points at the byte before each record, starting at the head. A record
                // holds a weight grade, a user number, a sport count, start and end times, then
                // that many three-byte entries of a type byte and a two-byte time. The check needs
                // the eleven fixed bytes. After the entries, mStart rests on the last byte read,
                // from which the next record's offsets are taken.
                int mStart = 0;
                while(mStart<datas.length-1){
                    if (mStart + 11 >= datas.length) break;
                    int weightGreade = datas[mStart+1] & 0xff;
                    int userNumber = 0xff&datas[mStart+2];

                    // mStart now sits on the sport count, and the start time follows it.
                    mStart = mStart+3;
                    int sportNumber = 0xff&datas[mStart] ;

                    long startTime = (0xff&datas[mStart+1]) << 24 | ((0xff&datas[mStart+2]) << 16) | ((0xff&datas[mStart+3]) << 8) | (0xff&datas[mStart+4]);
                    startTime = startTime - FBKDateFormat.getNowTimeZoneSeconds();
                    String startTimeStr = StringBuildHelper.formatTime(startTime * 1000L,sdf);

                    mStart = mStart+4;
                    long endTime = (0xff&datas[mStart+1]) << 24 | ((0xff&datas[mStart+2]) << 16) | ((0xff&datas[mStart+3]) << 8) | (0xff&datas[mStart+4]);
                    endTime = endTime - FBKDateFormat.getNowTimeZoneSeconds();
                    String endTimeStr = StringBuildHelper.formatTime(endTime * 1000L,sdf);

                    mStart = mStart+4;
                    List<Map<String,Object>> sportList = new ArrayList<>();
                    // A truncated entry list stops early, but the record is still stored with the
                    // header's sportNumber, so sportList can be shorter than that count.
                    for(int i=0;i<sportNumber;i++){
                        if (mStart + 3 >= datas.length) break;
                        int sportType = 0xff&datas[mStart+1] ;
                        // Kept as the decimal string of the two-byte big-endian value.
                        String sportTime = String.valueOf(((0xff&datas[mStart+2]) << 8) | (0xff&datas[mStart+3]));
                        mStart = mStart+3;
                        Map<String,Object> map = new HashMap<>();
                        map.put("sportType",String.valueOf(sportType));
                        map.put("sportTime",sportTime);
                        sportList.add(map);
                    }

                    Map<String,Object> kettleBellRecordMap = new HashMap<>();
                    kettleBellRecordMap.put("startTime",startTimeStr);
                    kettleBellRecordMap.put("startTimestamps",String.valueOf(startTime));
                    kettleBellRecordMap.put("endTime",endTimeStr);
                    kettleBellRecordMap.put("endTimestamps",String.valueOf(endTime));
                    kettleBellRecordMap.put("userNumber",String.valueOf(userNumber));
                    kettleBellRecordMap.put("weightGrade",String.valueOf(weightGreade));
                    kettleBellRecordMap.put("sportNumber",String.valueOf(sportNumber));
                    // The only value in these maps that is a list rather than a string.
                    kettleBellRecordMap.put("sportList",sportList);
                    StringBuildHelper.logMap(kettleBellRecordMap,StringBuildHelper.appendLogSuffix(new StringBuilder().append("KETTLEBELL---"),"----"),"FBKAnalyticalRecord");
                    kettleBellRecords.add(kettleBellRecordMap);
                }
            }else if(head == boxingType){//拳击数据

                // Packets hold blocks of a one-byte punch count followed by that many 19-byte
                // entries. Each entry holds type, out time, in time, power in hundredths, speed in
                // thousandths, distance, four timestamp bytes and a two-byte number. start always
                // rests on the last byte read, so each field is read from start+1.
                int start = 0;
                while(start<datas.length-1){

                    // The loop condition alone keeps start+1 inside the array for this count byte.
                    int realCount = 0xff&datas[start+1];
                    start = start+1;
                    for(int i=0;i<realCount;i++){ //拳击次数
                        // Requires all 19 bytes of an entry. Once fewer remain, no further entries
                        // are read, and the outer loop steps one byte at a time to the end.
                        if (start + 19 >= datas.length) break;
                        Map<String,Object> oneInfo = new HashMap<>();

                        int fistType = 0xff&datas[start+1];
                        oneInfo.put("fistType",String.valueOf(fistType));
                        start = start+1;

                        int fistOutTime = ((0xff&datas[start+1])<<8)|(0xff&datas[start+2]);
                        oneInfo.put("fistOutTime",String.valueOf(fistOutTime));
                        start = start+2;

                        int fistInTime = ((0xff&datas[start+1])<<8)|(0xff&datas[start+2]);
                        oneInfo.put("fistInTime",String.valueOf(fistInTime));
                        start = start+2;

                        int fistPowerInt = ((0xff&datas[start+1])<<8)|(0xff&datas[start+2]);
                        // Example: bytes 03 E8 give 1000, stored as 10.0.
                        double fistPower = fistPowerInt/100.0;
                        oneInfo.put("fistPower",String.valueOf(fistPower));
                        start = start+2;

                        int fistSpeedInt = ((0xff&datas[start+1])<<16)|((0xff&datas[start+2])<<8)|(0xff&datas[start+3]);
                        // Example: bytes 00 27 10 give 10000, stored as 10.0.
                        double fistSpeed = fistSpeedInt/1000.0;
                        oneInfo.put("fistSpeed",String.valueOf(fistSpeed));
                        start = start+3;

                        int dataS[] = new int[3];
                        dataS[0] = 0xff&datas[start+1];
                        dataS[1] = 0xff&datas[start+2];
                        dataS[2] = 0xff&datas[start+3];
                        start = start+3;
                        oneInfo.put("fistDistance",String.valueOf((dataS[0]<<16)|(dataS[1]<<8)|dataS[2]));

                        long fistDateSecond = (0xff&datas[start+1]) << 24 | ((0xff&datas[start+2]) << 16) | ((0xff&datas[start+3]) << 8) | (0xff&datas[start+4]);
                        fistDateSecond = fistDateSecond - FBKDateFormat.getNowTimeZoneSeconds();
                        String fistDateStr = StringBuildHelper.formatTime(fistDateSecond * 1000L,sdf);
                        int nextTwoDate = ((0xff&datas[start+5])<<8)|(0xff&datas[start+6]);
                        // The formatted time and the trailing two-byte number are joined with a
                        // space into one string.
                        oneInfo.put("fistDate",fistDateStr+" "+nextTwoDate);
                        // Skips the four time bytes and the two-byte number together.
                        start = start+6;
                        StringBuildHelper.logMap(oneInfo,StringBuildHelper.appendLogSuffix(new StringBuilder().append("BOXING---"),"----"),"FBKAnalyticalRecord");
                        boxingRecords.add(oneInfo);
                    }
                }
            }else if(head == dataOverType){
                // Head 255 ends a record transfer: everything gathered so far is reported and then
                // cleared.
                Log.e("FBKAnalyticalRecord",StringBuildHelper.newLogBuilder("DATA_OVER---").append(Thread.currentThread().getId()).append("----").toString());
                analyticalComplete();
            }
        }
    }
    /**
     * Parses back-to-back 13-byte weight entries after a leading byte and passes each to the
     * callback at once rather than buffering it. An entry begins with a length byte, four
     * timestamp bytes, weight in hundredths and impedance in tenths. The test needs at least 14
     * bytes from start because fields begin at start+1.
     */
    public void analyticalWeightData(byte[] data){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int start = 0;
        while(start<data.length-1){
            if((data.length - start)>13){
                Map<String,Object> map = new HashMap<>();
                int mStart = start+1;
                int length_record = 0xff&data[mStart];
                map.put("length",String.valueOf(length_record));

                mStart = mStart+1;
                long startTime = (0xff&data[mStart]) << 24 | ((0xff&data[mStart+1]) << 16) | ((0xff&data[mStart+2]) << 8) | (0xff&data[mStart+3]);
                startTime = startTime - FBKDateFormat.getNowTimeZoneSeconds();
                String startTimeStr = StringBuildHelper.formatTime(startTime * 1000L,sdf);
                map.put("timestamps",String.valueOf(startTime));
                map.put("weightTime",startTimeStr);

                mStart = mStart+4;
                int weightInt = ((0xff&data[mStart])<<8)|(0xff&data[mStart+1]);
                // Example: bytes 1B 58 give 7000, stored as 70.0; ohm bytes 13 88 likewise give
                // 5000 and so 500.0.
                double weight = weightInt*1.0/100;
                map.put("weight",String.valueOf(weight));

                mStart = mStart+2;
                int ohmInt = ((0xff&data[mStart])<<8)|(0xff&data[mStart+1]);
                double ohm = ohmInt*1.0/10;
                map.put("ohm",String.valueOf(ohm));

                mStart = mStart+2;
                int encryptOhm = ((0xff&data[mStart])<<16)|((0xff&data[mStart+1])<<8)|(0xff&data[mStart+2]);
                map.put("encryptOhm",String.valueOf(encryptOhm));
                mStart = mStart+2;

                int deviceType = 0xff&data[mStart+1] ;
                map.put("deviceType",String.valueOf(deviceType));

                StringBuildHelper.logMap(map,StringBuildHelper.appendLogSuffix(new StringBuilder().append("WeightDataRecord---"),"----"),"FBKAnalyticalRecord");
                callBack.analyticalRecord(map,this);
                // start takes the offset of the last byte read, so the next entry's fields again
                // begin at start+1.
                start = mStart+1;
            }else{
                break;
            }
        }
    }
    /**
     * Handles one fit-transfer packet: head 0x01 adds a file-name entry, head 0x02 adds a raw data
     * chunk, and head 0xff reports what was gathered. Other heads and empty arrays do nothing.
     */
    public void analyticalFitFile(byte[] data){
        if (data.length > 0){
            int head = 0xff&data[0];
            if (head == 0x01){
                int length = data.length - 0;
                // A name entry holds a name-length byte, a four-byte big-endian file size, then
                // the name bytes from offset 6. The second check drops packets too short for the
                // stated name length.
                if (length >= 5){
                    int mStart = 0;
                    int nameLength = 0xff&data[mStart+1];
                    if (length < mStart + 6 + nameLength) return;
                    long fileByte = ((0xff&data[mStart + 2]) << 24) | ((0xff&data[mStart + 3]) << 16) | ((0xff&data[mStart + 4]) << 8) | (0xff&data[mStart + 5]);
                    byte[] fileNameByte = new byte[nameLength];
                    for(int i=0;i<nameLength;i++){
                        fileNameByte[i] =  data[i+mStart+6];
                    }
                    // No charset is passed, so the name is decoded with the platform default
                    // charset.
                    String fileName = new String(fileNameByte);
                    Map<String,Object> map = new HashMap<>();
                    map.put("nameLength",String.valueOf(nameLength));
                    map.put("fileByte",String.valueOf(fileByte));
                    map.put("fileName",fileName);
                    StringBuildHelper.logMap(map,StringBuildHelper.appendLogSuffix(new StringBuilder().append("FITNAME---"),"----"),"FBKAnalyticalRecord");
                    fitFileMaps.add(map);
                }
            }else if (head == 0x02){
                int length = data.length - 0;
                if (length > 1){
                    int dataLenght = 0xff&data[1];
                    int mStart = 1;
                    // A chunk packet holds a length byte, then that many bytes from offset 2;
                    // shorter packets are dropped whole.
                    if (length < mStart + 1 + dataLenght) return;
                    byte[] dataByte = new byte[dataLenght];
                    for(int i=0;i<dataLenght;i++){
                        dataByte[i] =  data[i+mStart+1];
                    }

                    // Logs the array's identity string, not its contents.
                    Log.e("FBKAnalyticalRecord",StringBuildHelper.appendLogSuffix(StringBuildHelper.newLogBuilder("FITDATA---"),"----").append(dataByte.toString()).toString());
                    fitDataChunks.add(dataByte);
                }
            }else if(head == 0xff){
                // fitFileMaps is handed on as a copy and then cleared, so each listing reports only
                // its own names.
                if (fitFileMaps.size() > 0){
                    callBack.fitFileList(this.copyList(fitFileMaps),this);
                    fitFileMaps.clear();
                }

                // The chunk lengths are summed for the total size, then the chunks are copied end
                // to end in arrival order. Lengths 3 and 2 give a 5-byte file, with the first
                // chunk at offsets 0 to 2.
                if (fitDataChunks.size() > 0){
                    int length = 0;
                    for(int i = 0; i<fitDataChunks.size();i++){
                        length = length + fitDataChunks.get(i).length;
                    }
                    byte[] realData = new byte[length];
                    int index1 = 0;
                    for(int i = 0; i<fitDataChunks.size();i++){
                        byte[] value = fitDataChunks.get(i);
                        for(int j = 0;j<value.length;j++){
                            realData[index1] = value[j];
                            index1 = index1+1;
                        }
                    }
                    Log.e("FBKAnalyticalRecord",StringBuildHelper.newLogBuilder("FIT_OVER---").append(Thread.currentThread().getId()).append("----").toString());
                    callBack.fitFileData(realData,this);
                    // Clears every buffer, including any step, heart-rate or other records
                    // gathered by analyticalRecord that have not yet been reported.
                    this.clearAnalyticalData();
                }

            }
        }

    }
    /**
     * Builds one map keyed by record type, holding a list copy only for each non-empty buffer, so
     * the callback receives an empty map when nothing arrived. The copies are made before the
     * clear below, which also empties the fit buffers.
     */
    public void analyticalComplete(){
        Map<String,Object> analytical = new HashMap<>();
        if (steps1MinRecords.size()>0){
            analytical.put("steps1MinRecord",this.copyList(steps1MinRecords));
        }
        if (hr10MinRecords.size()>0){
            analytical.put("hr10MinRecord",this.copyList(hr10MinRecords));
        }
        if (speedRecords.size()>0){
            analytical.put("speedRecord",this.copyList(speedRecords));
        }
        if (trainRecords.size()>0){
            analytical.put("trainRecord",this.copyList(trainRecords));
        }
        if (sleepRecords.size()>0){
            analytical.put("sleepRecord",this.copyList(sleepRecords));
        }
        if (everyDayRecords.size()>0){
            analytical.put("everyDayRecord",this.copyList(everyDayRecords));
        }
        if (hr5SRecords.size()>0){
            analytical.put("hr5SRecord",this.copyList(hr5SRecords));
        }
        if (hr2SRecords.size()>0){
            analytical.put("hr2SRecord",this.copyList(hr2SRecords));
        }
        if (steps15MinRecords.size()>0){
            analytical.put("steps15MinRecord",this.copyList(steps15MinRecords));
        }
        if (kettleBellRecords.size()>0){
            analytical.put("kettleBellRecord",this.copyList(kettleBellRecords));
        }
        if (boxingRecords.size()>0){
            analytical.put("boxingRecord",this.copyList(boxingRecords));
        }
        callBack.analyticalRecord(analytical,this);
        this.clearAnalyticalData();
    }
    /**
     * Empties all thirteen buffers; it runs after each report so the next transfer starts empty.
     */
    public void clearAnalyticalData(){
        steps1MinRecords.clear();
        hr10MinRecords.clear();
        speedRecords.clear();
        trainRecords.clear();
        sleepRecords.clear();
        everyDayRecords.clear();
        hr5SRecords.clear();
        hr2SRecords.clear();
        steps15MinRecords.clear();
        kettleBellRecords.clear();
        boxingRecords.clear();
        fitFileMaps.clear();
        fitDataChunks.clear();
    }

    /**
     * Returns a new list holding the same map objects. Clearing the source therefore leaves the
     * caller's list intact, while a change to any map is seen through both lists.
     */
    public List<Map<String,Object>> copyList(List<Map<String,Object>> src){
        List<Map<String,Object>> list = new ArrayList<>();
        for(int i = 0; i<src.size(); i++){
            list.add(src.get(i));
        }
        return list;
    }
}
