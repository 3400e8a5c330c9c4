package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * STAND-IN for the OPPO ads SDK: how every ad request of the local ad service answers. The answer
 * is posted to the main thread, never given inside the request, and is a failure when the device
 * has no network at that moment.
 */
final class AdNet {

    private static final int NO_NETWORK = -1;
    private static final String NO_NETWORK_MSG = "no network";

    interface Failure {
        void onAdFailed(int code, String msg);
    }

    static void answer(Handler handler, Context context, Runnable fill, Failure failure) {
        handler.post(() -> {
            if (isOnline(context)) {
                fill.run();
            } else {
                failure.onAdFailed(NO_NETWORK, NO_NETWORK_MSG);
            }
        });
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
