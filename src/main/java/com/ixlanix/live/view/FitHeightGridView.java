/*
 * A GridView measured against an effectively unbounded height, so it takes the full height of all
 * its rows.
 */
package com.ixlanix.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view with fit height
 */
public class FitHeightGridView extends GridView {
    public FitHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FitHeightGridView(Context context) {
        super(context);
    }
    public FitHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits.
        int newSpecHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newSpecHeight);
    }
}
