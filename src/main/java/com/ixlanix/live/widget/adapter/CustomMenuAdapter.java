/*
 * Shows menu entries in a ListView-style adapter, one text row per MenuItem, with the row's text
 * taken from the item as a string resource id. Each row is inflated once and then recycled, with
 * its text view kept in an ItemView holder stored in the row's tag.
 */
package com.ixlanix.live.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class CustomMenuAdapter extends android.widget.BaseAdapter {

    private Context context;
    private List<MenuItem> dataSource;

    /**
     * A null list becomes an empty one, so getCount and getItem need no null checks.
     */
    public CustomMenuAdapter(Context context, List<MenuItem> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        if (this.dataSource == null) {
            this.dataSource = new ArrayList<>();
        }
    }

    public List<MenuItem> getDataSource() {
        return dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView view;
        // Without a recycled row, the layout is inflated and the text view is found once; recycled
        // rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_menu_item, parent, false);

            view = new ItemView();
            view.itemText = convertView.findViewById(R.id.custom_menu_item_text);

            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }

        // The int value is passed to setText, which looks up the string resource with that id.
        view.itemText.setText(getItem(position).getItemTextResId());

        return convertView;
    }

    public final class ItemView {
        public TextView itemText;

    }
}
