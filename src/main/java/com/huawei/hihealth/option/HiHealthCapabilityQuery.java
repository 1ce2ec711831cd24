package com.huawei.hihealth.option;

/**
 * Asks the health app for the healthy-living data of one data type within a time window.
 */
public class HiHealthCapabilityQuery {
    private final int dataType;
    private final long startTime;
    private final long endTime;

    public HiHealthCapabilityQuery(int dataType, long startTime, long endTime) {
        this.dataType = dataType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getDataType() {
        return dataType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
