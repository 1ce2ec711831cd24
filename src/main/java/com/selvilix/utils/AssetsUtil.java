/*
 * Matches two receiver devices by object identity first, then by name.
 */
package com.selvilix.utils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class AssetsUtil {

    /**
     * 两个接收设备是否是同一台：同一对象，或名称相同（重新搜索后设备对象会换新）
     */
    public static boolean isContains(LelinkServiceInfo selected, LelinkServiceInfo item) {
        if (selected == item) {
            return true;
        }
        // Two nulls match only through the identity check above; a null selected name never
        // matches, even against another null name.
        return selected != null && item != null && selected.getName() != null
                && selected.getName().equals(item.getName());
    }
}
