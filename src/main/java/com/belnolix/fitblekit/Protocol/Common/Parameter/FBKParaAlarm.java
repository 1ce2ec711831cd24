package com.belnolix.fitblekit.Protocol.Common.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * One alarm. repeatTime holds week days as numbers ("1".."7"); a single "0" (or 8 and above) makes
 * a one-shot alarm whose alarmTime is "yyyy-MM-dd HH:mm:ss", otherwise alarmTime is "HH:mm".
 */
public class FBKParaAlarm {

    public int alarmId;
    public String alarmName = "";
    public String alarmTime;
    public List<String> repeatTime = new ArrayList<>();
    public boolean switchStatus;

    public int getAlarmId() {
        return alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public List<String> getRepeatTime() {
        return repeatTime;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }
}
