/*
 * Helpers for forming wear message paths.
 */
package com.JalnoVo.Parole.wear;

public class WearPaths {
    static String normalize(String path) {
        if (path == null) return path;
        // "save" becomes "/save"; a path that already starts with a slash is kept as it is.
        if (!path.startsWith("/")) path = "/" + path;
        if (path.length() < 1) path = null;
        return path;
    }

    static String build(String type, boolean filesOnly, String id) {
        if (type == null) return null;
        // build("/load", true, "7") gives "/load/F/7"; with a null id the trailing slash remains,
        // as in "/load/F/".
        String path = type + "/" + (filesOnly ? "F" : "A") + "/";
        if (id != null) path += id;
        return path;
    }
}
