/*
 * Backs a list of goods photos in which the last entry, when its data is null, is drawn as an add
 * tile that forwards taps to the listener, while every other entry shows its image and a delete
 * button. setDataSource and addData remove that trailing slot, append images up to maxCount, then
 * add a fresh slot only if room remains, so maxCount counts the slot too. Each change tells the
 * listener whether the list is down to one entry, then calls notifyDataSetChanged so getView
 * rebuilds the rows from the shared list.
 */
package com.ixlanix.live.widget;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品图片的适配器
 */
public class GoodsImageAdapter extends BaseAdapter {
    /**
     * 内部控件类
     */
    public final class ItemView {
        public ImageView      itemImage;             // 图像View
        public ImageView      itemDeleteButton;      // 删除图片按钮
        public FrameLayout    itemMarkContainer;     // 标签的外面的容器
        public TextView       itemMarkText;          // 图片标志
    }

    /**
     * 图片监听器的接口类
     */
    public interface OnGoodsImageActionListener {
        public abstract void onGoodsImageAddItem();
        public abstract void onGoodsImageChanged(boolean isImageEmpty);
    }

    /**
     * Pixel size used for both the width and the height when each photo is loaded, read once from
     * a dimension resource in the constructor.
     */
    private int imageWidth;                                 // Item中图片的宽度

    private BaseActivity context;                           // 上下文对象
    private List<ImageInfo> dataSource;                     // 该适配器的数据源
    private int titleResId;                                 // 标题的资源ID
    /**
     * Upper bound on getCount(), which includes the trailing add slot; stays Integer.MAX_VALUE
     * until setMaxCount is called.
     */
    private int maxCount;                                   // 最大图片数目
    private OnGoodsImageActionListener listener;            // 图片监听器

    public GoodsImageAdapter(BaseActivity context) {
        this.context = context;
        this.dataSource = new ArrayList<ImageInfo>();
        // Starts the list with a single add slot, so the getItem(getCount() - 1) reads in getView
        // and getGoodsImageSize have an entry to look at.
        dataSource.add(new ImageInfo());
        this.maxCount = Integer.MAX_VALUE;
        this.imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.goods_image_width);
    }

    /**
     * 获得图片列表
     */
    public List<ImageInfo> getDataSource() {
        return dataSource;
    }

    /**
     * 获得标题资源的ID
     */
    public int getTitleResId() {
        return titleResId;
    }

    /**
     * 设置标题的资源ID
     */
    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * 获得最大图片数目
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 设置最大图片数目
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 初始化数据源
     */
    public void initDataSource() {
        dataSource.clear();
        dataSource.add(new ImageInfo());
    }

    /**
     * 将图片列表追加到数据源
     */
    public void setDataSource(List<ImageInfo> dataSource) {
        // Null or empty input leaves the list and the listener untouched. Example with maxCount 3
        // and a list holding only the add slot: given five images, the slot is removed, three
        // images are added before the break, and no new slot follows because the count has reached
        // 3.
        if (dataSource != null && dataSource.size() > 0) {
            if (this.dataSource.get(this.dataSource.size() - 1).getData() == null) {
                this.dataSource.remove(this.dataSource.size() - 1);
            }
            for (ImageInfo item : dataSource) {
                this.dataSource.add(item);
                // The check runs after each add, so the list stops at exactly maxCount entries.
                if (getCount() >= maxCount) {
                    break;
                }
            }
            if (getCount() < maxCount) {
                this.dataSource.add(new ImageInfo());
            }

            if (listener != null) {
                listener.onGoodsImageChanged(getCount() == 1);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 添加图片项
     */
    public void addData(ImageInfo imageInfo) {
        if (imageInfo != null) {
            // When the last item has data there is no add slot to take over; that item stays, and
            // the new image is added only if getCount() is still under maxCount.
            boolean isImageChanged = dataSource.get(dataSource.size() - 1).getData() != null;
            if (!isImageChanged) {
                this.dataSource.remove(this.dataSource.size() - 1);
            }
            // Example with maxCount 3: [a, slot] becomes [a], then [a, b], then [a, b, slot];
            // adding c next gives [a, b, c] with no slot, since the count has reached 3.
            if (getCount() < maxCount) {
                dataSource.add(imageInfo);
            }
            if (getCount() < maxCount) {
                dataSource.add(new ImageInfo());
            }

            if (listener != null) {
                listener.onGoodsImageChanged(getCount() == 1);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(OnGoodsImageActionListener listener) {
        this.listener = listener;
    }

    /**
     * 获得物品图片的数目
     */
    public int getGoodsImageSize() {
        // Leaves the add slot out of the count when it is present; expects the list to hold at
        // least one entry.
        if (getItem(getCount() - 1).getData() == null) {
            return dataSource.size() - 1;
        }

        return dataSource.size();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.goods_image_item, parent, false);

        ItemView itemView = new ItemView();

        itemView.itemImage = convertView.findViewById(R.id.goods_image_item_image);
        itemView.itemDeleteButton = convertView.findViewById(R.id.goods_image_item_delete_button);
        itemView.itemMarkContainer = convertView.findViewById(R.id.goods_image_item_mark_container);
        itemView.itemMarkText = convertView.findViewById(R.id.goods_image_item_mark_text);

        // The title mark goes only on the first row, and only when a title resource is set and
        // there is more than one entry, so a lone add slot gets no mark.
        if (titleResId > 0 && position == 0 && getCount() > 1) {
            itemView.itemMarkContainer.setVisibility(View.VISIBLE);
            itemView.itemMarkText.setText(titleResId);
        } else {
            itemView.itemMarkContainer.setVisibility(View.GONE);
        }

        // Only a trailing entry with null data becomes the add tile; it has no delete action, and
        // its tap handler is attached only if a listener was set before this row was built.
        if (position == getCount() - 1 && getItem(getCount() - 1).getData() == null) {
            itemView.itemDeleteButton.setVisibility(View.GONE);
            itemView.itemDeleteButton.setOnClickListener(null);

            itemView.itemImage.setImageResource(R.drawable.goods_add_image);
            itemView.itemImage.setBackgroundColor(Color.TRANSPARENT);
            if (listener != null) {
                itemView.itemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onGoodsImageAddItem();
                    }
                });
            }
        } else {
            itemView.itemDeleteButton.setVisibility(View.VISIBLE);
            itemView.itemDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the list is full and has no add slot, one is appended before the
                    // removal: deleting b from [a, b, c] at maxCount 3 gives [a, b, c, slot], then
                    // [a, c, slot]. Appending at the end first keeps position pointing at the same
                    // item.
                    if (getItem(getCount() - 1).getData() != null) {
                        dataSource.add(new ImageInfo());
                    }
                    dataSource.remove(position);
                    // A count of one means only the add slot remains, so the listener is told the
                    // list is now empty.
                    if (getCount() == 1 && listener != null) {
                        listener.onGoodsImageChanged(true);
                    }
                    notifyDataSetChanged();
                }
            });

            // Loads the photo into a square target of imageWidth on each side.
            context.loadImage(itemView.itemImage, getItem(position).getData(), imageWidth, imageWidth);
            itemView.itemImage.setBackgroundResource(R.drawable.goods_image_add_background);
            itemView.itemImage.setOnClickListener(null);
        }

        return convertView;
    }

}
