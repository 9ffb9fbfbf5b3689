/*
 * Wraps another RecyclerView adapter and appends footer views after its items. Positions below the
 * inner count go to the inner adapter, and positions at or past it map to the footers in order.
 * Each footer gets its own view type from a counter that starts near Integer.MIN_VALUE, and
 * onCreateViewHolder turns that type back into the footer's view. The observer registered in the
 * constructor forwards the inner adapter's change notices with the same positions, which works
 * because the footers come after every inner item. Moves are reported as a full change.
 */
package com.ixlanix.live.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装列表的 Adapter，在列表末尾显示 FooterView（例如“没有更多”）。
 * 被包装的 Adapter 的数据变化会转发给本 Adapter。
 */
public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "HeaderAndFooterAdapter";

    /**
     * FooterView 的 viewType 从此值开始，与被包装的 Adapter 的 viewType 区分
     */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1000;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    /**
     * Kept parallel with footerTypes: the same index refers to the same footer in both lists.
     */
    private final List<View> footerViews = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();
    /**
     * Only ever increases, so a type freed by removeFooterView is never handed to a later footer.
     */
    private int nextFooterType = TYPE_FOOTER_VIEW;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is forwarded as a full data change rather than as a move notice.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // From here on, every change in the inner adapter is forwarded to the RecyclerView through
        // this adapter.
        this.innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public void addFooterView(View footerView) {
        footerViews.add(footerView);
        footerTypes.add(nextFooterType++);
        // The new footer is now the last item, so its position is the new count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooterView(View footerView) {
        int index = footerViews.indexOf(footerView);
        if (index >= 0) {
            footerViews.remove(index);
            footerTypes.remove(index);
            // The removed footer sat at the inner count plus its index. The inner count does not
            // change here, so computing this after the removal is still correct.
            notifyItemRemoved(innerAdapter.getItemCount() + index);
        }
    }

    /**
     * 第一个 FooterView，没有时为 null
     */
    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        if (position >= innerCount) {
            // Example: with 10 inner items and 2 footers, position 11 gives footerTypes[1].
            return footerTypes.get(position - innerCount);
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int footerIndex = footerTypes.indexOf(viewType);
        if (footerIndex >= 0 && footerIndex < footerViews.size()) {
            View footerView = footerViews.get(footerIndex);
            // 列表项宽度铺满
            footerView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // footer view.
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers are not bound here: a footer view's content comes from whoever added it.
        if (position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }
}
