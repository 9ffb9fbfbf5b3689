/*
 * Shows a bottom-anchored, full-width dialog with a wheel of strings and reports the chosen string
 * when the user confirms. The Builder holds the list, an initial value and the listener, and
 * create wires them into the WheelView and the two buttons. Wheel scrolling writes the picked item
 * back into the Builder's currentText field, which the confirm button then reads. Cancelling, a
 * back press or a tap outside closes the dialog without calling the listener.
 */
package com.ixlanix.live.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixlanix.live.R;
import com.ixlanix.live.view.WheelView;

import java.util.List;

/**
 * 滚轮选择
 */
public class WheelPickerDialog extends Dialog {

    public static final String TAG = "WheelPickerDialog";

    public WheelPickerDialog(Context context) {
        super(context, R.style.Theme_Dialog_CustomDialog);
    }

    public WheelPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface OnWheelPickedListener {

        void onWheelPicked(String currentText);

    }

    public static class Builder {

        private static final int GOODS_TYPE_PICKER_OFFSET = 2;

        private Context context;

        private List<String> dataSource;

        /**
         * Starts as the init value and is then overwritten by each wheel selection; because it
         * lives on the Builder, a later create call starts from the last picked item.
         */
        private String currentText;

        private OnWheelPickedListener listener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setDataSource(List<String> dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder init(String currentType) {
            this.currentText = currentType;
            return this;
        }

        public Builder setListener(OnWheelPickedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 初始化Dialog
         *
         * @return
         */
        public WheelPickerDialog create() {
            final WheelPickerDialog dialog = new WheelPickerDialog(context);
            View layoutView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_wheel_picker, null);
            WheelView wheelView = layoutView.findViewById(R.id.wheel_picker_container);
            wheelView.setOffset(GOODS_TYPE_PICKER_OFFSET);
            wheelView.setItems(dataSource);
            // Every matching index calls setSelection, so with duplicates the last match is
            // selected; a value not in the list selects nothing, yet that value is still what
            // confirm reports until the wheel fires onSelected.
            if (currentText != null) {
                for (int i = 0; i < dataSource.size(); i++) {
                    if (currentText.equals(dataSource.get(i))) {
                        wheelView.setSelection(i);
                    }
                }
            }

            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    currentText = item;
                }
            });

            layoutView.findViewById(R.id.wheel_picker_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel, unlike the confirm button, never reaches the listener.
                    dialog.cancel();
                }
            });

            layoutView.findViewById(R.id.wheel_picker_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs.
                    dialog.dismiss();
                    if (listener != null) {
                        if (dataSource.size() > 0) {
                            // Falls back to the first item when nothing was picked and no init
                            // value was given, e.g. list ["A","B"] untouched reports "A"; an empty
                            // list reports null.
                            listener.onWheelPicked(currentText != null ? currentText : dataSource.get(0));
                        } else {
                            listener.onWheelPicked(null);
                        }
                    }
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layoutView);
            Window window = dialog.getWindow();
            // Together with MATCH_PARENT width and WRAP_CONTENT height below, this pins the picker
            // as a sheet along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SlideFromBottomAnimations);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            return dialog;
        }
    }
}
