// Stand-in for the health kit's aggregate type (com.huawei.hihealthkit.data.type.a_2).
package com.huawei.hihealthkit.data.type;

/**
 * How the values of one group are combined; a() is the code sent to the health app.
 */
public enum a_2 {
    SUM(1), MAX(2), MIN(3), AVG(4);

    private final int code;

    a_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
