/*
 * Reserves 1 px after every item except the last in getItemOffsets, then paints a gray rectangle
 * into that gap in onDraw. Both methods use isLastItem, which compares the item's adapter position
 * with the item count minus one. Any orientation value other than LinearLayout.VERTICAL is drawn
 * as horizontal.
 */
package com.ixlanix.live.widget.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlanix.live.R;

/**
 * 列表分割线：竖直列表（{@link LinearLayout#VERTICAL}，即 1）在每项下方画一条 1 像素的横线，
 * 水平列表（{@link LinearLayout#HORIZONTAL}，即 0）在每项右侧画一条竖线；最后一项之后不画。
 */
public class LineDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE_SIZE = 1;

    private final int orientation;
    private final Paint paint = new Paint();

    public LineDecoration(Context context, int orientation) {
        this.orientation = orientation;
        this.paint.setColor(ContextCompat.getColor(context, R.color.gray));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Also gives zero space when there is no adapter or the view has no adapter position.
        if (isLastItem(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, LINE_SIZE);
        } else {
            outRect.set(0, 0, LINE_SIZE, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayout.VERTICAL) {
                // Starts below the item's bottom margin, in the pixel reserved by getItemOffsets,
                // and spans the list's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + LINE_SIZE, paint);
            } else {
                // Starts right of the item's right margin and spans the list's height inside its
                // padding.
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop(),
                        left + LINE_SIZE, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position counts as last, so it gets no line and no space.
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }
}
