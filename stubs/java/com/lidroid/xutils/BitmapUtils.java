// Stand-in for xUtils' image loader settings (com.lidroid.xutils.BitmapUtils), written from the
// app's callers: it keeps the disk cache folder, memory share, cache expiry and timeouts set.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
    private final Context context;
    private final String diskCachePath;
    private final float memoryCachePercent;
    private long cacheExpiry;
    private int connectTimeout;
    private int readTimeout;

    public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent) {
        this.context = context;
        this.diskCachePath = diskCachePath;
        this.memoryCachePercent = memoryCachePercent;
    }

    public BitmapUtils configDefaultCacheExpiry(long expiry) {
        cacheExpiry = expiry;
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public BitmapUtils configDefaultReadTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }
}
