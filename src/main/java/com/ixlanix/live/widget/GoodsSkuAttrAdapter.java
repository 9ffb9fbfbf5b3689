/*
 * Backs a list of SKU attribute entries in which a trailing null element stands for an "add" row.
 * setDataSource and addData remove that placeholder, append real items up to maxSize, and put it
 * back only while the list is still below maxSize, so a full list has no add row. getView draws
 * the placeholder as a hint-coloured add entry that reports the adapter's id through
 * onGoodsSkuAttrAddItem, and draws each real item with a delete button that removes it in place.
 * setDataSource and addData always report onGoodsSkuAttrChanged with an isEmpty flag, the delete
 * button reports only when the list becomes empty, and clear reports nothing.
 */
package com.ixlanix.live.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.GoodsSkuAttrData;

import java.util.ArrayList;
import java.util.List;

public class GoodsSkuAttrAdapter extends BaseAdapter {

    /**
     * Callbacks carry the adapter's id so one listener can serve several adapters;
     * onGoodsSkuAttrAddItem adds nothing itself, the item arrives later through addData.
     */
    public interface OnGoodsSkuAttrActionListener {
        void onGoodsSkuAttrAddItem(int id);
        void onGoodsSkuAttrChanged(int id, boolean isEmpty);
    }

    /**
     * Row holder kept in each row's tag so recycled rows skip the findViewById lookups.
     */
    public final class ItemView {
        public TextView itemText;
        public ImageView itemBorderImage;
        public ImageView itemDeleteButton;
    }

    public GoodsSkuAttrAdapter(Context context) {
        this.context = context;
        this.dataSource = new ArrayList<GoodsSkuAttrData.AttrItem>();
        // A fresh adapter holds only the placeholder, so its count is 1 and it shows just the add
        // row.
        dataSource.add(null);
        // 默认不限制最大数量
        this.maxSize = Integer.MAX_VALUE;
    }

    private Context context;
    private int id; // 视图id，用于标识不同的视图
    private int maxSize; // 视图中属性组个数的最大限制
    private List<GoodsSkuAttrData.AttrItem> dataSource; // 视图中每个属性的数据
    private OnGoodsSkuAttrActionListener listener; // 视图中每个属性点击事件的处理器

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the live list, placeholder included; changes made through it bypass maxSize and
     * notifyDataSetChanged.
     */
    public List<GoodsSkuAttrData.AttrItem> getDataSource() {
        return this.dataSource;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    /**
     * Only checked when items are added; lowering it does not trim items already present.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public int getCount() {
        // Includes the trailing placeholder when present, so it is one more than
        // getGoodsSkuAttrSize while the list is below maxSize.
        return dataSource.size();
    }

    @Override
    public GoodsSkuAttrData.AttrItem getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends rather than replaces, so existing items stay. With maxSize 3, list [null] and five
     * items given: the null is removed, a, b and c are added, the loop stops at count 3 and no
     * placeholder is re-added, giving [a, b, c]. A null or empty argument leaves the list
     * untouched and fires no callback.
     */
    public void setDataSource(List<GoodsSkuAttrData.AttrItem> dataSource) {
        if (dataSource == null || dataSource.size() <= 0) {
            // 添加新数据时，检查数据列表的空指针和是否为确实需要更新
            return;
        }

        // Removing the placeholder first lets new items land before it and lets it be re-appended
        // at the end.
        if (this.dataSource.get(this.dataSource.size() - 1) == null) {
            this.dataSource.remove(this.dataSource.size() - 1);
        }

        for(GoodsSkuAttrData.AttrItem item : dataSource) {
            this.dataSource.add(item);
            // 当前属性列表大小需要限制在最大值之下
            if(this.getCount() >= this.maxSize)
                break;
        }

        if (this.getCount() < this.maxSize) {
            // 当前属性列表大小需要限制在最大值之下
            this.dataSource.add(null);
        }

        if (listener != null) {
            listener.onGoodsSkuAttrChanged(id, this.getCount() == 1);
        }
        notifyDataSetChanged();
    }

    /**
     * With maxSize 3 and list [a, b, null]: the null is removed, c is added, and since the count
     * is now 3 no placeholder follows, giving [a, b, c]. If the list is already full its last
     * element is not null, nothing is removed and the new item is dropped.
     */
    public void addData(GoodsSkuAttrData.AttrItem data) {
        if(data == null) {
            return;
        }

        if (this.dataSource.get(this.dataSource.size() - 1) == null) {
            this.dataSource.remove(this.dataSource.size() - 1);
        }

        if (this.getCount() < this.maxSize) {
            // 当前属性列表大小需要限制在最大值之下
            this.dataSource.add(data);
        }

        if (this.getCount() < this.maxSize) {
            // 当前属性列表大小需要限制在最大值之下
            this.dataSource.add(null);
        }

        if (listener != null) {
            listener.onGoodsSkuAttrChanged(id, this.getCount() == 1);
        }

        notifyDataSetChanged();
    }

    /**
     * Exact, case-sensitive match on gav_name; the placeholder is skipped and the first match
     * returns.
     */
    public boolean contains(String name) {
        for (GoodsSkuAttrData.AttrItem item : this.dataSource) {
            if (item == null) {
                continue;
            }
            if (item.getGav_name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back to the single-placeholder state, without calling the listener.
     */
    public void clear() {
        this.dataSource.clear();
        this.dataSource.add(null);
        notifyDataSetChanged();
    }

    public void setListener(OnGoodsSkuAttrActionListener listener) {
        this.listener = listener;
    }

    /**
     * Counts real items only, subtracting one when the last element is the placeholder.
     */
    public int getGoodsSkuAttrSize() {
        if (getItem(this.getCount() - 1) != null) {
            return this.dataSource.size();
        } else {
            return this.dataSource.size() - 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView itemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_sku_attr_item,
                    parent, false);
            itemView = new ItemView();
            itemView.itemText = convertView.findViewById(R.id.goods_sku_attr_item_text);
            itemView.itemBorderImage = (ImageView) convertView.findViewById(
                    R.id.goods_sku_attr_item_border_image);
            itemView.itemDeleteButton = (ImageView) convertView.findViewById(
                    R.id.goods_sku_attr_item_delete_button);

            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        // Only the last row can hold the placeholder, so together these conditions pick out the
        // add row.
        if (position == this.getCount() - 1 && getItem(this.getCount() - 1) == null) {
            // 末尾添加按钮
            itemView.itemText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemView.itemText.setText(context.getString(R.string.goods_sku_attr_add_text));
            itemView.itemText.setTextColor(context.getResources().getColor(R.color.text_hint));
            itemView.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoodsSkuAttrAddItem(id);
                    }
                }
            });

            // Each branch sets visibility, text and listeners on every view, because a recycled
            // row may have been drawn by the other branch.
            itemView.itemBorderImage.setVisibility(View.GONE);
            itemView.itemDeleteButton.setVisibility(View.GONE);
            itemView.itemDeleteButton.setOnClickListener(null);
        } else {
            // 属性项
            itemView.itemText.setGravity(Gravity.CENTER);
            itemView.itemText.setText(getItem(position).getGav_name());
            itemView.itemText.setTextColor(context.getResources().getColor(R.color.text));
            itemView.itemText.setOnClickListener(null);

            itemView.itemBorderImage.setVisibility(View.VISIBLE);
            itemView.itemDeleteButton.setVisibility(View.VISIBLE);
            // The click handler keeps the position from when this row was bound;
            // notifyDataSetChanged rebinds rows so later clicks see current positions.
            itemView.itemDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItem(getCount() - 1) != null) {
                        // 当前末尾项用于添加新的属性组，如果已经完成添加，则需要添加一项用于表示添加的按钮
                        dataSource.add(null);
                    }
                    // The placeholder, if just appended, sits after every real item, so position
                    // still points at the tapped item.
                    dataSource.remove(position);
                    // 当所有属性都删除后，通知监听器
                    if(getCount() == 1 && listener != null) {
                        listener.onGoodsSkuAttrChanged(id, true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

}
