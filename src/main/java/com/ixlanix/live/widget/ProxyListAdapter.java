/*
 * Binds each invited user to a row. onCreateViewHolder looks up the avatar, name, time and phone
 * views. onBindViewHolder loads the avatar through the activity, shows the name, puts a label
 * before the invite time, and makes the phone area start a call through the activity.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.ProxyListInfo;
import com.ixlanix.live.widget.adapter.BaseAdapter;

import java.util.List;

public class ProxyListAdapter extends BaseAdapter<ProxyListAdapter.ViewHolder, ProxyListInfo.DataItem> {

    public ProxyListAdapter(BaseActivity activity, List<ProxyListInfo.DataItem> dataSource) {
        super(activity, dataSource);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.proxy_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.itemHeadImage = itemView.findViewById(R.id.proxy_list_item_head_image);
        viewHolder.itemName = itemView.findViewById(R.id.proxy_list_item_name);
        viewHolder.itemTime = itemView.findViewById(R.id.proxy_list_item_time);
        viewHolder.itemPhone = itemView.findViewById(R.id.proxy_list_item_phone);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        getActivity().loadImage(viewHolder.itemHeadImage, getItem(position).getHead_pic());
        viewHolder.itemName.setText(getItem(position).getName());
        // The label and invite time are joined with no separator, so any spacing must come from
        // the string resource.
        viewHolder.itemTime.setText(getActivity().getString(R.string.proxy_item_time_text) + getItem(position).getInvited_time());
        viewHolder.itemPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The item is read when the click happens, using the position this row was last
                // bound with.
                getActivity().call(getItem(position).getMobile_phone());
            }
        });
    }

    /**
     * The constructor stores only the row view; onCreateViewHolder sets the four fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView itemHeadImage;
        public TextView itemName;
        public TextView itemTime;
        public LinearLayout itemPhone;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
