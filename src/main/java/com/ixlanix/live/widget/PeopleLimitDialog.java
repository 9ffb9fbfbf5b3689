/*
 * Supplies a dialog body where the user turns a viewer limit off or on and enters a number. The
 * two check boxes act as exclusive choices handled in onClick. The dialog starts in the off state,
 * with the text fixed at 100 and disabled. isLimit and getLimitValue read the state back, and they
 * need onCreateDialogContentView to have created the views first.
 */
package com.ixlanix.live.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.widget.dialog.CustomDialog;

/**
 * 人数限制对话框UI
 */
public class PeopleLimitDialog extends CustomDialog.Builder implements View.OnClickListener {
    public static final String TAG = "PeopleLimitDialog";

    /**
     * These views are assigned in onCreateDialogContentView and stay null until then.
     */
    private CheckBox peopleLimitOffButton;
    private CheckBox peopleLimitOnButton;
    private EditText peopleLimitText;

    public PeopleLimitDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View onCreateDialogContentView(LayoutInflater inflater, ViewGroup parent) {
        View contentLayout = inflater.inflate(R.layout.custom_dialog_people_limit, parent, false);

        peopleLimitOffButton = contentLayout.findViewById(R.id.people_limit_off_button);
        peopleLimitOnButton = contentLayout.findViewById(R.id.people_limit_on_button);
        peopleLimitText = contentLayout.findViewById(R.id.people_limit_text);
        peopleLimitOffButton.setOnClickListener(this);
        peopleLimitOnButton.setOnClickListener(this);

        // Starts off, showing 100 in a field that cannot be edited.
        peopleLimitOffButton.setChecked(true);
        peopleLimitOnButton.setChecked(false);
        peopleLimitText.setText(String.valueOf(100));
        peopleLimitText.setEnabled(false);

        return contentLayout;
    }

    @Override
    public void onClick(View view) {
        // Both boxes are set by hand on every click, so exactly one stays checked even when the
        // user taps the box that is already checked and its own toggle unchecks it.
        switch (view.getId()) {
            case R.id.people_limit_off_button:
                peopleLimitOffButton.setChecked(true);
                peopleLimitOnButton.setChecked(false);
                // Switching off resets the field to 100 and discards anything the user typed.
                peopleLimitText.setText(String.valueOf(100));
                peopleLimitText.setEnabled(false);
                break;
            case R.id.people_limit_on_button:
                peopleLimitOffButton.setChecked(false);
                peopleLimitOnButton.setChecked(true);
                // Switching on keeps the current text, so editing starts from 100 or the last
                // value.
                peopleLimitText.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * 人数限制开关是否已经打开
     *
     * @return true 如果人数限制开关已经打开<br/>
     * false 如果人数限制开关未打开
     */
    public boolean isLimit() {
        return peopleLimitOnButton.isChecked();
    }

    /**
     * 获取人数限制数值
     *
     * @return -1 人数限制开关未打开<br/>
     * 单场直播允许观看人数 人数限制开关已经打开
     */
    public int getLimitValue() {
        // Parses the trimmed text. Empty or non-numeric input, or a number beyond int range, makes
        // Integer.parseInt throw NumberFormatException.
        return isLimit() ? Integer.parseInt(peopleLimitText.getText().toString().trim()) : -1;
    }
}
