// Stand-in for the health kit's realtime reading listener (com.huawei.hihealthkit.data.store.HiRealTimeListener).
package com.huawei.hihealthkit.data.store;

/**
 * Receives the result of starting or stopping a realtime reading, then each reading as text.
 */
public interface HiRealTimeListener {
    void onResult(int resultCode);

    void onChange(int dataType, String data);
}
