/*
 * Lists recorded drafts with a cover thumbnail, title, length and zero counts. onBindViewHolder
 * looks up coverMap with a key made from the file path and cover time. On a miss it clears the
 * image and starts a ThreadManager task that extracts and scales the frame into the map, then
 * posts back through handler to show it. The cover view's tag holds the key the row was last bound
 * with, so late results skip rows that have since been reused.
 */
package com.ixlanix.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.RecordData;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.os.WeakHandler;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.util.MediaUtils;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordDraftsAdapter extends BaseAdapter<RecordDraftsAdapter.ViewHolder, RecordData> {

    private InnerStaticHandler handler;
    /**
     * Worker tasks put covers while binding reads them, so the map is wrapped as synchronized.
     * Entries are never removed, so each distinct cover stays cached for the adapter's lifetime.
     */
    private Map<String, Bitmap> coverMap;
    /**
     * Serves as both width and height, so covers are scaled into a square with a black fill.
     */
    private int coverImageWidth;

    public RecordDraftsAdapter(BaseActivity activity, List<RecordData> dataSource) {
        super(activity, dataSource);
        handler = new InnerStaticHandler(activity);
        coverMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        coverImageWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_image_width);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.record_history_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.item = itemView.findViewById(R.id.record_history_item);
        viewHolder.itemCover = itemView.findViewById(R.id.record_history_item_cover);
        viewHolder.itemType = itemView.findViewById(R.id.record_history_item_type);
        viewHolder.itemTitle = itemView.findViewById(R.id.record_history_item_title);
        viewHolder.itemTime = itemView.findViewById(R.id.record_history_item_time);
        viewHolder.itemPlayCount = itemView.findViewById(R.id.record_history_item_play_count);
        viewHolder.itemThumbsup = itemView.findViewById(R.id.record_history_item_thumbsup);
        viewHolder.itemOperateButton = itemView.findViewById(R.id.record_history_item_operate_button);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final RecordData record = getItem(position);
        // Path and cover time are joined with no separator, so changing a draft's cover time gives
        // a new key and a new thumbnail.
        final String coverKey = record.getPath() + String.valueOf(record.getCoverTime());
        viewHolder.itemCover.setTag(R.id.record_history_item_cover, coverKey);
        if (!coverMap.containsKey(coverKey)) {
            // Clearing the image keeps a reused row from showing the previous draft's cover while
            // this one loads.
            viewHolder.itemCover.setImageDrawable(null);
            ThreadManager.execute(new Runnable() {

                @Override
                public void run() {
                    coverMap.put(coverKey,
                            BitmapUtils.scaleBitmap(MediaUtils.getCoverImageAtTime(record.getPath(), record.getCoverTime()),
                                    coverImageWidth, coverImageWidth, Color.BLACK));

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The bitmap is set only if the row still carries this key. A row
                            // rebound to another draft meanwhile is left alone, and it finds this
                            // cover in the map the next time it binds to this draft.
                            if (coverKey.equals(viewHolder.itemCover.getTag(R.id.record_history_item_cover))) {
                                viewHolder.itemCover.setImageBitmap(coverMap.get(coverKey));
                            }
                        }
                    });
                }
            });
        } else {
            viewHolder.itemCover.setImageBitmap(coverMap.get(coverKey));
        }

        viewHolder.itemTitle.setText(getItem(position).getTitle());
        // The length is multiplied by 1000 before formatting, so a length of 75 is passed as
        // 75000.
        viewHolder.itemTime.setText(DateUtils.formatTimeMmss(getItem(position).getLength() * 1000));
        // Play and like counts are fixed at zero for drafts.
        viewHolder.itemPlayCount.setText("0" + getActivity().getString(R.string.record_play_count_hint));
        viewHolder.itemThumbsup.setText("0" + getActivity().getString(R.string.unit_like_text));

        final OnItemClickListener onItemClickListener = getOnItemClickListener();
        // The click handler is attached only if a listener exists when the row binds, and it
        // reports the bound position.
        if (onItemClickListener != null) {
            viewHolder.itemOperateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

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

    /**
     * Used here only to post Runnables; its handleMessage is empty.
     */
    private static class InnerStaticHandler extends WeakHandler<Context> {

        public InnerStaticHandler(Context reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Context reference, Message msg) {
        }
    }
}
