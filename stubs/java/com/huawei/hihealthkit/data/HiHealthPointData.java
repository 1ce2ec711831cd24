// Stand-in for the health kit's single-value sample (com.huawei.hihealthkit.data.HiHealthPointData).
package com.huawei.hihealthkit.data;

/**
 * A sample holding one value.
 */
public class HiHealthPointData extends HiHealthData {
    private final double value;

    public HiHealthPointData(int type, long startTime, long endTime, double value) {
        super(type, startTime, endTime);
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
