/*
 * Callback that builds and returns a dialog's content View from the given inflater and parent
 * group.
 */
package com.ixlanix.live.widget.listener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface OnCreateDialogContentViewListener {
    View onCreateDialogContentView(LayoutInflater layoutInflater, ViewGroup group);
}
