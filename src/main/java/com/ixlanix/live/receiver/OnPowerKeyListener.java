/*
 * Callbacks that PowerKeyReceiver fires when the screen turns off or on.
 */
package com.ixlanix.live.receiver;

public interface OnPowerKeyListener {

    void onScreenOff();

    void onScreenOn();
}
