/*
 * Maps file extensions to MIME types and back through a static list searched in order. The first
 * match is returned, and null is returned when nothing matches.
 */
package com.JalnoVo.MiniWeb;

import java.util.ArrayList;

/**
 * The mime/file extension mapping
 */
public class MimeTypes {

    private static ArrayList<MimeEntry> mimeTypes = new ArrayList<>();

    public static String getExtension(String mimeType)
    {
        if (StringUtils.isNullOrEmpty(mimeType)) return null;

        for (MimeEntry m : mimeTypes)
            if (StringUtils.equalsNullSafe(m.mimeType, mimeType)) return m.extension;

        return null;
    }

    /**
     * Strips one leading dot and lowercases the extension, so ".HTML" is looked up as "html".
     */
    public static String getMimeType(String extension)
    {
        if(StringUtils.isNullOrEmpty(extension)) return null;
        if(extension.startsWith(".")) extension=extension.substring(1);
        extension=extension.toLowerCase();
        for(MimeEntry m: mimeTypes)
            if(StringUtils.equalsNullSafe(m.extension, extension)) return m.mimeType;
        return null;
    }

    private static class MimeEntry
    {
        public String extension, mimeType;
    }
}
