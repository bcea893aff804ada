package com.JalnoVo.MiniWeb;

/**
 * A handler that sends a 404 error page.
 */
class NotFoundHandler implements RequestHandler
{
    @Override
    public void handle(ClientSession exchange)
    {
        // Status 404 with a formatted error body.
        exchange.writer.sendError(404, "not found");
    }
}
