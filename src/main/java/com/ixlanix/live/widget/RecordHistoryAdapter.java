/*
 * Binds recorded-video history rows showing a cover, title, duration, play count and like count. A
 * type tag appears only on records whose uid differs from that of the user returned by
 * AppContext.getUser_2(). A row tap, when a listener is set, forwards its position to the item
 * click listener.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.RecordListInfo;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.List;

public class RecordHistoryAdapter extends BaseAdapter<RecordHistoryAdapter.ViewHolder, RecordListInfo.DataItem> {

    public RecordHistoryAdapter(BaseActivity activity, List<RecordListInfo.DataItem> goodsList) {
        super(activity, goodsList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attach set to false gives correct layout params while leaving the
        // attaching to RecyclerView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.record_history_item, parent, false);

        ViewHolder holder = new ViewHolder(view);

        holder.item = view.findViewById(R.id.record_history_item);
        holder.itemCover = view.findViewById(R.id.record_history_item_cover);
        holder.itemType = view.findViewById(R.id.record_history_item_type);
        holder.itemTitle = view.findViewById(R.id.record_history_item_title);
        holder.itemTime = view.findViewById(R.id.record_history_item_time);
        holder.itemPlayCount = view.findViewById(R.id.record_history_item_play_count);
        holder.itemThumbsup = view.findViewById(R.id.record_history_item_thumbsup);
        holder.itemOperateButton = view.findViewById(R.id.record_history_item_operate_button);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        getActivity().loadImage(holder.itemCover, getItem(position).getCover());

        // Both branches set the tag's visibility because holders are reused, so a row first bound
        // for another user's record would otherwise keep its tag.
        if (AppContext.getUser_2().getUid() == getItem(position).getUid()) {

            holder.itemType.setVisibility(View.GONE);
        } else {

            holder.itemType.setVisibility(View.VISIBLE);
            holder.itemType.setText(R.string.user_permission_agency_text);
            holder.itemType.setBackgroundResource(R.drawable.button_square_blue_normal);
        }

        holder.itemTitle.setText(getItem(position).getTitle());
        // The length is a numeric string of seconds that is converted to milliseconds before
        // formatting; for example "90" becomes 90000. Text that is not numeric makes
        // Integer.parseInt throw NumberFormatException.
        holder.itemTime.setText(DateUtils.formatTimeMmss(Integer.parseInt(getItem(position).getLength()) * 1000));
        // The counts are joined with localized suffix strings by plain concatenation.
        holder.itemPlayCount.setText(getItem(position).getViews() + getActivity().getString(R.string.record_play_count_hint));
        holder.itemThumbsup.setText(getItem(position).getThumbsup_number() + getActivity().getString(R.string.unit_like_text));

        // Captured at bind time, so only rows bound after a listener is set get a click handler.
        final OnItemClickListener onItemClickListener = getOnItemClickListener();
        if (onItemClickListener != null) {

            holder.item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    /**
     * The view fields are filled in by onCreateViewHolder; the constructor itself looks up
     * nothing.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout item;
        public ImageView itemCover;
        public TextView itemType;
        public TextView itemTitle;
        public TextView itemTime;
        public TextView itemPlayCount;
        public TextView itemThumbsup;
        public FrameLayout itemOperateButton;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
