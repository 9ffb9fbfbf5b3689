package com.ixlanix.live.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utilities for network
 */
public class NetUtils {

    /**
     * Prevent instantiation
     */
    private NetUtils() {
    }

    /**
     * 网络是否已连接
     *
     * @param context context
     * @return true when there is an active network that is connected
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
