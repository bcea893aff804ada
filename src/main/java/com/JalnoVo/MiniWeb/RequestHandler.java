package com.JalnoVo.MiniWeb;

import java.io.IOException;

/**
 * A basic interface for the handlers that respond to requests of the HTTP server.
 */
public interface RequestHandler {
    /**
     * Implementations write the response through exchange.writer; the response is flushed after
     * this returns.
     */
    void handle(ClientSession exchange) throws IOException;
}
