package com.belnolix.fitblekit.Tools;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Log and date text for the record parsers (FBKAnalyticalRecord, FBKOldAnalytical).
 */
public class StringBuildHelper {

    public static String formatTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * Appends the current thread id and then suffix, as the parsers' log lines do.
     */
    public static StringBuilder appendLogSuffix(StringBuilder builder, String suffix) {
        return builder.append(Thread.currentThread().getId()).append(suffix);
    }

    public static StringBuilder newLogBuilder(String head) {
        return new StringBuilder(head);
    }

    public static void logMap(Map<String, ?> map, StringBuilder head, String tag) {
        Log.e(tag, head.append(map).append("----").toString());
    }
}
