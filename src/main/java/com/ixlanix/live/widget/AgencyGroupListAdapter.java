/*
 * Lists agency groups in a RecyclerView that works in one of two modes set by initAgencyGroupId.
 * When the value is zero or more, each row shows a radio box, and a click makes that row the only
 * checked one and tints its texts red. When the value is negative, the radio box is hidden and
 * clicks go to the base adapter's item click listener. setInitAgencyGroupId both sets the mode and
 * pre-checks the group with that id, so it has to run after the data source is filled. sort orders
 * the rows by type.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.AgencyGroupListInfo;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AgencyGroupListAdapter extends BaseAdapter<AgencyGroupListAdapter.ViewHolder, AgencyGroupListInfo.DataItem> {

    /**
     * Orders groups by ascending type, e.g. types 3, 1, 2 sort to 1, 2, 3.
     */
    private static Comparator<AgencyGroupListInfo.DataItem> AGENCY_GROUP_COMPARATOR =
            new Comparator<AgencyGroupListInfo.DataItem>() {
                @Override
                public int compare(AgencyGroupListInfo.DataItem group1, AgencyGroupListInfo.DataItem group2) {
                    return group1.getType() - group2.getType();
                }
            };

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item;
        public CheckBox itemRadioBox;
        public TextView itemNameText;
        public TextView itemHintText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Acts as the mode switch as well as the initial selection. Its default of 0 already turns on
     * selection mode, and only a negative value turns it off.
     */
    private int initAgencyGroupId; //初始化的代理分组id

    public AgencyGroupListAdapter(BaseActivity activity, List<AgencyGroupListInfo.DataItem> dataSource) {
        super(activity, dataSource);
    }

    public int getInitAgencyGroupId() {
        return initAgencyGroupId;
    }

    /**
     * Checks only the first item whose id matches and clears no other check, so items checked
     * earlier stay checked. If no id matches, nothing new is checked.
     */
    public void setInitAgencyGroupId(int chosenAgencyGroupId) {
        this.initAgencyGroupId = chosenAgencyGroupId;

        // 设置被选中的代理分组
        for (AgencyGroupListInfo.DataItem item : getDataSource()) {
            if (this.initAgencyGroupId == item.getId()) {
                item.setItemChecked(true);
                break;
            }
        }
    }

    /**
     * Sorts the shared data source in place, which can change every position, so the whole list is
     * redrawn.
     */
    public void sort() {
        Collections.sort(getDataSource(), AGENCY_GROUP_COMPARATOR);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.agency_group_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.item = view.findViewById(R.id.agency_group_item);
        viewHolder.itemRadioBox = view.findViewById(R.id.agency_group_item_radio_box);
        viewHolder.itemNameText = view.findViewById(R.id.agency_group_item_name_text);
        viewHolder.itemHintText = view.findViewById(R.id.agency_group_item_hint_text);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Holders are recycled, so visibility, check state and text colors are set again on every
        // bind, in both branches.
        if (initAgencyGroupId >= 0) {
            holder.itemRadioBox.setVisibility(View.VISIBLE);
            // 样式控制
            if (getItem(position).isItemChecked()) {
                holder.itemRadioBox.setChecked(true);
                holder.itemNameText.setTextColor(getActivity().getResources().getColor(R.color.red));
                holder.itemHintText.setTextColor(getActivity().getResources().getColor(R.color.red));
            } else {
                holder.itemRadioBox.setChecked(false);
                holder.itemNameText.setTextColor(getActivity().getResources().getColor(R.color.text));
                holder.itemHintText.setTextColor(getActivity().getResources().getColor(R.color.text));
            }
        } else {
            holder.itemRadioBox.setVisibility(View.GONE);
        }

        // 分组名称
        holder.itemNameText.setText(getItem(position).getName());

        // 分组价格比例
        holder.itemHintText.setText(getActivity().getString(R.string.agency_item_proportion_hint)
                + getItem(position).getProportion() + getActivity().getString(R.string.unit_percent_text));

        // 设置页面监听事件
        final OnItemClickListener onItemClickListener = getOnItemClickListener();
        // The item click listener is read once at bind time. In non-selection mode it is called
        // without a null check, so one has to be set before rows are clicked.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置被点击的代理分组
                if (initAgencyGroupId >= 0) {
                    // Single selection: the clicked position is checked and every other item is
                    // cleared, e.g. clicking row 2 of 4 leaves only row 2 checked. The selection
                    // lives in the data items, not in the views.
                    for (int i = 0; i < getItemCount(); i++) {
                        if (position == i) {
                            // 设置被选中的代理分组
                            getItem(i).setItemChecked(true);
                        } else {
                            getItem(i).setItemChecked(false);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
