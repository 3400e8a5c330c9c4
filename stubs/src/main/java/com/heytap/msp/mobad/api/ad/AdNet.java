package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * STAND-IN for the OPPO ads SDK: the network check every ad request of the local ad service makes.
 */
final class AdNet {

    static final int NO_NETWORK = -1;
    static final String NO_NETWORK_MSG = "no network";

    static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
