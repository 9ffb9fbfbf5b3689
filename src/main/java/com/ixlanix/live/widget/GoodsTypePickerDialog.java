/*
 * Builds a bottom-anchored two-wheel picker for a parent goods type and one of its child types.
 * Builder collects the type tree, the ids to preselect and the result listener; create fills the
 * left wheel with parent names and the right wheel with the children of the selected parent, and
 * rebuilds the right wheel whenever the left selection changes. The chosen list positions live in
 * leftWheelIndex and rightWheelIndex, which the wheel callbacks update and the confirm button
 * reads to report both names joined with " / " together with both ids.
 */
package com.ixlanix.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.GoodsTypeListInfo;
import com.ixlanix.live.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypePickerDialog extends Dialog {

    public static final String TAG = "GoodsTypePickerDialog";

    public interface OnGoodsTypePickedListener {
        void onGoodsTypePicked(String text, int typeParentId, int typeId);
    }

    public GoodsTypePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public GoodsTypePickerDialog(Context context) {
        super(context, R.style.Theme_Dialog_CustomDialog);
    }

    public static class Builder {

        /**
         * Wheel callbacks report indexes shifted by this offset, the same value passed to
         * setOffset. Subtracting it gives the list position, e.g. 2 → 0 and 5 → 3. setSelection
         * takes the unshifted position.
         */
        private static final int GOODS_TYPE_PICKER_OFFSET = 2;

        private Context context;
        /**
         * Current selections as list positions, already corrected for the wheel offset; written by
         * both wheel callbacks and read by the confirm button.
         */
        private int leftWheelIndex = 0;
        private int rightWheelIndex = 0;
        private FrameLayout leftContainer;
        private FrameLayout rightContainer;
        private OnGoodsTypePickedListener listener;
        private int typeParentId;
        private int typeId;
        private List<GoodsTypeListInfo.Data> dataSource;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDataSource(List<GoodsTypeListInfo.Data> dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        /**
         * Ids at or below zero mean no preselection, and create then starts from the first parent
         * and its first child.
         */
        public Builder init(int typeParentId, int typeId) {
            this.typeParentId = typeParentId;
            this.typeId = typeId;
            return this;
        }

        public Builder setListener(OnGoodsTypePickedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * One listener instance serves the initial right wheel and every rebuilt one, so
         * rightWheelIndex follows whichever right wheel is showing.
         */
        private WheelView.OnWheelViewListener rightWheelListener = new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                rightWheelIndex = selectedIndex - GOODS_TYPE_PICKER_OFFSET;
            }
        };

        /**
         * setDataSource must be called first, since create reads dataSource without a null check.
         * Each call builds a new dialog and resets both selection fields.
         */
        public GoodsTypePickerDialog create() {
            final GoodsTypePickerDialog dialog = new GoodsTypePickerDialog(context);
            final View layout = LayoutInflater.from(context).inflate(
                    R.layout.custom_dialog_goods_type_picker, null);
            int leftSelectedIndex = 0;
            int rightSelectedIndex = 0;

            // 填充左边轮子用的数据
            // 填充右边轮子的数据
            final List<String> leftDataSource = new ArrayList<String>();
            final List<String> rightDataSource = new ArrayList<String>();

            //如果传入了id，选中相关的id，如果没传入选中第一个
            if (typeParentId > 0) {
                for (int i = 0; i < dataSource.size(); i++) {
                    leftDataSource.add(dataSource.get(i).getGoods_name());
                    if (dataSource.get(i).getGoods_id() == typeParentId) {
                        leftSelectedIndex = i;
                        for (int j = 0; j < dataSource.get(i).getChild().size(); j++) {
                            rightDataSource.add(dataSource.get(i).getChild().get(j).getGoods_name());
                            if (typeId > 0 && dataSource.get(i).getChild().get(j).getGoods_id() == typeId) {
                                rightSelectedIndex = j;
                            }
                        }
                    }
                }
            } else {
                // Without a parent id the right wheel shows the children of the first parent, in
                // line with the default left selection of 0.
                for (int i = 0; i < dataSource.size(); i++) {
                    leftDataSource.add(dataSource.get(i).getGoods_name());
                    if (i == 0) {
                        for (int j = 0; j < dataSource.get(i).getChild().size(); j++) {
                            rightDataSource.add(dataSource.get(i).getChild().get(j).getGoods_name());
                        }
                    }
                }
            }
            // Seeding the shared fields lets a confirm without touching either wheel report the
            // preselected pair.
            leftWheelIndex = leftSelectedIndex;
            rightWheelIndex = rightSelectedIndex;

            // 初始化UI
            leftContainer = layout.findViewById(R.id.goods_type_picker_left_container);
            rightContainer = layout.findViewById(R.id.goods_type_picker_right_container);
            View leftWheelView = LayoutInflater.from(context).inflate(R.layout.custom_wheel, null);
            WheelView leftWheel = leftWheelView.findViewById(R.id.custom_wheel);
            leftWheel.setOffset(GOODS_TYPE_PICKER_OFFSET);
            leftWheel.setItems(leftDataSource);
            leftWheel.setSelection(leftSelectedIndex);
            leftContainer.addView(leftWheelView);
            leftWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // 选中的父类目有变时，更新右边的子类UI视图
                    if (leftWheelIndex != selectedIndex - GOODS_TYPE_PICKER_OFFSET) {
                        leftWheelIndex = selectedIndex - GOODS_TYPE_PICKER_OFFSET;
                        rightWheelIndex = 0;
                        // The same list instance backs the new right wheel, so it is cleared and
                        // refilled rather than replaced.
                        rightDataSource.clear();
                        for (int j = 0; j < dataSource.get(leftWheelIndex).getChild().size(); j++) {
                            rightDataSource.add(dataSource.get(leftWheelIndex).getChild().get(j).getGoods_name());
                        }
                        // The old right wheel is thrown away and a fresh one inflated; no
                        // setSelection is called on it, and rightWheelIndex has been reset to 0.
                        rightContainer.removeAllViews();
                        View rightWheelView = LayoutInflater.from(context).inflate(R.layout.custom_wheel, null);
                        WheelView rightWheel = rightWheelView.findViewById(R.id.custom_wheel);
                        rightWheel.setOffset(GOODS_TYPE_PICKER_OFFSET);
                        rightWheel.setItems(rightDataSource);
                        rightWheel.setOnWheelViewListener(rightWheelListener);
                        rightContainer.addView(rightWheelView);
                    }
                }
            });
            View rightWheelView = LayoutInflater.from(context).inflate(R.layout.custom_wheel, null);
            WheelView rightWheel = rightWheelView.findViewById(R.id.custom_wheel);
            rightWheel.setOffset(GOODS_TYPE_PICKER_OFFSET);
            rightWheel.setItems(rightDataSource);
            rightWheel.setSelection(rightSelectedIndex);
            rightWheel.setOnWheelViewListener(rightWheelListener);
            rightContainer.addView(rightWheelView);

            // 设置按钮
            layout.findViewById(R.id.goods_type_picker_cancel_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
            layout.findViewById(R.id.goods_type_picker_confirm_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the bounds checks, so an out-of-range pair,
                            // such as a parent with no children where index 0 is not below size 0,
                            // closes it without calling the listener.
                            dialog.dismiss();
                            if (listener != null && leftWheelIndex >= 0 && leftWheelIndex < dataSource.size()
                                && rightWheelIndex >= 0 && rightWheelIndex < dataSource.get(leftWheelIndex).getChild().size()) {
                                // For a parent named "A" with child "B" the reported text is "A /
                                // B".
                                String item = dataSource.get(leftWheelIndex).getGoods_name() + " / "
                                        + dataSource.get(leftWheelIndex).getChild().get(rightWheelIndex).getGoods_name();
                                int parentId = dataSource.get(leftWheelIndex).getGoods_id();
                                int typeId = dataSource.get(leftWheelIndex).getChild().get(rightWheelIndex).getGoods_id();
                                listener.onGoodsTypePicked(item, parentId, typeId);
                            }
                        }
                    });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);

            // 设置弹窗位置和大小
            Window dialogWindow = dialog.getWindow();
            // Anchors the dialog to the bottom edge at full width, with height wrapping the
            // content and a slide-in animation.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.SlideFromBottomAnimations);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            return dialog;
        }

    }

}
