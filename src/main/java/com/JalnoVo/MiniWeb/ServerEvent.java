package com.JalnoVo.MiniWeb;

public class ServerEvent {

    /** The type of the event. */
    public final EventType type;

    /** the text description of the event */
    public final String message;

    public ServerEvent(EventType type, String message)
    {
        this.type = type;
        this.message = message;
        // The timestamp is read but not stored.
        System.currentTimeMillis();
    }
}
