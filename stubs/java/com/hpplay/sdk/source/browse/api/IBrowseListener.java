package com.hpplay.sdk.source.browse.api;

import java.util.List;

/**
 * Stand-in for the cast SDK's browse listener: the result code and the receivers found.
 */
public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
