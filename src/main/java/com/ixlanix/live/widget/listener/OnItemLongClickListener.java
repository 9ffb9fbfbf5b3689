/*
 * Callback that receives the position of a long-clicked item.
 */
package com.ixlanix.live.widget.listener;

public interface OnItemLongClickListener {

    public void onItemLongClickListener(int position);
}
