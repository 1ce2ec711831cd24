// Stand-in for the health kit's query options (com.huawei.hihealthkit.HiHealthDataQueryOption).
package com.huawei.hihealthkit;

import com.huawei.hihealthkit.data.type.a_2;
import com.huawei.hihealthkit.data.type.b_2;

/**
 * Paging (limit, offset, order: 0 oldest first, 1 newest first), aggregation over groups of
 * groupUnitSize units, and an optional device to keep to.
 */
public class HiHealthDataQueryOption {
    private final int limit;
    private final int offset;
    private final int order;
    private a_2 aggregateType;
    private int groupUnitSize;
    private b_2 groupUnitType;
    private String deviceUuid;

    public HiHealthDataQueryOption(int limit, int offset, int order) {
        this.limit = limit;
        this.offset = offset;
        this.order = order;
    }

    public void setAggregate(a_2 aggregateType, int groupUnitSize, b_2 groupUnitType) {
        this.aggregateType = aggregateType;
        this.groupUnitSize = groupUnitSize;
        this.groupUnitType = groupUnitType;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getOrder() {
        return order;
    }

    public a_2 getAggregateType() {
        return aggregateType;
    }

    public int getGroupUnitSize() {
        return groupUnitSize;
    }

    public b_2 getGroupUnitType() {
        return groupUnitType;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }
}
