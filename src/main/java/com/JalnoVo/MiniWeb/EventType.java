package com.JalnoVo.MiniWeb;

/**
 * The server event type
 */
public enum EventType
{
    /**
     * Fired on server start
     */
    ServerStart,

    /**
     * Fired on server stop
     */
    ServerStop,

    /**
     * Fired server unhandled exception.
     */
    ServerException,

    /**
     * Fired on client connect
     */
    ClientConnect,

    /**
     * Fired on client request.
     */
    ClientRequest,

    /**
     * Fired on client result,
     * If there is exception in processing, it's error status is included
     */
    ClientResult,

    /**
     * Fired on thread started
     */
    ThreadStarted,

    /**
     * Fired on thread stopped
     */
    ThreadStopped,

    /**
     * Fired on client redirected
     */
    ClientRedirect;
}
