/*
 * Draws a centered row of dots, one per page, with a highlighted dot in the main color drawn over
 * the selected position. initIndicator sets the dot count and selects the first dot.
 * playByStartPointToNext animates the selected position as a float between two pages, so onDraw
 * can place the highlight between two dots while it slides. onMeasure sizes the view to the row
 * plus padding.
 */
package com.ixlanix.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ixlanix.live.R;

/**
 * 分页指示器：一排圆点居中显示，当前页的圆点为主题色，换页时从上一页滑到新的一页
 */
public class IndicatorView extends View {

    /**
     * 圆点直径与间距，单位：dp
     */
    private static final float POINT_DIAMETER_DP = 6f;
    private static final float POINT_SPACE_DP = 8f;

    /**
     * Every dot is first drawn with normalPaint; selectedPaint draws only the single highlighted
     * dot on top.
     */
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pointDiameter;
    private final float pointSpace;

    private int pointCount;
    /**
     * 当前选中圆点的位置，换页动画中为小数
     */
    private float selectedPosition;
    private ValueAnimator animator;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp sizes become pixels once here; at density 2 the diameter is 12 px and the gap is
        // 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        pointDiameter = POINT_DIAMETER_DP * density;
        pointSpace = POINT_SPACE_DP * density;
        normalPaint.setColor(ContextCompat.getColor(context, R.color.text_hint));
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.main));
    }

    /**
     * 初始化圆点数量，选中第一个
     */
    public void initIndicator(int count) {
        pointCount = count;
        selectedPosition = 0;
        // Layout is requested because the dot count changes the measured width.
        requestLayout();
        invalidate();
    }

    /**
     * 选中圆点从 startPosition 滑动到 nextPosition
     */
    public void playByStartPointToNext(int startPosition, int nextPosition) {
        // Cancelling first stops an earlier slide from still writing selectedPosition; the new
        // slide starts at startPosition even if the old one was midway.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(startPosition, nextPosition);
        animator.setDuration(getResources().getInteger(R.integer.common_animation_duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                selectedPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots at density 2 need 3 * 12 + 2 * 16 = 68 px plus padding; Math.max keeps zero
        // dots from giving a negative gap.
        int contentWidth = (int) (pointCount * pointDiameter + Math.max(0, pointCount - 1) * pointSpace)
                + getPaddingLeft() + getPaddingRight();
        int contentHeight = (int) pointDiameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec),
                resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pointCount <= 0) {
            return;
        }
        float radius = pointDiameter / 2;
        float totalWidth = pointCount * pointDiameter + (pointCount - 1) * pointSpace;
        // The row is centered in the full view width, and startX is the center of the first dot.
        float startX = (getWidth() - totalWidth) / 2 + radius;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < pointCount; i++) {
            canvas.drawCircle(startX + i * (pointDiameter + pointSpace), centerY, radius, normalPaint);
        }
        // A selectedPosition of 1.5 draws the highlight midway between the second and third dots.
        canvas.drawCircle(startX + selectedPosition * (pointDiameter + pointSpace), centerY, radius, selectedPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update listener from redrawing a view that is no longer attached.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
