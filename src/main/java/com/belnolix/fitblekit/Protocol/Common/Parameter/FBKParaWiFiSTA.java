package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * The access point a hub joins in STA mode, with the device's encryption and algorithm codes.
 */
public class FBKParaWiFiSTA {

    public String ssid;
    public String password;
    public int encryption;
    public int algorithm;

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public int getEncryption() {
        return encryption;
    }

    public int getAlgorithm() {
        return algorithm;
    }
}
