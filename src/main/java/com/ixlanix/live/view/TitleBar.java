/*
 * A reusable title bar that inflates a fixed layout into itself and exposes three views: a left
 * button, a middle title and a right button. Every constructor runs initView, which finds the
 * views and applies the default state: the left button shows a back icon that closes the hosting
 * BaseActivity, and the right button is hidden. Callers then reconfigure it through the setters or
 * change the views directly through the getters. setLeftButton and setRightButton share one rule:
 * a text or drawable id of zero or less counts as absent, and when both are absent the button is
 * hidden and its listener is cleared.
 */
package com.ixlanix.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;

public class TitleBar extends FrameLayout {
    public static final String TAG = "TitleBar";

    private TextView leftButton;
    private TextView middleText;
    private TextView rightButton;

    public TitleBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getMiddleText() {
        return middleText;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * Inflating with this as the root attaches the layout, so the findViewById calls below search
     * it. The three lookups must come before setLeftButtonBack and setRightButtonInvisible,
     * because both use the fields.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_title_bar, this);
        leftButton = findViewById(R.id.title_bar_left_button);
        middleText = findViewById(R.id.title_bar_middle_text);
        rightButton = findViewById(R.id.title_bar_right_button);
        setLeftButtonBack();
        setRightButtonInvisible();
    }

    /**
     * Only the parts with a positive id are applied; a missing part keeps what the button already
     * shows. For example, setLeftButton(-1, R.drawable.ic_back, l) sets the icon and listener but
     * leaves any earlier text in place.
     */
    public void setLeftButton(int textId, int drawableId, OnClickListener onClickListener) {
        if (textId <= 0 && drawableId <= 0) {
            leftButton.setVisibility(INVISIBLE);
            leftButton.setOnClickListener(null);
        } else {
            leftButton.setVisibility(VISIBLE);
            if (drawableId > 0) {
                Drawable drawable = getResources().getDrawable(drawableId);
                // setCompoundDrawables draws a drawable only within bounds already set on it, so
                // the bounds are sized to the drawable's minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                leftButton.setCompoundDrawables(drawable, null, null, null);
            }
            if (textId > 0) {
                leftButton.setText(textId);
            }
            leftButton.setOnClickListener(onClickListener);
        }
    }

    public void setLeftButtonBack() {
        setLeftButton(-1, R.drawable.ic_back, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click closes the screen only when the context is a BaseActivity; with any
                // other context it does nothing.
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).close();
                }
            }
        });
    }

    public void setLeftButtonVisible() {
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonInvisible() {
        leftButton.setVisibility(INVISIBLE);
    }

    /**
     * Takes a color resource id, which is resolved to a color value here, not a raw color int.
     */
    public void setLeftButtonTextColor(int colorResId) {
        leftButton.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * A null or empty string is ignored and the current title stays.
     */
    public void setTitleText(String text) {
        if (text != null && !"".equals(text)) {
            middleText.setText(text);
        }
    }

    /**
     * Resolves the string resource and goes through the same empty check.
     */
    public void setTitleText(int textId) {
        setTitleText(getContext().getString(textId));
    }

    public void setRightButton(int textId, OnClickListener onClickListener) {
        // Passing -1 as the drawable means only the text and listener are applied.
        setRightButton(textId, -1, onClickListener);
    }

    public void setRightButton(int textId, int drawableId, OnClickListener onClickListener) {
        if (textId <= 0 && drawableId <= 0) {
            rightButton.setVisibility(INVISIBLE);
            rightButton.setOnClickListener(null);
        } else {
            rightButton.setVisibility(VISIBLE);
            if (drawableId > 0) {
                Drawable drawable = getResources().getDrawable(drawableId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // The drawable goes in the right-hand slot, after the text, unlike the left
                // button's drawable, which sits before it.
                rightButton.setCompoundDrawables(null, null, drawable, null);
            }
            if (textId > 0) {
                rightButton.setText(textId);
            }
            rightButton.setOnClickListener(onClickListener);
        }
    }

    public void setRightButtonVisible() {
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightButtonInvisible() {
        rightButton.setVisibility(INVISIBLE);
    }

    public void setRightButtonTextColor(int colorResId) {
        rightButton.setTextColor(getResources().getColor(colorResId));
    }
}
