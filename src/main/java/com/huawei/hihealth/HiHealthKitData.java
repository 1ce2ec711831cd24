package com.huawei.hihealth;

import java.util.HashMap;
import java.util.Map;

/**
 * One sample as the kit and the health app exchange it: its type and its values under the
 * HiHealthDataKey names (times, point value) or the set's own field names.
 */
public class HiHealthKitData {
    private int type;
    private final HashMap<String, Object> values = new HashMap<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        Object time = values.get(HiHealthDataKey.START_TIME);
        return time == null ? 0L : (Long) time;
    }

    public long getEndTime() {
        Object time = values.get(HiHealthDataKey.END_TIME);
        return time == null ? 0L : (Long) time;
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public Map<String, Object> getMap() {
        return values;
    }
}
