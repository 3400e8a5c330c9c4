/*
 * Reports whether the active network is connected; it returns false when the connectivity service
 * is missing, when there is no active network, or when that network isn't connected.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvabex.modules.ModuleProvider;

public class NetworkUtils {

    // 当前是否有可用网络
    public static boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) ModuleProvider.get().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
