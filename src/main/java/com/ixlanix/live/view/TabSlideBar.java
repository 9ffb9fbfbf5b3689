package com.ixlanix.live.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Draws a one-tab-wide indicator that a pager moves through scrollTo, based on page position and
 * offset.
 */
public class TabSlideBar extends ViewGroup {

    public static final String TAG = "TabSlideBar";

    private ImageView slideImage;
    private Scroller scroller;
    private int tabCount;
    private int width;
    private int height;

    public TabSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new Scroller(context);

        // Init slide image
        slideImage = new ImageView(context);
        // These placeholder params only fill the slot until setTabCount sets the width to one tab.
        slideImage.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(slideImage);
    }

    /**
     * Set the tab count
     *
     * @param tabCount the tab count to set
     */
    public void setTabCount(int tabCount) {
        // tabCount must be positive. If this runs before the first measure, width is still 0, so
        // the image width is set to 0.
        if (tabCount <= 0) {
            throw new IllegalArgumentException(TAG + ": pageCount must be > 0.");
        }

        this.tabCount = tabCount;
        LayoutParams slideImageLayoutParams = (LayoutParams)slideImage.getLayoutParams();
        slideImageLayoutParams.width = width / tabCount;
        slideImageLayoutParams.height = LayoutParams.MATCH_PARENT;
        slideImage.setLayoutParams(slideImageLayoutParams);
    }

    /**
     * Set slide bar color
     *
     * @param color color of slide bar
     */
    public void setSlideBarColor(int color) {
        slideImage.setImageDrawable(new ColorDrawable(color));
    }

    /**
     * Set slide bar padding
     *
     * @param left padding left
     * @param top padding top
     * @param right padding right
     * @param bottom padding bottom
     */
    public void setSlideBarPadding(int left, int top, int right, int bottom) {
        slideImage.setPadding(left, top, right, bottom);
    }

    /**
     * Change GUI according to swipe animation
     *
     * @param position pager index
     * @param offset the scrolling progress during the slide animation
     */
    public void onPageScrolled(int position, float offset) {
        // A negative scroll moves the content right. With width 900, 3 tabs, position 1 and offset
        // 0.5, this is scrollTo(-450), so the indicator's left edge sits at 450 px.
        scrollTo(-position * width / tabCount - Math.round(offset * width / tabCount), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // Until setTabCount runs, tabCount is 0 and the division throws; the exception is
            // caught, and layout goes on without placing the indicator.
            slideImage.layout(0, 0, width / tabCount, height);
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are stored as they are and used for the indicator's width and height in
        // later layout and scroll math.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
