/*
 * Callback that PhoneBroadcastReceiver fires when the phone starts ringing.
 */
package com.ixlanix.live.receiver;

public interface OnPhoneIncomingListener {

    void onPhoneIncoming();
}
