package com.hpplay.sdk.source.browse.api;

/**
 * Stand-in for the cast SDK's receiver description: a receiver's name and where it listens.
 */
public class LelinkServiceInfo {
    private final String name;
    private final String ip;
    private final int port;

    public LelinkServiceInfo(String name, String ip, int port) {
        this.name = name;
        this.ip = ip;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
