/*
 * Callbacks for a short press and a long press of the home key.
 */
package com.ixlanix.live.receiver;

public interface OnHomePressedListener {

    void onHomePressed();

    void onHomeLongPressed();
}
