package com.JalnoVo.MiniWeb;

import java.net.URI;

public class RedirectException  extends HttpException {
    /**
     * Used by the worker for logging and for the redirect response.
     */
    public int statusCode;
    public URI target;


    public String getRedirectPath()	{
        // Only the path part is returned; scheme, host and query are dropped.
        return (target == null) ? null : target.getPath();
    }
}
