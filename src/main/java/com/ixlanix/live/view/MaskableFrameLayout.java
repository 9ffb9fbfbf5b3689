/*
 * Shows the children only where the mask drawable is opaque. dispatchDraw draws the children into
 * an offscreen layer. It then draws the mask, stretched to the layout size, into a second layer
 * that is blended with DST_IN. Restoring both layers in order leaves the masked children on the
 * canvas.
 */
package com.ixlanix.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 遮罩布局：子视图只在遮罩图片不透明的部分显示（例如聊天气泡形状的图片消息）。
 * 遮罩图片拉伸到布局大小，未设置遮罩时与普通 FrameLayout 相同。
 */
public class MaskableFrameLayout extends FrameLayout {

    private Drawable mask;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskableFrameLayout(Context context) {
        super(context);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // DST_IN keeps the pixels already in the layer (the children) and scales them by the alpha
        // of what is drawn over them (the mask).
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * 设置遮罩图片
     */
    public void setMask(int drawableId) {
        mask = ContextCompat.getDrawable(getContext(), drawableId);
        invalidate();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void dispatchDraw(Canvas canvas) {
        // With no mask, or a size of zero, the children are drawn directly with no offscreen
        // layers.
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The first layer holds only the children, so the blend cannot erase what was drawn behind
        // this layout.
        int contentLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // 遮罩层以 DST_IN 合成：只保留子视图与遮罩重叠且遮罩不透明的部分
        int maskLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);
        // Bounds are set on each draw so the mask follows the current size.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        // Restoring the mask layer first blends the mask into the children; restoring the content
        // layer then draws the result onto the canvas.
        canvas.restoreToCount(maskLayer);
        canvas.restoreToCount(contentLayer);
    }
}
