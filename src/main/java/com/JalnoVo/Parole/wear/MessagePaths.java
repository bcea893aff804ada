/*
 * String constants that name the message paths and data-map keys used for saving, loading,
 * unlocking and locking over wear messaging.
 */
package com.JalnoVo.Parole.wear;

public class MessagePaths
{
    public static String savePath = "/saveParole";
    public static String loadPath = "/loadParole";
    public static String nameKey = "name";
    public static String idKey = "id";
    public static String keyKey = "key";

    public static String unlockedPath = "/unlocked";
    public static String lockedKey = "locked";
    public static String lockPath = "/lock";

}
