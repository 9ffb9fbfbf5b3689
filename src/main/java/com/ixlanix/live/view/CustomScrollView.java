/*
 * A ScrollView with two optional flags that override its touch handling; a null flag keeps the
 * normal ScrollView behavior.
 */
package com.ixlanix.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView can work with attributes <code>isPassTouchEvent</code>
 */
public class CustomScrollView extends ScrollView {

    private Boolean isPassTouchEvent;
    private Boolean isPassTouchEventTemp;
    private Boolean isInterceptTouchEvent;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPassTouchEvent(Boolean passTouchEvent) {
        isPassTouchEvent = passTouchEvent;
    }

    public void setInterceptTouchEvent(Boolean interceptTouchEvent) {
        isInterceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Cleared on every event, so the pass flag affects only ACTION_DOWN and later events of
        // the gesture go to super.
        isPassTouchEventTemp = null;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPassTouchEventTemp = isPassTouchEvent;
                break;
            default:
                break;
        }

        // On a flagged DOWN super is skipped: pass=true returns false, so the view declines the
        // gesture and, by Android dispatch rules, receives none of its later events; pass=false
        // returns true.
        return isPassTouchEventTemp == null ? super.onTouchEvent(motionEvent) :
                !isPassTouchEventTemp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When true, this view never intercepts, so its children keep the whole gesture.
        if (isInterceptTouchEvent != null && isInterceptTouchEvent) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
