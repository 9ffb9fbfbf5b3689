/*
 * Lists marks placed along a recording's timeline, each showing a goods image and its show time,
 * kept in ascending show-time order. appendData re-sorts after adding, modifyData changes goods
 * fields in place, and deleteData removes an entry by position; each one refreshes the whole list.
 * Each cell is the screen width divided by maxMark. findMarkByTime looks up the mark within
 * markShowTime of a given time.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.RecordMark;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordMarkAdapter extends BaseAdapter<RecordMarkAdapter.ViewHolder, RecordMark> {
    /**
     * Read once, in the constructor, from the display metrics.
     */
    private int screenWidth;
    /**
     * Size of the match window used by findMarkByTime, in the same unit as show_time.
     */
    private int markShowTime;
    /**
     * Must be above zero before any view holder is created, because it divides the screen width.
     */
    private int maxMark;

    public int getMaxMark() {
        return maxMark;
    }

    public void setMaxMark(int maxMark) {
        this.maxMark = maxMark;
    }

    public int getMarkShowTime() {
        return markShowTime;
    }

    public void setMarkShowTime(int markShowTime) {
        this.markShowTime = markShowTime;
    }

    /**
     * 根据时间查找记录添加的标记
     *
     * @return 标记位置
     */
    public int findMarkByTime(int currentTime) {
        // Returns the first index whose show time is strictly less than markShowTime away; because
        // the list is sorted, that is the earliest such mark. Example: with markShowTime 3 and
        // marks at 10 and 12, currentTime 11 gives 0. A markShowTime of 0 never matches.
        for (int i = 0; i < getItemCount(); i++) {
            if (Math.abs(currentTime - getItem(i).getShow_time()) < markShowTime) {
                return i;
            }
        }
        return -1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout item;
        public ImageView itemGoodsImage;
        public TextView itemTime;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public RecordMarkAdapter(BaseActivity activity, List<RecordMark> dataSource) {
        super(activity, dataSource);
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 插入一条数据进行排序
     */
    @Override
    public void appendData(RecordMark data) {
        super.appendData(data);
        // Sorting after every append keeps the ascending show-time order that findMarkByTime
        // relies on.
        sortDataSource();
    }

    /**
     * 修改一条数据
     */
    public void modifyData(int position, RecordMark dataItem) {
        // Copies the goods fields onto the stored object but leaves show_time alone, so the sort
        // order stays valid without re-sorting.
        RecordMark item = getItem(position);
        item.setGoods_id(dataItem.getGoods_id());
        item.setGoods_name(dataItem.getGoods_name());
        item.setPrice(dataItem.getPrice());
        item.setImage(dataItem.getImage());
        item.setIs_show(dataItem.isIs_show());
        notifyDataSetChanged();
    }

    /**
     * 删除一条数据
     */
    public RecordMark deleteData(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        RecordMark delete = getDataSource().remove(position);
        notifyDataSetChanged();
        return delete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.record_mark_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.item = view.findViewById(R.id.record_mark_item);
        viewHolder.itemGoodsImage = view.findViewById(R.id.record_mark_item_goods_image);
        viewHolder.itemTime = view.findViewById(R.id.record_mark_item_time);
        ViewGroup.LayoutParams layoutParams = viewHolder.item.getLayoutParams();
        // Example: a 1080-pixel screen width and maxMark 5 give 216-pixel cells. The height of -1
        // is MATCH_PARENT.
        layoutParams.width = screenWidth / maxMark;
        layoutParams.height = -1;
        viewHolder.item.setLayoutParams(layoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        getActivity().loadImage(holder.itemGoodsImage, getItem(position).getImage());
        holder.itemTime.setText(DateUtils.formatTimeMmss(getItem(position).getShow_time()));
        final OnItemClickListener onItemClickListener = getOnItemClickListener();
        // The listener is read at bind time, so one set later applies only to rows bound after
        // that.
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
     * 对数据进行排序
     */
    public void sortDataSource() {
        Collections.sort(getDataSource(), new Comparator<RecordMark>() {
            @Override
            public int compare(RecordMark o1, RecordMark o2) {
                // Sorts ascending by show time, since the difference is negative when o1 is
                // earlier.
                return o1.getShow_time() - o2.getShow_time();
            }
        });
        notifyDataSetChanged();
    }
}
