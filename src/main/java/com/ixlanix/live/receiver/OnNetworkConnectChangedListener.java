/*
 * Callback with a ConnectivityManager network type and whether it connected or disconnected.
 */
package com.ixlanix.live.receiver;

public interface OnNetworkConnectChangedListener {

    void onNetworkConnectChanged(int type, boolean isConnected);
}
