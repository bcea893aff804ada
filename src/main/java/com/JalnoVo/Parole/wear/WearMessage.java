/*
 * Carries the path and data of a wear message; Builder starts with a random UUID id and an empty
 * payload, and build copies the data and path into the message's final fields.
 */
package com.JalnoVo.Parole.wear;

import com.google.android.gms.wearable.DataMap;

import java.util.UUID;

public class WearMessage
{
    public final DataMap data;
    public final String path;

    private WearMessage(String id, DataMap payload, DataMap data, String path)
    {
        this.data = data;
        this.path = path;
    }

    static class Builder
    {
        /**
         * Left null by the constructor; MessengerHandler fills it from the incoming message's
         * bytes.
         */
        DataMap data;
        String id;
        DataMap payload;
        String path;

        Builder(String path)
        {
            id = UUID.randomUUID().toString();
            payload = new DataMap();
            this.path = path;
        }

        public WearMessage build()
        {
            return new WearMessage(id,payload,data,path);
        }
    }
}
