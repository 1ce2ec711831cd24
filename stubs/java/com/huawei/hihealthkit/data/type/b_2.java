// Stand-in for the health kit's group unit type (com.huawei.hihealthkit.data.type.b_2).
package com.huawei.hihealthkit.data.type;

/**
 * The time unit that aggregation groups are counted in; a() is the code sent to the health app.
 */
public enum b_2 {
    MINUTE(1), HOUR(2), DAY(3);

    private final int code;

    b_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
