/*
 * Turns Wi-Fi and mobile network broadcasts into one listener callback per real connect or
 * disconnect change. onReceive takes Wi-Fi NetworkInfo from WifiManager network-state broadcasts
 * and mobile NetworkInfo from ConnectivityManager connectivity broadcasts, and passes both to
 * onNetworkInfoReceived. That method keeps a connected flag and a disconnected flag per type. The
 * first event it handles, and any CONNECTING or DISCONNECTING event, only records those flags. A
 * later CONNECTED or DISCONNECTED event notifies the listener when it differs from the recorded
 * flag.
 */
package com.ixlanix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    public final static String TAG = NetworkConnectChangedReceiver.class.getSimpleName();

    /**
     * Stays true until the first available event is handled. That event, whatever its type, only
     * seeds the flags, so the state present at registration does not fire a callback.
     */
    private boolean isFirstConnected = true;
    /**
     * Each pair records the last settled state for one type. Both false means the last recorded
     * state was neither CONNECTED nor DISCONNECTED.
     */
    private boolean isMobileNetworkConnected = false;
    private boolean isMobileNetworkDisconnected = false;
    private boolean isWifiNetworkConnected = false;
    private boolean isWifiNetworkDisconnected = false;
    private OnNetworkConnectChangedListener onNetworkConnectChangedListener;

    public void setOnNetworkConnectChangedListener(OnNetworkConnectChangedListener onNetworkConnectChangedListener) {
        this.onNetworkConnectChangedListener = onNetworkConnectChangedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                this.onNetworkInfoReceived(networkInfo);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Only mobile info is taken from connectivity broadcasts. Wi-Fi changes come through
            // the WifiManager branch above, so each type has a single source.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                this.onNetworkInfoReceived(networkInfo);
            }
        }
    }

    private void onNetworkInfoReceived(NetworkInfo networkInfo) {
        // Returning here leaves every flag untouched, and isFirstConnected stays true. The first
        // event after a listener is set therefore becomes the baseline.
        if (onNetworkConnectChangedListener == null) {
            return;
        }

        if (networkInfo != null && networkInfo.isAvailable()) {
            NetworkInfo.State state = networkInfo.getState();
            if (state == NetworkInfo.State.CONNECTING) {
                Log.e(TAG, "Network State = CONNECTING");
            } else if (state == NetworkInfo.State.CONNECTED) {
                Log.e(TAG, "Network State = CONNECTED");
            } else if (state == NetworkInfo.State.DISCONNECTING) {
                Log.e(TAG, "Network State = DISCONNECTING");
            } else if (state == NetworkInfo.State.DISCONNECTED) {
                Log.e(TAG, "Network State = DISCONNECTED");
            } else if (state == NetworkInfo.State.UNKNOWN) {
                Log.e(TAG, "Network State = UNKNOWN");
            }

            boolean isConnected = state == NetworkInfo.State.CONNECTED;
            boolean isDisconnected = state == NetworkInfo.State.DISCONNECTED;

            // Example: Wi-Fi first reports CONNECTED, which sets isWifiNetworkConnected with no
            // callback. A later DISCONNECTED finds isWifiNetworkDisconnected false, flips both
            // flags and calls back with (TYPE_WIFI, false). A repeated DISCONNECTED then does
            // nothing.
            if (isFirstConnected || state == NetworkInfo.State.CONNECTING || state == NetworkInfo.State.DISCONNECTING) {
                isFirstConnected = false;
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        isMobileNetworkConnected = isConnected;
                        isMobileNetworkDisconnected = isDisconnected;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        isWifiNetworkConnected = isConnected;
                        isWifiNetworkDisconnected = isDisconnected;
                    default:
                        break;
                }
            } else {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        if (isConnected && !isMobileNetworkConnected) {
                            isMobileNetworkConnected = true;
                            isMobileNetworkDisconnected = false;
                            onNetworkConnectChangedListener.onNetworkConnectChanged(ConnectivityManager.TYPE_MOBILE, true);
                        }
                        if (isDisconnected && !isMobileNetworkDisconnected) {
                            isMobileNetworkConnected = false;
                            isMobileNetworkDisconnected = true;
                            // A mobile drop is reported only when Wi-Fi is not recorded as
                            // connected. The mobile flags are updated either way.
                            if (!isWifiNetworkConnected) {
                                onNetworkConnectChangedListener.onNetworkConnectChanged(ConnectivityManager.TYPE_MOBILE, false);
                            }
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        if (isConnected && !isWifiNetworkConnected) {
                            isWifiNetworkConnected = true;
                            isWifiNetworkDisconnected = false;
                            onNetworkConnectChangedListener.onNetworkConnectChanged(ConnectivityManager.TYPE_WIFI, true);
                        }
                        if (isDisconnected && !isWifiNetworkDisconnected) {
                            isWifiNetworkConnected = false;
                            isWifiNetworkDisconnected = true;
                            onNetworkConnectChangedListener.onNetworkConnectChanged(ConnectivityManager.TYPE_WIFI, false);
                        }
                    default:
                        break;
                }
            }
        }
    }
}
