/*
 * An image marker over a background, holding a time value and a checked state. Checking swaps the
 * background drawable and enlarges the image to the selected width, unchecking restores the
 * smaller width, and any setVisibility call clears both the check and the time. The image is
 * loaded only when the view sits in a BaseActivity.
 */
package com.ixlanix.live.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;

public class RecordGoodsMark extends FrameLayout {

    public static final String TAG = "RecordGoodsMark";

    private ImageView markBackground;
    private CircleImageView markImage;

    /**
     * Starts at 0 and becomes -1 after each setVisibility call; the class stores it without
     * interpreting it.
     */
    private int time;
    private int selectedImageWidth;
    private int unselectedImageWidth;
    private boolean isChecked;

    public RecordGoodsMark(@NonNull Context context) {
        super(context);
        initView();
    }

    public RecordGoodsMark(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordGoodsMark(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility change, even to VISIBLE, resets the state, so callers must set the time
        // and check after showing the mark.
        super.setVisibility(visibility);
        // 清空勾选和时间
        setMarkChecked(false);
        setTime(-1);
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.record_goods_mark, this);
        // Only as wide as its dot, at the bar's start, so translationX puts the dot at its time and a tap hits only it.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        markBackground = findViewById(R.id.record_goods_mark_background);
        markImage = findViewById(R.id.record_goods_mark_image);

        // Read once in pixels; setMarkChecked applies one of them as both width and height of the
        // image.
        unselectedImageWidth = getResources().getDimensionPixelOffset(R.dimen.goods_mark_unselected_image_width);
        selectedImageWidth = getResources().getDimensionPixelOffset(R.dimen.goods_mark_selected_image_width);
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isMarkChecked() {
        return isChecked;
    }

    public void setMarkChecked(boolean isChecked) {
        this.isChecked = isChecked;
        // The existing params object is edited and set back, which requests a new layout at the
        // new square size.
        ViewGroup.LayoutParams markImageLayoutParams = markImage.getLayoutParams();
        if (isChecked) {
            markBackground.setImageResource(R.drawable.record_goods_mark_selected);
            markImageLayoutParams.width = selectedImageWidth;
            markImageLayoutParams.height = selectedImageWidth;
        } else {
            markBackground.setImageResource(R.drawable.record_goods_mark_unselected);
            markImageLayoutParams.width = unselectedImageWidth;
            markImageLayoutParams.height = unselectedImageWidth;
        }
        markImage.setLayoutParams(markImageLayoutParams);
    }

    public void setMarkImage(String markImageUrl) {
        // Outside a BaseActivity the call does nothing and the image keeps its current content.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).loadImage(markImage, markImageUrl, R.drawable.head);
        }
    }
}
