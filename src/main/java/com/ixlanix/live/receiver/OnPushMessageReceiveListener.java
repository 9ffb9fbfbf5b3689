/*
 * Callback that PushMessageReceiver fires with the broadcast's integer action.
 */
package com.ixlanix.live.receiver;

public interface OnPushMessageReceiveListener {

    void onPushMessageReceive(int action);
}
