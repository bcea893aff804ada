/*
 * Ties one accepted connection to its server and builds a request reader and a response writer
 * that both receive this session; release flushes pending output once the exchange ends.
 */
package com.JalnoVo.MiniWeb;

/**
 * Internal object representing a client session.
 */
public class ClientSession {
    public final WebServer server;
    public final SocketWrapper connection;
    public final HttpRequest reader;
    public final HttpResponse writer;

    ClientSession(WebServer server, SocketWrapper connection) {
        this.server = server;
        this.connection = connection;
        this.reader = new HttpRequest(this);
        this.writer = new HttpResponse(this);
    }

    void release() {
        connection.flushOutput();
    }

    public ServerConfig getConfig() {
        return server.getConfig();
    }

}
