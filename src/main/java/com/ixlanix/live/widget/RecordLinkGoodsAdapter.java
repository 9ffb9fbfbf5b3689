/*
 * Shows goods as selectable rows and keeps the chosen ones in selectedDataSource, a list that
 * persists across binds and is shared by every row. setSelectedItem and removeSelectedItem change
 * that list from outside the rows. onBindViewHolder copies each item's membership in the list onto
 * its checked flag and its checkbox. A tap on a row adds or removes the item and reports the goods
 * type and the new count to OnItemCheckedChangeListener. Each row shows price, sales and stock
 * according to the item's goods type, and a trade label according to is_custom. isHideCheckBox is
 * read while binding, so it should be set before rows are bound, while maxCount is read on each
 * tap.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.GoodsListInfo;
import com.ixlanix.live.widget.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 链接商品
 */

public class RecordLinkGoodsAdapter extends BaseAdapter<RecordLinkGoodsAdapter.ViewHolder, GoodsListInfo.DataItem> {
    /**
     * Integer.MAX_VALUE leaves the selection effectively uncapped until setMaxCount is called,
     * because the tap check is size < maxCount.
     */
    private static final int MAX_GOODS_COUNT = Integer.MAX_VALUE;
    /**
     * Holds the items the user has chosen. Each bind rebuilds an item's checked flag with contains
     * on this list, so membership here decides what shows as checked, and matching depends on
     * DataItem's equality.
     */
    private List<GoodsListInfo.DataItem> selectedDataSource = new ArrayList<>();

    /**
     * Shown as a toast when a tap would go past maxCount; when it is null the refused tap gives no
     * feedback.
     */
    private String exceedMaxCountHint;
    /**
     * When true, binding hides the checkbox container and skips installing the row click handler,
     * so rows cannot be toggled.
     */
    private boolean isHideCheckBox;
    private OnItemCheckedChangeListener onItemCheckedChangeListener;
    private int maxCount = MAX_GOODS_COUNT;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getExceedMaxCountHint() {
        return exceedMaxCountHint;
    }

    public void setExceedMaxCountHint(String exceedMaxCountHint) {
        this.exceedMaxCountHint = exceedMaxCountHint;
    }

    public OnItemCheckedChangeListener getOnItemCheckedChangeListener() {
        return onItemCheckedChangeListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    public boolean isHideCheckBox() {
        return isHideCheckBox;
    }

    public void setHideCheckBox(boolean hideCheckBox) {
        isHideCheckBox = hideCheckBox;
    }

    public RecordLinkGoodsAdapter(BaseActivity activity, List<GoodsListInfo.DataItem> dataSource) {
        super(activity, dataSource);
    }

    /**
     * 设置选中项
     */

    public void setSelectedItem(List<GoodsListInfo.DataItem> dataSource, int goodsType) {
        // Appends the entries whose goodsType equals the given type without clearing earlier
        // selections, so a second call with the same items adds them again. Null or empty input
        // changes nothing. Example: items of types 1, 2, 1 with goodsType 1 add the first and
        // third.
        if (dataSource != null && dataSource.size() > 0) {
            for (GoodsListInfo.DataItem item : dataSource) {
                if (item.getGoodsType() == goodsType) {
                    selectedDataSource.add(item);
                }
            }
        }
    }

    /**
     * 获取选中项
     */
    @Override
    public List<GoodsListInfo.DataItem> getSelectedItem() {
        // Returns the adapter's own list, so a caller that changes it changes what the rows show
        // as selected on their next bind.
        return selectedDataSource;
    }

    /**
     * 移除选中
     */
    public void removeSelectedItem(List<Integer> selectedIdList) {
        // A null list removes nothing. Items are matched by parent id rather than goods id, so one
        // id removes every selected item under that parent.
        if (selectedIdList != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being scanned.
            Iterator<GoodsListInfo.DataItem> iterator = selectedDataSource.iterator();
            while (iterator.hasNext()) {
                GoodsListInfo.DataItem dataItem = iterator.next();
                if (selectedIdList.contains(dataItem.getParent_id())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取已选商品的个数
     */
    public int getSelectedItemSize() {
        return selectedDataSource.size();
    }

    /**
     * Holds the row's views, which onCreateViewHolder looks up once so that binding does not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public FrameLayout itemCheckBoxContainer;
        public CheckBox itemCheckBox;
        public ImageView itemGoodsImage;
        public TextView itemGoodsName;
        public TextView itemGoodsType;
        public TextView itemGoodsPrice;
        public TextView itemGoodsSaleNum;
        public TextView itemGoodsStock;

        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.record_link_goods_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.item = view.findViewById(R.id.record_link_goods_item);
        viewHolder.itemCheckBoxContainer = view.findViewById(R.id.record_link_goods_item_check_box_container);
        viewHolder.itemCheckBox = view.findViewById(R.id.record_link_goods_item_check_box);
        viewHolder.itemGoodsImage = view.findViewById(R.id.goods_list_item_goods_image);
        viewHolder.itemGoodsName = view.findViewById(R.id.goods_list_item_goods_name);
        viewHolder.itemGoodsType = view.findViewById(R.id.goods_list_item_goods_type);
        viewHolder.itemGoodsPrice = view.findViewById(R.id.goods_list_item_goods_price);
        viewHolder.itemGoodsSaleNum = view.findViewById(R.id.goods_list_item_goods_sale_num);
        viewHolder.itemGoodsStock = view.findViewById(R.id.goods_list_item_goods_stock);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 是否隐藏复选框
        if (isHideCheckBox) {
            // Nothing here makes the container visible again; this holds because the flag applies
            // to the whole adapter.
            holder.itemCheckBoxContainer.setVisibility(View.GONE);
        }
        // 是否已选商品列表中含有此商品
        getItem(position).setItemChecked(selectedDataSource.contains(getItem(position)));

        // 初始化复选框
        holder.itemCheckBox.setChecked(getItem(position).isItemChecked());

        getActivity().loadImage(holder.itemGoodsImage, getItem(position).getImage());
        holder.itemGoodsName.setText(getItem(position).getGoods_name());

        // 设置商品贸易类型
        holder.itemGoodsType.setVisibility(View.VISIBLE);
        // Rows are recycled, so the label is made visible first and hidden again only for
        // is_custom 2 or an unlisted value. INVISIBLE keeps its space, so the row layout does not
        // shift.
        switch (getItem(position).getIs_custom()) {
            case 0:
                holder.itemGoodsType.setText(R.string.goods_distribution_text);
                holder.itemGoodsType.setBackgroundResource(R.drawable.button_square_yellow_normal);
                break;
            case 1:
                holder.itemGoodsType.setText(R.string.goods_custom_text);
                holder.itemGoodsType.setBackgroundResource(R.drawable.button_square_green_normal);
                break;
            case 2:
                holder.itemGoodsType.setVisibility(View.INVISIBLE);
                break;
            case 3:
                holder.itemGoodsType.setText(R.string.goods_agency_text);
                holder.itemGoodsType.setBackgroundResource(R.drawable.button_square_blue_normal);
                break;
            case 4:
                holder.itemGoodsType.setText(R.string.goods_proxy_text);
                holder.itemGoodsType.setBackgroundResource(R.drawable.button_square_red_normal);
                break;
            default:
                holder.itemGoodsType.setVisibility(View.INVISIBLE);
                break;
        }

        // 设置商品价格，销量，库存
        holder.itemGoodsPrice.setVisibility(View.VISIBLE);
        // Each view is reset to VISIBLE before the goods-type branches, because a recycled holder
        // may still be GONE from an item of another type.
        holder.itemGoodsSaleNum.setVisibility(View.VISIBLE);
        holder.itemGoodsStock.setVisibility(View.VISIBLE);
        // Type 1 shows price, sales and stock. Types 2 and 5 drop stock. Type 4 reuses the stock
        // view for the description. Type 3 hides all three.
        if (getItem(position).getGoodsType() == 1) {
            holder.itemGoodsPrice.setText(getActivity().getString(R.string.unit_money_text)
                    + getItem(position).getPrice());
            holder.itemGoodsSaleNum.setText(getActivity().getString(R.string.goods_item_sale_num_hint)
                    + getItem(position).getSale_num());
            holder.itemGoodsStock.setText(getActivity().getString(R.string.goods_item_stock_hint)
                    + getItem(position).getStock());
        } else if (getItem(position).getGoodsType() == 2) {
            holder.itemGoodsPrice.setText(getActivity().getString(R.string.unit_money_text)
                    + getItem(position).getPrice());
            holder.itemGoodsSaleNum.setText(getActivity().getString(R.string.goods_item_sale_num_hint)
                    + getItem(position).getSale_num());
            holder.itemGoodsStock.setVisibility(View.GONE);
        } else if (getItem(position).getGoodsType() == 4) {
            holder.itemGoodsPrice.setVisibility(View.GONE);
            holder.itemGoodsSaleNum.setVisibility(View.GONE);
            holder.itemGoodsStock.setText(getItem(position).getDesc());
        } else if (getItem(position).getGoodsType() == 3) {
            holder.itemGoodsPrice.setVisibility(View.GONE);
            holder.itemGoodsSaleNum.setVisibility(View.GONE);
            holder.itemGoodsStock.setVisibility(View.GONE);
        } else if (getItem(position).getGoodsType() == 5) {
            // Type 5 formats the price through a string resource template rather than prefixing
            // the currency text.
            holder.itemGoodsPrice.setText(getActivity()
                    .formatString(R.string.record_link_service_goods_item_price_text,
                            getItem(position).getPrice()));
            holder.itemGoodsSaleNum.setText(getActivity().getString(R.string.goods_item_sale_num_hint)
                    + getItem(position).getSale_num());
            holder.itemGoodsStock.setVisibility(View.GONE);
        }

        // Without this guard, rows whose checkbox is hidden would still toggle selection when
        // tapped.
        if (!isHideCheckBox) {
            holder.item.setOnClickListener(new View.OnClickListener() {
                // A field of each row's listener, reset at the start of every click, so it records
                // only the current tap.
                private boolean isItemCheckedChanged;

                @Override
                public void onClick(View v) {
                    isItemCheckedChanged = false;
                    if (!getItem(position).isItemChecked()) {
                        // Example: with maxCount 3 and three items already selected, a fourth tap
                        // is refused, the hint is shown if set, and neither the state nor the
                        // listener is touched.
                        if (getSelectedItemSize() < maxCount) {
                            getItem(position).setItemChecked(true);
                            // Stores the adapter position on the item at the moment it is chosen.
                            getItem(position).setItemId(position);
                            selectedDataSource.add(getItem(position));
                            isItemCheckedChanged = true;
                        } else {
                            if (exceedMaxCountHint != null) {
                                getActivity().showToast(exceedMaxCountHint);
                            }
                        }
                    } else {
                        getItem(position).setItemChecked(false);
                        // Removes every selected entry with the same goods id rather than by
                        // identity, so duplicates added by setSelectedItem are cleared together.
                        Iterator<GoodsListInfo.DataItem> iterator = selectedDataSource.iterator();
                        while (iterator.hasNext()) {
                            // 移除多个元素，只能通过迭代器
                            if (iterator.next().getGoods_id() == getItem(position).getGoods_id()) {
                                iterator.remove();
                            }
                        }
                        isItemCheckedChanged = true;
                    }
                    // Only an accepted toggle updates the checkbox and calls the listener; a
                    // refused add does neither.
                    if (isItemCheckedChanged) {
                        holder.itemCheckBox.setChecked(getItem(position).isItemChecked());

                        // 回调监听器，传出商品类型和已选商品个数
                        if (onItemCheckedChangeListener != null) {
                            // The count is read after the add or remove, so it is the new total.
                            onItemCheckedChangeListener.onItemCheckedChange(getItem(position).getGoodsType(), getSelectedItemSize());
                        }
                    }
                }
            });
        }
    }

    /**
     * Called after each accepted toggle with the tapped item's goods type and the number of
     * selected items after the change.
     */
    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange(int goodsType, int selectedCount);
    }
}
