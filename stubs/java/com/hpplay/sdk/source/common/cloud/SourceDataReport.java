package com.hpplay.sdk.source.common.cloud;

import com.hpplay.sdk.source.log.SourceLog;

/**
 * Stand-in for the cast SDK's usage report: the report is written to the log.
 */
public class SourceDataReport {
    private static final String TAG = "SourceDataReport";
    private static final SourceDataReport instance = new SourceDataReport();

    public static SourceDataReport getInstance() {
        return instance;
    }

    public void onConnect(int type, int step, int code, long time, String sessionId, String ip,
                          String uid, int result, String error) {
        SourceLog.info(TAG, "connect type " + type + " step " + step + " code " + code + " at "
                + time + " session " + sessionId + " to " + ip + "/" + uid + " result " + result
                + (error == null ? "" : " " + error));
    }
}
