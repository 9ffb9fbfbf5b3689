/*
 * Binds conversation summaries to list rows: avatar, time, unread badge, user name and a one-line
 * preview of the last message. A click on the row is forwarded by position to the base adapter's
 * item listener. Text previews go through EmotionHelper directly during binding on the UI thread.
 * Image messages show a fixed string resource instead of their content.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.MessageListInfo;
import com.ixlanix.live.helper.EmotionHelper;
import com.ixlanix.live.view.EmojiTextView;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.List;

public class MessageListAdapter extends BaseAdapter<MessageListAdapter.ViewHolder, MessageListInfo.DataItem> {

    public MessageListAdapter(BaseActivity activity, List<MessageListInfo.DataItem> dataSource) {
        super(activity, dataSource);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.message_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.item = view.findViewById(R.id.message_list_item);
        viewHolder.itemHeadImage = view.findViewById(R.id.message_list_item_head_image);
        viewHolder.itemTime = view.findViewById(R.id.message_list_item_time);
        viewHolder.itemUnread = view.findViewById(R.id.message_list_item_unread);
        viewHolder.itemName = view.findViewById(R.id.message_list_item_name);
        viewHolder.itemMessage = view.findViewById(R.id.message_list_item_message);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // A null or blank head_pic uses the default head drawable without starting a network load.
        if (getItem(position).getHead_pic() == null || "".equals(getItem(position).getHead_pic().trim())) {
            viewHolder.itemHeadImage.setImageResource(R.drawable.head);
        } else {
            getActivity().loadImage(viewHolder.itemHeadImage, getItem(position).getHead_pic(), R.drawable.head);
        }

        // create_time is shown exactly as delivered, with no reformatting.
        viewHolder.itemTime.setText(getItem(position).getCreate_time());

        // unread_num arrives as a string and is parsed only to test for a positive count; the
        // badge shows the original text, so "3" shows 3 and "0" hides the badge.
        if (Integer.parseInt(getItem(position).getUnread_num()) > 0) {
            viewHolder.itemUnread.setVisibility(View.VISIBLE);
            viewHolder.itemUnread.setText(getItem(position).getUnread_num());
        } else {
            // Hidden explicitly because a recycled holder may still show a badge from its previous
            // row.
            viewHolder.itemUnread.setVisibility(View.GONE);
        }

        viewHolder.itemName.setText(getItem(position).getUsername());

        int messageType = getItem(position).getMsg_type();
        if (messageType == IxlanixApi.MESSAGE_CONTENT_TYPE_TEXT) {
            viewHolder.itemMessage.setText(EmotionHelper.process(getItem(position).getContent()));
        } else if (messageType == IxlanixApi.MESSAGE_CONTENT_TYPE_IMAGE) {
            viewHolder.itemMessage.setText(R.string.message_image_text);
        }

        // Fetched at bind time; the click handler forwards the position this row was bound with.
        final OnItemClickListener onItemClickListener = getOnItemClickListener();

        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Views are looked up once in onCreateViewHolder and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout item;
        public ImageView itemHeadImage;
        public TextView itemTime;
        public TextView itemUnread;
        public TextView itemName;
        public EmojiTextView itemMessage;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
