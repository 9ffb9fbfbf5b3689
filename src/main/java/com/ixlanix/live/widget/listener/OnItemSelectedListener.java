/*
 * Callback that reports a single boolean selection flag.
 */
package com.ixlanix.live.widget.listener;

public interface OnItemSelectedListener {

    public void onItemSelectedListener(boolean flag);
}
