/*
 * Holds a reminder schedule as separate hour and minute ints for the start and end of the morning
 * and afternoon windows, plus the interval. The fields are public, read through getters and
 * default to 0. Nothing here checks ranges or that a start comes before its end, so values pass on
 * exactly as assigned.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * Morning and afternoon windows and the interval in minutes, shared by the sitting and the
 * drinking reminder.
 */
public class FBKParaSitWater {

    public int amStartHour;
    public int amStartMinute;
    public int amEndHour;
    public int amEndMinute;
    public int pmStartHour;
    public int pmStartMinute;
    public int pmEndHour;
    public int pmEndMinute;
    /**
     * Stored as given; a value of 0 is not rejected or replaced here.
     */
    public int intervalMinute;

    public int getAmStartHour() {
        return amStartHour;
    }

    public int getAmStartMinute() {
        return amStartMinute;
    }

    public int getAmEndHour() {
        return amEndHour;
    }

    public int getAmEndMinute() {
        return amEndMinute;
    }

    public int getPmStartHour() {
        return pmStartHour;
    }

    public int getPmStartMinute() {
        return pmStartMinute;
    }

    public int getPmEndHour() {
        return pmEndHour;
    }

    public int getPmEndMinute() {
        return pmEndMinute;
    }

    public int getIntervalMinute() {
        return intervalMinute;
    }
}
