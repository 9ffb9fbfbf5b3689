/*
 * Adapts a list of goods type entries to rows that each show the entry's goods_name in a single
 * text view. The list can start empty, wrap a list passed to the constructor, or grow through the
 * two appendDataSource overloads; getView recycles rows through the ItemView holder kept in the
 * row tag.
 */
package com.ixlanix.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.GoodsTypeListInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypePickerAdapter<T extends GoodsTypeListInfo.DataItem> extends BaseAdapter {

    private Context context;
    private List<T> dataSource;

    public GoodsTypePickerAdapter(Context context) {
        this.context = context;
        this.dataSource = new ArrayList<T>();
    }

    /**
     * Keeps the given list itself, so later changes to it show up here; null becomes a new empty
     * list.
     */
    public GoodsTypePickerAdapter(Context context, List<T> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        if (this.dataSource == null) {
            this.dataSource = new ArrayList<T>();
        }
    }

    /**
     * Neither append overload calls notifyDataSetChanged, so a visible list updates only once the
     * caller triggers it.
     */
    public void appendDataSource(T item) {
        if (dataSource == null) {
            dataSource = new ArrayList<T>();
        }
        dataSource.add(item);
    }

    /**
     * When no list exists yet, the argument list is adopted as it is instead of being copied.
     */
    public void appendDataSource(List<T> items) {
        if (dataSource != null) {
            dataSource.addAll(items);
        } else {
            dataSource = items;
        }
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public GoodsTypeListInfo.DataItem getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class ItemView {
        public TextView itemText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_goods_type_item,
                    parent, false);
            itemView = new ItemView();
            itemView.itemText = convertView.findViewById(R.id.custom_dialog_goods_type_item_text);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        itemView.itemText.setText(getItem(position).getGoods_name());
        return convertView;
    }

}
