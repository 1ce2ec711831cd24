package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * One hub socket: its number, protocol and client/server code, and the server's IP and port as
 * text.
 */
public class FBKParaHubSocket {

    public int socketNo;
    public int socketProtocol;
    public int socketCs;
    public String socketIp = "";
    public String socketPort = "";

    public int getSocketNo() {
        return socketNo;
    }

    public int getSocketProtocol() {
        return socketProtocol;
    }

    public int getSocketCs() {
        return socketCs;
    }

    public String getSocketIp() {
        return socketIp;
    }

    public String getSocketPort() {
        return socketPort;
    }
}
