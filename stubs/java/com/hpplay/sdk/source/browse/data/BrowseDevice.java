package com.hpplay.sdk.source.browse.data;

/**
 * Stand-in for the cast SDK's browsed device: its address and id.
 */
public class BrowseDevice {
    private final String ip;
    private final String uid;

    public BrowseDevice(String ip, String uid) {
        this.ip = ip;
        this.uid = uid;
    }

    public String getIp() {
        return ip;
    }

    public String getUid() {
        return uid;
    }
}
