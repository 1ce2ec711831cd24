// Stand-in for the health kit's multi-value sample (com.huawei.hihealthkit.data.HiHealthSetData).
package com.huawei.hihealthkit.data;

import java.util.Map;

/**
 * A sample holding several named values.
 */
public class HiHealthSetData extends HiHealthData {
    private final Map<String, Object> map;

    public HiHealthSetData(int type, long startTime, long endTime, Map<String, Object> map) {
        super(type, startTime, endTime);
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
