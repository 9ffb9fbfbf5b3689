/*
 * A RecyclerView that trades places with an optional empty view: an adapter observer re-checks the
 * item count after each change and shows either the list or the empty view, not both.
 */
package com.ixlanix.live.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base recycler view
 */
public class BaseRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only the current adapter carries this observer; the events handled are those that can change
     * the count, while range-changed and moved events keep the count and fall to the default
     * no-op.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIsEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIsEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIsEmpty();
        }
    };

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
        checkIsEmpty();
    }

    /**
     * Does nothing until both an empty view and an adapter exist, so setEmptyView and setAdapter
     * each call it; zero items makes the list GONE and the empty view VISIBLE.
     */
    private void checkIsEmpty() {
        if (emptyView != null && getAdapter() != null) {
            final boolean isEmpty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
            setVisibility(isEmpty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering the old adapter first stops its later changes from toggling this list.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        checkIsEmpty();
    }
}
