/*
 * A vertical text picker. setItems pads the list with offset blank rows at each end, puts one
 * TextView per row into a single LinearLayout, and sizes the view to offset * 2 + 1 rows of the
 * first row's measured height. While scrolling, onScrollChanged recolors the rows so the one in
 * the middle band stands out. On finger release, onTouchEvent posts scrollCheckTask, which polls
 * every 50 ms until scrollY stops changing, snaps to the nearest row and passes that row to
 * onScrollStopped, which calls the listener. itemHeight stays 0 until setItems runs, and the color
 * and snap code do nothing until then.
 */
package com.ixlanix.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlanix.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的文字列表，中间一行为选中项，两条横线标出选中区域。
 * <p>列表上下各补 offset 个空行，使第一项和最后一项也能滚到中间，因此显示 offset * 2 + 1 行。
 * 回调与内部使用的下标都包含上方的空行（列表位置 + offset）；{@link #setSelection(int)} 使用列表位置。
 */
public class WheelView extends ScrollView {

    public static final String TAG = "WheelView";

    /**
     * 停止滚动检测的间隔，单位：毫秒
     */
    private static final int SCROLL_CHECK_DELAY = 50;

    /**
     * 选中项变化回调
     */
    public interface OnWheelViewListener {
        /**
         * @param selectedIndex 选中项在补上空行后的下标（列表位置 + offset）
         * @param item          选中项的文字
         */
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout itemContainer;
    private final List<String> items = new ArrayList<>();
    /**
     * With the default of 1 the view shows 3 rows. Only the next setItems call uses a new value.
     */
    private int offset = 1;
    private int displayItemCount;
    /**
     * Measured in setItems. It stays 0 before that, and the guards in refreshItemColors and
     * scrollCheckTask rely on this to avoid dividing by zero.
     */
    private int itemHeight;
    /**
     * 选中项在补上空行后的下标
     */
    private int selectedIndex = 1;
    /**
     * The scrollY seen at the previous poll. A poll that finds the same value treats the scroll as
     * finished.
     */
    private int lastScrollY;
    private int selectedColor;
    private int normalColor;
    private OnWheelViewListener onWheelViewListener;
    private Runnable scrollCheckTask;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        selectedColor = ContextCompat.getColor(context, R.color.text);
        normalColor = ContextCompat.getColor(context, R.color.text_hint);

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView hosts only one direct child, so every row goes inside this container.
        addView(itemContainer);

        scrollCheckTask = new Runnable() {
            @Override
            public void run() {
                if (itemHeight == 0) {
                    return;
                }
                int scrollY = getScrollY();
                // A fling keeps moving after ACTION_UP, so the task reposts itself until two polls
                // 50 ms apart see the same scrollY.
                if (scrollY != lastScrollY) {
                    // 仍在滚动
                    lastScrollY = scrollY;
                    postDelayed(scrollCheckTask, SCROLL_CHECK_DELAY);
                    return;
                }
                // 停止后对齐到最近的一项
                int remainder = scrollY % itemHeight;
                int divided = scrollY / itemHeight;
                if (remainder == 0) {
                    onScrollStopped(divided + offset);
                } else if (remainder > itemHeight / 2) {
                    smoothScrollTo(0, scrollY - remainder + itemHeight);
                    onScrollStopped(divided + offset + 1);
                } else {
                    smoothScrollTo(0, scrollY - remainder);
                    onScrollStopped(divided + offset);
                }
            }
        };
    }

    /**
     * 上下补空行的数量，须在 {@link #setItems(List)} 之前设置
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        // The list is rebuilt from scratch, so repeated calls replace the rows. Example: offset 2
        // and 5 items give 9 rows, 5 of them visible.
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        displayItemCount = offset * 2 + 1;
        // Selection returns to the first real item without calling the listener.
        selectedIndex = offset;

        itemContainer.removeAllViews();
        for (String item : items) {
            itemContainer.addView(createItemView(item));
        }
        // 以第一行的高度作为每行的高度，视图高度为显示的行数
        View firstItem = itemContainer.getChildAt(0);
        // An UNSPECIFIED measure gives the row's natural height: one line of 18sp text plus 12dp
        // padding top and bottom.
        firstItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = firstItem.getMeasuredHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        int height = itemHeight * displayItemCount;
        // Existing params keep their width and only the height changes. With no params yet, the
        // view gets a full width.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        setBackground(new SelectedAreaDrawable());
        // Scroll 0 highlights the row at index offset, the first real item, which matches
        // selectedIndex.
        refreshItemColors(0);
    }

    /**
     * 选中列表中的第 position 项（不含空行的位置），不回调
     */
    public void setSelection(int position) {
        final int index = position + offset;
        selectedIndex = index;
        // Posted so the scroll runs after the pending layout. Before layout the content has no
        // height, so the scroll would stop at 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Equals position * itemHeight. For example, position 3 with itemHeight 100
                // scrolls to 300 and puts that row in the middle. Storing it in lastScrollY makes
                // a later poll compare against the target.
                lastScrollY = (index - offset) * itemHeight;
                smoothScrollTo(0, lastScrollY);
            }
        });
        // Recolors at the target right away, without waiting for the smooth scroll. selectedIndex
        // is already set, so the listener is not called.
        refreshItemColors(position * itemHeight);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    public void fling(int velocityY) {
        // 减慢惯性滚动，便于停在想要的项上
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            // Clears any pending poll so that repeated releases never run two polls at once.
            // Setting lastScrollY first means the first poll stops only if nothing moved in 50 ms.
            removeCallbacks(scrollCheckTask);
            postDelayed(scrollCheckTask, SCROLL_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new scrollY, so the highlight follows the finger and the fling.
        refreshItemColors(t);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending poll from running after the view leaves the window.
        removeCallbacks(scrollCheckTask);
        super.onDetachedFromWindow();
    }

    private void onScrollStopped(int index) {
        // Skips the blank padding rows and repeats of the current row, so the listener fires only
        // on a real change. Example: offset 1 with 5 items gives size 7, and only indices 1 to 5
        // pass.
        if (index < offset || index >= items.size() - offset || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private TextView createItemView(String item) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every row has the same single-line style, so the height measured from the first row fits
        // them all, and the scroll math depends on that.
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        int padding = dip2px(12);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * 滚动到 scrollY 时中间一行为选中色，其余为浅色
     */
    private void refreshItemColors(int scrollY) {
        if (itemHeight == 0) {
            return;
        }
        // Uses the same rounding as the snap. Example: itemHeight 100, offset 1, scrollY 160 gives
        // 1 + 1 = 2, and remainder 60 > 50 bumps it to 3.
        int position = scrollY / itemHeight + offset;
        int remainder = scrollY % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            TextView itemView = (TextView) itemContainer.getChildAt(i);
            itemView.setTextColor(i == position ? selectedColor : normalColor);
        }
    }

    private int dip2px(float dipValue) {
        // For example, 12dp at density 3 is 36 px.
        return Math.round(dipValue * getResources().getDisplayMetrics().density);
    }

    /**
     * 背景：选中行上下两条横线，不随内容滚动
     */
    private class SelectedAreaDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SelectedAreaDrawable() {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.main));
            paint.setStrokeWidth(dip2px(1));
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().width();
            // The lines bound the middle row. With itemHeight 100 and offset 2 they sit at y 200
            // and 300, across the middle two thirds of the width.
            float top = itemHeight * offset;
            float bottom = itemHeight * (offset + 1);
            canvas.drawLine(width / 6f, top, width * 5 / 6f, top, paint);
            canvas.drawLine(width / 6f, bottom, width * 5 / 6f, bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Only the two lines are painted and the rest is left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
