// Stand-in for the health kit's sample base type (com.huawei.hihealthkit.data.HiHealthData).
package com.huawei.hihealthkit.data;

/**
 * A sample of one type over a time span (milliseconds).
 */
public class HiHealthData {
    private final int type;
    private final long startTime;
    private final long endTime;

    public HiHealthData(int type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
