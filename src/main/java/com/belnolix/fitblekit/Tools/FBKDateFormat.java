package com.belnolix.fitblekit.Tools;

import java.util.TimeZone;

/**
 * Devices keep local time: the commands add this offset to UTC seconds and the parsers take it off.
 */
public class FBKDateFormat {

    /**
     * Offset of the phone's default time zone from UTC now, in seconds (east positive, DST included).
     */
    public static int getNowTimeZoneSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
