/*
 * Backs a RecyclerView list of past live sessions, one PlayListInfo.DataItem per row, on top of
 * the project's BaseAdapter, which supplies the items, the listeners and the edit-mode flag.
 * onCreateViewHolder inflates a row and caches its views in a ViewHolder, and onBindViewHolder
 * fills in the texts and wires up the taps. In edit mode, row clicks and long-clicks are ignored,
 * and a checkbox container toggles the item's checked flag, reports whether anything is selected
 * and redraws the list. deleteSelectedVids then turns the items it removes into one
 * comma-separated id string.
 */
package com.ixlanix.live.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.PlayListInfo;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;
import com.ixlanix.live.widget.listener.OnItemLongClickListener;
import com.ixlanix.live.widget.listener.OnItemSelectedListener;

import java.util.List;

public class LiveHistoryAdapter extends BaseAdapter<LiveHistoryAdapter.ViewHolder, PlayListInfo.DataItem> {

    public LiveHistoryAdapter(BaseActivity activity, List<PlayListInfo.DataItem> dataSource) {
        super(activity, dataSource);
    }

    /**
     * Joins the vid of every item returned by deleteSelectedItem into one string, with commas only
     * between entries; for example vids 12, 15 and 20 give "12,15,20", and an empty result gives
     * an empty string.
     */
    public String deleteSelectedVids() {
        StringBuffer sb = new StringBuffer();
        List<PlayListInfo.DataItem> items = deleteSelectedItem();
        for (PlayListInfo.DataItem item: items) {
            if (sb.length() == 0) {
                sb.append(item.getVid());
            }else {
                sb.append(",");
                sb.append(item.getVid());
            }
        }
        return sb.toString();
    }

    /**
     * Holds the row's views so findViewById runs once per created row rather than on every bind;
     * onCreateViewHolder fills these fields, not the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemCheckBoxContainer;
        public CheckBox itemCheckBox;
        public RelativeLayout item;
        public TextView itemTitle;
        public TextView itemTime;
        public TextView itemTimeLength;
        public TextView itemCount;
        public TextView itemIsShowed;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // parent without being added to it, because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.live_history_item, parent, false);

        final ViewHolder holder = new ViewHolder(view);
        holder.itemCheckBoxContainer = view.findViewById(R.id.live_history_item_check_box_container);
        holder.itemCheckBox = view.findViewById(R.id.live_history_item_check_box);
        holder.item = view.findViewById(R.id.live_history_item);
        holder.itemTitle = view.findViewById(R.id.live_history_item_title);
        holder.itemTime = view.findViewById(R.id.live_history_item_time);
        holder.itemTimeLength = view.findViewById(R.id.live_history_item_time_length);
        holder.itemCount = view.findViewById(R.id.live_history_item_count);
        holder.itemIsShowed = view.findViewById(R.id.live_history_item_is_showed);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemTitle.setText(getItem(position).getTitle());
        holder.itemTime.setText(getItem(position).getCreate_time());
        // The duration text is the hint followed by formatTimeHHmm of getVlen, so a session under
        // 60 seconds shows the hint alone.
        holder.itemTimeLength.setText(getActivity().getString(R.string.live_time_hint) + formatTimeHHmm(getActivity(), getItem(position).getVlen()));
        holder.itemCount.setText(String.valueOf(getItem(position).getViews()) + getActivity().getString(R.string.unit_people_text));

        // Listeners are read on each bind and attached only when set, so a listener registered
        // after a row was bound reaches that row on its next bind.
        final OnItemClickListener onItemClickListener = getOnItemClickListener();
        if (onItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While editing, taps belong to the checkbox container, so a plain row click
                    // does nothing.
                    if (!isEditMode()) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }

        final OnItemLongClickListener onItemLongClickListener = getOnItemLongClickListener();
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isEditMode()) {
                        onItemLongClickListener.onItemLongClickListener(position);
                    }
                    // Returning true consumes the long press even in edit mode, so no click
                    // follows it.
                    return true;
                }
            });
        }

        if (isEditMode()) {
            holder.itemCheckBoxContainer.setVisibility(View.VISIBLE);

            // checkBox的点击事件由容器触发
            holder.itemCheckBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选中/取消的CheckBox
                    getItem(position).setItemChecked(!getItem(position).isItemChecked());
                    final OnItemSelectedListener onItemSelectedListener = getOnItemSelectedListener();
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelectedListener(isItemSelected());
                    }

                    // Rebinding every row lets each checkbox pick up the flag just toggled.
                    notifyDataSetChanged();
                }
            });

            // The checkbox is set from the stored flag because a recycled view may still show
            // another item's state.
            holder.itemCheckBox.setChecked(getItem(position).isItemChecked());
        } else {
            // GONE also removes the container from layout, not just from sight.
            holder.itemCheckBoxContainer.setVisibility(View.GONE);
        }


    }

    // 将秒数格式化为"X小时Y分钟"形式的文本，不足一分钟的部分忽略
    public static String formatTimeHHmm(Context context, int it) {
        // Worked examples: 3725 seconds gives len 62, hour 1 and min 2, so the hour text and then
        // the minute text; 3600 gives only the hour part; 59 gives len 0 and an empty string, as
        // does zero or a negative input.
        if (it > 0) {
            StringBuilder sb = new StringBuilder();
            int len = it / 60;
            int hour = len / 60;
            int min = len % 60;
            if (hour > 0) {
                sb.append(hour);
                sb.append(context.getString(R.string.time_hour_text));
            }

            if (min > 0) {
                sb.append(min);
                sb.append(context.getString(R.string.time_minute_text));
            }

            return sb.toString();
        }

        return "";
    }
}
