/*
 * Guards the MediaMetadataRetriever data source that takes a URI with headers, which needs API 14.
 */
package app.device;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import java.util.Map;

public class                    MediaHelper {

    @SuppressLint("NewApi")
    public static boolean           setDataSource(MediaMetadataRetriever mmr, Uri uri, Map<String,String> headers) {
        // Returns false without touching the retriever for null arguments or for releases before
        // API 14. Exceptions thrown by setDataSource itself reach the caller.
        if ((mmr == null) || (uri == null))
            return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return false;
        mmr.setDataSource(uri.toString(), headers);
        return true;
    }

    public static boolean           supportsRetriever() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }
}
