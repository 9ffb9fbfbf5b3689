/*
 * Feeds a list widget with MainItem rows, each made of an icon and a text resource. getView
 * inflates main_item only when no recycled view is offered and keeps its two child views in an
 * ItemView stored as the view's tag. On reuse it reads them back from the tag, then sets the icon
 * and text for the position.
 */
package com.ixlanix.live.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.MainItem;

import java.util.List;

public class MainAdapter extends BaseAdapter {
    private BaseActivity context;
    private List<MainItem> dataSource;

    public MainAdapter(BaseActivity context, List<MainItem> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public long getItemId(int position) {
        // The text resource id doubles as the row id, so two items with the same text share an id.
        return getItem(position).getTextId();
    }

    @Override
    public MainItem getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView view = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_item, parent, false); // one item view
            view = new ItemView();

            view.itemIcon = convertView.findViewById(R.id.main_item_icon);
            view.itemText = convertView.findViewById(R.id.main_item_text);
            convertView.setTag(view);
        }else {
            view = (ItemView) convertView.getTag();
        }
        view.itemIcon.setImageResource(getItem(position).getIconId());
        view.itemText.setText(getItem(position).getTextId());

        return convertView;
    }

    public final class ItemView {
        public ImageView itemIcon;
        public TextView itemText;
    }
}
