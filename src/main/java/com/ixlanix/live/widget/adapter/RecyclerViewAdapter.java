/*
 * Abstract RecyclerView adapter that adds edge detection to scrolling. A scroll listener is
 * created lazily, and the caller must add it to the RecyclerView. That listener reports to an
 * OnScrollListener when the first item or the last item becomes fully visible. Each edge is
 * reported once on arrival, not on every scroll event, and the RecyclerView must use a
 * LinearLayoutManager.
 */
package com.ixlanix.live.widget.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public static final String TAG = "RecyclerViewAdapter";

    private AdapterScrollListener adapterScrollListener;
    private OnScrollListener onScrollListener;

    /**
     * Returns the same instance on every call, so the edge flags persist between calls.
     */
    public AdapterScrollListener getAdapterScrollListener() {
        if (this.adapterScrollListener == null) {
            this.adapterScrollListener = new AdapterScrollListener();
        }
        return adapterScrollListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrolledTop();
        void onScrolledBottom();
    }

    public class AdapterScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Each flag records whether an edge is currently reached, so its callback fires only when
         * the edge is reached again after leaving it; isShowTop guards the bottom callback and
         * isShowBottom guards the top one.
         */
        boolean isShowTop = false;
        boolean isShowBottom = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast throws ClassCastException if the RecyclerView uses any other layout
            // manager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // For example, with 10 items, last fully visible position 9 reports bottom once, and
            // it is reported again only after that position moves away from 9 and returns; with no
            // items, both sides are -1, so bottom is reported.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == getItemCount()-1) {
                if (!isShowTop && onScrollListener != null) {
                    onScrollListener.onScrolledBottom();
                }
                isShowTop = true;
            } else {
                isShowTop = false;
            }

            // Position 0 fully visible counts as the top.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                if (!isShowBottom && onScrollListener != null) {
                    onScrollListener.onScrolledTop();
                }
                isShowBottom = true;
            } else {
                isShowBottom = false;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }
}
