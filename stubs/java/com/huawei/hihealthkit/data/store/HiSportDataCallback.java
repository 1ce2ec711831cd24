// Stand-in for the health kit's sport data callback (com.huawei.hihealthkit.data.store.HiSportDataCallback).
package com.huawei.hihealthkit.data.store;

import android.os.Bundle;

/**
 * Receives the result of starting or stopping realtime sport data, then each change of sport
 * state (2 carries the values) with its values.
 */
public interface HiSportDataCallback {
    void onResult(int resultCode);

    void onDataChanged(int sportState, Bundle bundle);
}
