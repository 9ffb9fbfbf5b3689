/*
 * No-argument callback signalled when a custom toast finishes.
 */
package com.ixlanix.live.widget.listener;

public interface OnCustomToastFinishListener {
    void onCustomToastFinish();
}
