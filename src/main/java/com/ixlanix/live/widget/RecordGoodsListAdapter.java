/*
 * Lists goods as rows showing image, name, price and stock, and lets the user pick one row in
 * radio-button style. Tapping a row toggles its check, clears every other row, then passes the
 * position to the item click listener. A goods id chosen earlier can be preset through
 * setBeforeSelectedGoodsId. That setter and both append overrides check the matching item and
 * raise isShowBeforeSelectedGoods, so the preset applies whether the data arrives before or after
 * the id. The checked row also shows a show/hide button whose state is the single adapter-wide
 * isGoodsShow flag, which is toggled on tap and reported through OnGoodsShowChangedListener.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.GoodsListInfo.DataItem;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.List;

public class RecordGoodsListAdapter extends BaseAdapter<RecordGoodsListAdapter.ViewHolder, DataItem> {

    /**
     * Told the new show state each time the show button of the checked row is tapped; may stay
     * null.
     */
    private OnGoodsShowChangedListener onGoodsShowChangedListener;
    /**
     * Set to true once the preset goods id is found in the data, and never set back to false in
     * this adapter.
     */
    private boolean isShowBeforeSelectedGoods = false;
    /**
     * Only values above zero count as a preset, so zero or a negative id disables every preset
     * check below.
     */
    private int beforeSelectedGoodsId;
    /**
     * One flag shared by every row rather than stored per item; it starts as true.
     */
    private boolean isGoodsShow = true;

    public RecordGoodsListAdapter(BaseActivity activity, List<DataItem> goodsList) {
        super(activity, goodsList);
    }

    public int getBeforeSelectedGoodsId() {
        return beforeSelectedGoodsId;
    }

    /**
     * Stores the id and then, if it is positive, checks the first item in the current data with
     * that id. It returns at that first match, so a later duplicate stays unchecked. Other items'
     * checks are left as they are. If the id is not in the data yet, appendData and
     * appendDataSource apply it as items arrive.
     */
    public void setBeforeSelectedGoodsId(int beforeSelectedGoodsId) {
        this.beforeSelectedGoodsId = beforeSelectedGoodsId;

        if (beforeSelectedGoodsId > 0) {

            for (DataItem dataItem : getDataSource()) {
                if (dataItem.getGoods_id() == beforeSelectedGoodsId) {
                    dataItem.setItemChecked(true);
                    isShowBeforeSelectedGoods = true;
                    return;
                }
            }
        }
    }

    /**
     * True for any positive stored id, even when no loaded item matched it.
     */
    public boolean isBeforeSelectedGoodsId() {
        return beforeSelectedGoodsId > 0;
    }

    public boolean isShowBeforeSelectedGoods() {
        return isShowBeforeSelectedGoods;
    }

    public boolean isGoodsShow() {
        return isGoodsShow;
    }

    public void setGoodsShow(boolean isGoodsShow) {
        this.isGoodsShow = isGoodsShow;
    }

    public OnGoodsShowChangedListener getOnGoodsShowChangedListener() {
        return onGoodsShowChangedListener;
    }

    public void setOnGoodsShowChangedListener(OnGoodsShowChangedListener onGoodsShowChangedListener) {
        this.onGoodsShowChangedListener = onGoodsShowChangedListener;
    }

    /**
     * Checks the incoming item when it carries the preset id, but only while getSelectedItem() is
     * empty. For example, with preset 7 and nothing selected, an appended item with id 7 arrives
     * checked. Once anything is selected, later items with id 7 are appended unchanged.
     */
    @Override
    public void appendData(DataItem dataItem) {

        if ((beforeSelectedGoodsId > 0) && (getSelectedItem().size() == 0)) {

            if (dataItem.getGoods_id() == beforeSelectedGoodsId) {

                dataItem.setItemChecked(true);
                isShowBeforeSelectedGoods = true;
            }
        }

        super.appendData(dataItem);
    }

    /**
     * Applies the same preset rule to a whole batch before it is appended. The break marks only
     * the first match in the batch, so duplicate ids within one batch leave a single item checked.
     */
    @Override
    public void appendDataSource(List<DataItem> dataSource) {

        if ((beforeSelectedGoodsId > 0) && (getSelectedItem().size() == 0)) {

            for (DataItem dataItem : dataSource) {
                if (dataItem.getGoods_id() == beforeSelectedGoodsId) {

                    dataItem.setItemChecked(true);
                    isShowBeforeSelectedGoods = true;
                    break;
                }
            }
        }

        super.appendDataSource(dataSource);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attach set to false gives the layout correct params while leaving
        // the attaching to RecyclerView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.record_goods_list_item, parent, false);

        ViewHolder holder = new ViewHolder(view);

        holder.item = view.findViewById(R.id.record_goods_list_item);
        holder.itemGoodsImage = view.findViewById(R.id.record_goods_list_item_goods_image);
        holder.itemGoodsName = view.findViewById(R.id.record_goods_list_item_goods_name);
        holder.itemGoodsPrice = view.findViewById(R.id.record_goods_list_item_goods_price);
        holder.itemGoodsStock = view.findViewById(R.id.record_goods_list_item_goods_stock);
        holder.itemRadioBox = view.findViewById(R.id.record_goods_list_item_radio_box);
        holder.itemShowButton = view.findViewById(R.id.record_goods_list_item_show_button);
        holder.itemShowText = view.findViewById(R.id.record_goods_list_item_show_text);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        getActivity().loadImage(viewHolder.itemGoodsImage, getItem(position).getImage());
        viewHolder.itemGoodsName.setText(getItem(position).getGoods_name());
        // Price and stock are shown as a localized prefix followed by the raw value by string
        // concatenation, with no number formatting.
        viewHolder.itemGoodsPrice.setText(getActivity().getString(R.string.unit_money_text) + getItem(position).getPrice());
        viewHolder.itemGoodsStock.setText(getActivity().getString(R.string.goods_item_stock_hint) + getItem(position).getStock());

        // Captured at bind time, so a listener set later reaches only rows bound after that.
        final OnItemClickListener onItemClickListener = getOnItemClickListener();
        viewHolder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips the tapped item and clears all the others. Example with rows 0, 1 and 2
                // and row 1 checked: tapping row 2 leaves only row 2 checked, while tapping row 1
                // again unchecks it and leaves nothing selected. Only the item flags change in
                // this loop.
                for (int i = 0; i < getItemCount(); i++) {

                    if (position == i) {

                        getItem(i).setItemChecked(!getItem(i).isItemChecked());
                    } else {

                        getItem(i).setItemChecked(false);
                    }
                }

                if (onItemClickListener != null) {

                    onItemClickListener.onItemClick(position);
                }
            }
        });

        // Only a checked row shows the show button, labelled and coloured from the shared flag.
        // Unchecked rows use GONE so the button takes no space, and both branches set state
        // because holders are reused.
        if (getItem(position).isItemChecked()) {

            viewHolder.itemRadioBox.setChecked(true);
            viewHolder.itemShowButton.setVisibility(View.VISIBLE);

            if (isGoodsShow) {

                viewHolder.itemShowText.setText(R.string.goods_is_show_true_text);
                viewHolder.itemShowText.setTextColor(getActivity().getResources().getColor(R.color.text));
            } else {

                viewHolder.itemShowText.setText(R.string.goods_is_show_false_text);
                viewHolder.itemShowText.setTextColor(getActivity().getResources().getColor(R.color.main));
            }
        } else {

            viewHolder.itemRadioBox.setChecked(false);
            viewHolder.itemShowButton.setVisibility(View.GONE);
        }

        // Toggles the shared flag and updates this row's label directly without a rebind, then
        // reports the new value.
        viewHolder.itemShowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isGoodsShow) {

                    isGoodsShow = true;
                    viewHolder.itemShowText.setText(R.string.goods_is_show_true_text);
                    viewHolder.itemShowText.setTextColor(getActivity().getResources().getColor(R.color.text));
                } else {

                    isGoodsShow = false;
                    viewHolder.itemShowText.setText(R.string.goods_is_show_false_text);
                    viewHolder.itemShowText.setTextColor(getActivity().getResources().getColor(R.color.main));
                }

                if (onGoodsShowChangedListener != null) {

                    onGoodsShowChangedListener.onGoodsShowChanged(isGoodsShow);
                }
            }
        });
    }

    /**
     * The view fields are filled in by onCreateViewHolder; the constructor itself looks up
     * nothing.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item;
        public ImageView itemGoodsImage;
        public TextView itemGoodsName;
        public TextView itemGoodsPrice;
        public TextView itemGoodsStock;
        public CheckBox itemRadioBox;
        public LinearLayout itemShowButton;
        public TextView itemShowText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**

     * 商品显示状态改变监听器

     */
    public interface OnGoodsShowChangedListener {

        /**
         * Receives the flag's value after the toggle, so true means the goods are now shown.
         */
        void onGoodsShowChanged(boolean isGoodsShow);

    }
}
