/*
 * Switches a chat input between the soft keyboard and an emotion panel. An instance is built with
 * with(activity), then setEmotionView, bindToEditText, bindToEmotionKeyboardButton, optionally
 * bindToContent, and finally build. The listeners read emotionLayout and editText, so both must be
 * set before the user touches anything. Each swap runs lockContentHeight, then the show or hide,
 * then unlockContentHeightDelayed: the content view is pinned at its pixel height while the window
 * resizes and is restored 200 ms later.
 */
package com.ixlanix.live.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 表情面板与输入法的切换
 * <p>表情按钮在表情面板和输入法之间切换，点击输入框时收起表情面板并弹出输入法。
 * 切换时先固定内容布局的高度，避免输入法收起、面板展开的过程中内容跳动。
 */
public class EmotionKeyboard {

    public static final String TAG = "EmotionKeyboard";

    /**
     * 切换后恢复内容布局高度的延迟，单位：毫秒
     */
    private static final int UNLOCK_CONTENT_DELAY = 200;

    private Activity activity;
    private InputMethodManager inputMethodManager;
    private View emotionLayout;
    private EditText editText;
    private View contentView;
    private ImageView emotionButton;
    private int emotionIconId;
    private int keyboardIconId;

    /**
     * 固定高度前内容布局的高度与权重
     */
    private int contentHeight;
    private float contentWeight;
    /**
     * True between a lock and its delayed unlock. A second lock made while it is true keeps the
     * first saved height and weight instead of overwriting them with the pinned values.
     */
    private boolean contentLocked;

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.activity = activity;
        emotionKeyboard.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return emotionKeyboard;
    }

    /**
     * 表情面板
     */
    public EmotionKeyboard setEmotionView(View emotionView) {
        this.emotionLayout = emotionView;
        return this;
    }

    /**
     * 切换时需要固定高度的内容布局（可为 null）
     */
    public EmotionKeyboard bindToContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 输入框：点击时若表情面板已显示则收起面板并弹出输入法
     */
    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts while the panel is visible. Returning false lets
                // the EditText still handle the touch itself, placing the cursor and taking focus.
                if (event.getAction() == MotionEvent.ACTION_UP && emotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
        return this;
    }

    /**
     * 表情按钮：显示表情面板时图标为 keyboardIconId（点击回到输入法），否则为 emotionIconId
     */
    public EmotionKeyboard bindToEmotionKeyboardButton(ImageView emotionButton, int emotionIconId, int keyboardIconId) {
        this.emotionButton = emotionButton;
        this.emotionIconId = emotionIconId;
        this.keyboardIconId = keyboardIconId;
        this.emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases. If the panel is visible, the input goes back to the
                // keyboard. If the keyboard is visible, it is swapped for the panel. If neither is
                // shown, the panel opens without a lock, because no keyboard is closing.
                if (emotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else if (isSoftInputShown()) {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                } else {
                    showEmotionLayout();
                }
            }
        });
        return this;
    }

    /**
     * With ADJUST_RESIZE the window shrinks while the keyboard is open, so the content view
     * changes height on each swap unless it is locked.
     */
    public EmotionKeyboard build() {
        // 输入法弹出时调整布局大小，进入页面时不弹出输入法
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /**
     * 返回键：表情面板显示时收起面板并拦截返回键
     */
    public boolean interceptBackPress() {
        // Hides the panel without reopening the keyboard; returning true tells the caller the back
        // press has been consumed.
        if (emotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /**
     * 收起表情面板和输入法
     */
    public void hideEmotionKeyboard() {
        if (emotionLayout.isShown()) {
            hideEmotionLayout(false);
        }
        hideSoftInput();
    }

    private void showEmotionLayout() {
        hideSoftInput();
        emotionLayout.setVisibility(View.VISIBLE);
        emotionButton.setImageResource(keyboardIconId);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        emotionLayout.setVisibility(View.GONE);
        emotionButton.setImageResource(emotionIconId);
        if (showSoftInput) {
            showSoftInput();
        }
    }

    private void showSoftInput() {
        editText.requestFocus();
        // The showSoftInput call is posted so it runs on a later pass of the UI thread, after
        // requestFocus has taken effect.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    private void hideSoftInput() {
        if (editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 输入法是否显示：窗口可见区域比根视图矮即认为输入法占据了底部
     */
    private boolean isSoftInputShown() {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // For example, a root height of 1920 and a visible bottom of 1100 give 820 > 0, so the
        // keyboard counts as shown.
        return decorView.getRootView().getHeight() - rect.bottom > 0;
    }

    /**
     * 把内容布局固定为当前高度
     */
    private void lockContentHeight() {
        if (contentView == null) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The original values are saved only on the first lock. For example, height 0 with weight
        // 1 is saved, then replaced by the current height, say 900, with weight 0; a second lock
        // before the unlock keeps 0 and 1.
        boolean saveOriginal = !contentLocked;
        contentLocked = true;
        if (saveOriginal) {
            contentHeight = params.height;
        }
        params.height = contentView.getHeight();
        // Any weight would still stretch the view inside a LinearLayout, so it is set to zero for
        // the fixed height to hold.
        if (params instanceof LinearLayout.LayoutParams) {
            if (saveOriginal) {
                contentWeight = ((LinearLayout.LayoutParams) params).weight;
            }
            ((LinearLayout.LayoutParams) params).weight = 0.0F;
        }
        contentView.setLayoutParams(params);
    }

    /**
     * 输入法或表情面板切换完成后恢复内容布局原来的高度与权重
     */
    private void unlockContentHeightDelayed() {
        if (contentView == null) {
            return;
        }
        // The restore is posted through editText, so bindToEditText must have been called whenever
        // a content view is bound.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                contentLocked = false;
                params.height = contentHeight;
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).weight = contentWeight;
                }
                contentView.setLayoutParams(params);
            }
        }, UNLOCK_CONTENT_DELAY);
    }
}
