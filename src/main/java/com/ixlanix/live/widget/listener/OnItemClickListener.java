/*
 * Callback that receives the position of a clicked item.
 */
package com.ixlanix.live.widget.listener;

public interface OnItemClickListener {

    public void onItemClick(int position);
}
