package com.galrezo.tcp;

/**
 * The server to connect to, sent to TcpClient with message 100001.
 */
public class TcpConnectMessage {
    public String server;
    public int port;

    public TcpConnectMessage(String server, int port) {
        this.server = server;
        this.port = port;
    }
}
