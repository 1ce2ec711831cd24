/*
 * Stores the sleep window as hour and minute pairs in public fields read through getters, all
 * starting at 0. There is no weekend start field, only a separate weekend end. No range checks
 * happen here.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * Sleep window: weekday start and end, and the weekend end, as hour and minute.
 */
public class FBKParaSleep {

    public int normalStartHour;
    public int normalStartMinute;
    public int normalEndHour;
    public int normalEndMinute;
    public int weekendEndHour;
    public int weekendEndMinute;

    public int getNormalStartHour() {
        return normalStartHour;
    }

    public int getNormalStartMinute() {
        return normalStartMinute;
    }

    public int getNormalEndHour() {
        return normalEndHour;
    }

    public int getNormalEndMinute() {
        return normalEndMinute;
    }

    public int getWeekendEndHour() {
        return weekendEndHour;
    }

    public int getWeekendEndMinute() {
        return weekendEndMinute;
    }
}
