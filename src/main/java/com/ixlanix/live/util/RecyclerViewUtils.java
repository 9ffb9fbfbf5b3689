package com.ixlanix.live.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlanix.live.widget.adapter.HeaderAndFooterAdapter;

/**
 * Utilities for RecyclerView footers; they act only on a RecyclerView whose adapter is a
 * HeaderAndFooterAdapter and do nothing otherwise.
 */
public class RecyclerViewUtils {

    /**
     * Prevent instantiation
     */
    private RecyclerViewUtils() {
    }

    /**
     * 设置列表的FooterView
     * <p>
     * A list keeps at most one footer: when one is already shown, the new view is not added.
     */
    public static void setFooterView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterAdapter) {
            HeaderAndFooterAdapter headerAndFooterAdapter = (HeaderAndFooterAdapter) adapter;
            if (headerAndFooterAdapter.getFooterViewsCount() == 0) {
                headerAndFooterAdapter.addFooterView(view);
            }
        }
    }

    /**
     * 移除列表的FooterView
     */
    public static void removeFooterView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterAdapter) {
            HeaderAndFooterAdapter headerAndFooterAdapter = (HeaderAndFooterAdapter) adapter;
            if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
                headerAndFooterAdapter.removeFooterView(headerAndFooterAdapter.getFooterView());
            }
        }
    }
}
