/*
 * Routes taps on emotion grids into a single EditText shared by the whole process.
 * attachToEditText picks the target field and tracks it through attach/detach callbacks, so the
 * target is dropped when its view leaves the window. getOnItemClickListener returns a listener
 * that treats the grid's last cell as backspace. Any other cell inserts the emotion's name at the
 * cursor and re-renders the text through EmotionHelper.process.
 */
package com.ixlanix.live.helper;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixlanix.live.widget.EmotionGridViewAdapter;

public class EmotionClickManager {

    private static EmotionClickManager instance;
    /**
     * The one target for every grid listener this singleton hands out; null means taps are
     * ignored.
     */
    private EditText mEditText;

    private static Context mContext;

    /**
     * 获取EmotionClickManager实例
     */
    public static EmotionClickManager getInstance(Context context) {
        // The static context is overwritten on every call, even when the instance already exists,
        // so the application context of the last caller is kept.
        EmotionClickManager.mContext = context.getApplicationContext();
        if (instance == null) {
            synchronized(EmotionClickManager.class) {
                if (instance == null) {
                    instance = new EmotionClickManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null clears the target without registering a listener.
     */
    public void attachToEditText(EditText editText) {
        mEditText = editText;
        if (editText != null) {
            editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Restores the field on reattach only if no other EditText has taken over as
                    // target in the meantime.
                    if (mEditText == null) {
                        mEditText = (EditText) v;
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Clears the target only if the detached view is still the current one, so
                    // detaching an older field does not drop a newer one.
                    if (mEditText == v) {
                        mEditText = null;
                    }
                }
            });
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * A new listener object is created on each call, but each one reads the shared mEditText when
     * it is tapped. Taps are handled only when the grid's adapter is an EmotionGridViewAdapter.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) {
                    return;
                }
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof EmotionGridViewAdapter) {
                    EmotionGridViewAdapter emotionGridViewAdapter = (EmotionGridViewAdapter) adapter;
                    // The last position is the delete cell; sending a KEYCODE_DEL key-down lets
                    // the EditText remove text just as the soft keyboard's backspace would.
                    if (position == emotionGridViewAdapter.getCount() - 1) {
                        // 如果是最后一个, 删除, 回退键
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        //添加表情
                        String emotionName = emotionGridViewAdapter.getItem(position);
                        //光标所在位置
                        int index = mEditText.getSelectionStart();
                        // 插入文字
                        StringBuilder sb = new StringBuilder(mEditText.getText().toString());
                        // For example, with "abc" and the cursor at 1, inserting a 4-character
                        // name gives "a" + name + "bc", and the cursor is then set to 1 + 4 = 5.
                        sb.insert(index, emotionName);
                        // 处理表情文字
                        mEditText.setText(EmotionHelper.process(sb.toString()));
                        // 设置新的光标所在位置
                        mEditText.setSelection(index + emotionName.length());
                    }
                }
            }
        };
    }

}
