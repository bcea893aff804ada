/*
 * Sorts the device's network connection into small integer codes. getNetworkType maps a
 * NetworkInfo to 0 through 3. The two context-based methods fetch the active network from
 * ConnectivityManager and pass it through that mapping; they differ only in how they report
 * missing information.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class                    NetworkHelper {

    //  Result: 0 = none, 1 = wifi/wimax/ethernet, 2 = mobile, 3 = mobile roaming.
    public static int           getNetworkType(NetworkInfo info) {
        if (info == null)
            return 0;
        if (!info.isConnected())
            return 0;
        // Connected types not listed here, such as Bluetooth, fall through to 0. Example: a
        // connected mobile network that is roaming gives 3.
        switch (info.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
        case ConnectivityManager.TYPE_MOBILE_MMS:
        case ConnectivityManager.TYPE_MOBILE_SUPL:
            return info.isRoaming()
                    ? 3   : 2;
        case ConnectivityManager.TYPE_ETHERNET:
        case ConnectivityManager.TYPE_WIFI:
        case ConnectivityManager.TYPE_WIMAX:
            return 1;
        }
        return 0;
    }

    public static int           getCurrentNetworkType(Context ctx) {
        if (ctx == null)
            return 0;
        ConnectivityManager cm =
            (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return 0;
        try {
            return getNetworkType(cm.getActiveNetworkInfo());
        } catch (Exception x) {

        }
        return 0;
    }

    /**
     * Here -1 marks a missing context, manager or active network, or an exception, whereas
     * getCurrentNetworkType gives 0 for these. A disconnected network or an unlisted type still
     * reports 0.
     */
    public static int           getActiveNetworkType(Context ctx) {
        if (ctx == null)
            return -1;
        ConnectivityManager cm =
            (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return -1;
        try {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null)
                return -1;
            return getNetworkType(networkInfo);
        } catch (Exception x) {

        }
        return -1;
    }
}
