/*
 * Declares methods that register broadcast receivers. Most of them take the listener that the
 * receiver will call back; registerApkInstallReceiver takes none.
 */
package com.ixlanix.live.receiver;

public interface RegisterReceiverListener {

    void registerPhoneBroadcastReceiver(OnPhoneIncomingListener onPhoneIncomingListener);

    void registerPowerKeyReceiver(OnPowerKeyListener onPowerKeyListener);

    void registerNetworkConnectChangedReceiver(OnNetworkConnectChangedListener onNetworkConnectChangedListener);

    void registerPushMessageReceiver(OnPushMessageReceiveListener onPushMessageReceiveListener);

    void registerApkInstallReceiver();

    void registerHomePressedReceiver(OnHomePressedListener onHomePressedListener);
}
