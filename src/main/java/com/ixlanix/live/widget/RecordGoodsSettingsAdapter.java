/*
 * Shows goods as equal-width tiles and records, for each playback time key, which single tile is
 * chosen at that time. The key comes from DateUtils.formatTimeMmss, so times that format alike
 * share one entry. Per key, dataSourceMap keeps a snapshot of every tile's checked flag and
 * settingsMap keeps a RecordMarkSettings holding the time and position. Both maps are filled and
 * emptied together in notifyDataSetChangedByPosition, and maxCount caps how many keys they hold.
 * notifyDataSetChangedByTime sets the current time and key that tile taps act on, and after each
 * change getSettings rebuilds a time-sorted list for OnGoodsChangedListener.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.BaseItem;
import com.ixlanix.live.bean.RecordMark;
import com.ixlanix.live.bean.RecordMarkSettings;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordGoodsSettingsAdapter extends BaseAdapter<RecordGoodsSettingsAdapter.ViewHolder, RecordMark> {

    /**
     * Sorts ascending by time; for example 5000 comes before 12000 because 5000 - 12000 is
     * negative.
     */
    private static Comparator<RecordMarkSettings> SETTINGS_COMPARATOR = new Comparator<RecordMarkSettings>() {
        @Override
        public int compare(RecordMarkSettings settings, RecordMarkSettings compareSettings) {

            return settings.getTime() - compareSettings.getTime();
        }
    };
    private Map<String, List<BaseItem>> dataSourceMap = new HashMap<>();
    private Map<String, RecordMarkSettings> settingsMap = new HashMap<>();
    /**
     * A reused list that getSettings clears and refills; notifyDataSetChangedByTime reports
     * indexes into its most recent contents.
     */
    private List<RecordMarkSettings> settingsDataSource = new ArrayList<>();
    private OnGoodsChangedListener onGoodsChangedListener;
    private String currentTimeKey;
    /**
     * Shown as a toast when a new time would pass maxCount; null shows nothing.
     */
    private String exceedMaxCountHint;
    private int screenWidth;
    /**
     * Caps the number of time keys that can hold a choice, and also divides the screen width in
     * onCreateViewHolder, so it must be positive before the first tile is created.
     */
    private int maxCount;
    private int currentTime;

    public RecordGoodsSettingsAdapter(BaseActivity activity, List<RecordMark> markList) {
        super(activity, markList);
        this.screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getExceedMaxCountHint() {
        return exceedMaxCountHint;
    }

    public void setExceedMaxCountHint(String exceedMaxCountHint) {
        this.exceedMaxCountHint = exceedMaxCountHint;
    }

    public OnGoodsChangedListener getOnGoodsChangedListener() {
        return onGoodsChangedListener;
    }

    public void setOnGoodsChangedListener(OnGoodsChangedListener onGoodsChangedListener) {
        this.onGoodsChangedListener = onGoodsChangedListener;
    }

    /**
     * Counts time keys that hold a choice, not goods items.
     */
    public int getSelectedItemSize() {

        return dataSourceMap.size();
    }

    /**
     * Moves to a new time. It restores the tiles' checks from that key's snapshot, matching index
     * by index, which relies on the snapshot having as many entries as the adapter has items. If
     * the key has no snapshot, every tile is cleared. It returns the key's index in the last list
     * built by getSettings, or -1 when nothing is chosen at this time.
     */
    public int notifyDataSetChangedByTime(int time) {

        currentTime = time;
        currentTimeKey = DateUtils.formatTimeMmss(currentTime);

        if (dataSourceMap.containsKey(currentTimeKey)) {

            for (int i = 0; i < getItemCount(); i++) {

                getItem(i).setItemChecked(dataSourceMap.get(currentTimeKey).get(i).isItemChecked());
            }
        } else {

            for (int i = 0; i < getItemCount(); i++) {

                getItem(i).setItemChecked(false);
            }
        }

        notifyDataSetChanged();

        if (dataSourceMap.containsKey(currentTimeKey)) {

            for (int i = 0; i < settingsDataSource.size(); i++) {

                if (currentTimeKey.equals(settingsDataSource.get(i).getTimeKey())) {

                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Handles a tap at the current key in one of three ways. If the key exists and the tapped tile
     * is already checked, both map entries are removed and every tile is cleared. If the key
     * exists and another tile is tapped, the choice moves there and the settings position is
     * updated while its time stays. If the key is absent and below the cap, a new snapshot and
     * settings entry are made. Example: with maxCount 3 and three keys stored, a tap at a fourth
     * time only shows the hint and reports nothing.
     */
    public void notifyDataSetChangedByPosition(int position) {

        if (dataSourceMap.containsKey(currentTimeKey)) {

            if (dataSourceMap.get(currentTimeKey).get(position).isItemChecked()) {

                dataSourceMap.remove(currentTimeKey);
                settingsMap.remove(currentTimeKey);

                for (int i = 0; i < getItemCount(); i++) {

                    getItem(i).setItemChecked(false);
                }
            } else {

                for (int i = 0; i < getItemCount(); i++) {

                    if (i == position) {

                        dataSourceMap.get(currentTimeKey).get(i).setItemChecked(true);
                        settingsMap.get(currentTimeKey).setPosition(i);
                        getItem(i).setItemChecked(true);
                    } else {

                        dataSourceMap.get(currentTimeKey).get(i).setItemChecked(false);
                        getItem(i).setItemChecked(false);
                    }
                }
            }

            if (onGoodsChangedListener != null) {

                onGoodsChangedListener.onGoodsChanged(getSettings());
            }

            notifyDataSetChanged();
        } else {

            if (dataSourceMap.size() < maxCount) {

                List<BaseItem> itemList = new ArrayList<>();
                // Its time is the raw currentTime rather than the key, which keeps ordering in
                // SETTINGS_COMPARATOR at full precision.
                RecordMarkSettings settings = new RecordMarkSettings();

                for (int i = 0; i < getItemCount(); i++) {

                    if (i == position) {

                        itemList.add(new BaseItem(true));
                        settings.setItemChecked(true);
                        settings.setPosition(position);
                        settings.setTime(currentTime);
                        getItem(i).setItemChecked(true);
                    } else {

                        itemList.add(new BaseItem(false));
                        getItem(i).setItemChecked(false);
                    }
                }

                dataSourceMap.put(currentTimeKey, itemList);
                settingsMap.put(currentTimeKey, settings);

                if (onGoodsChangedListener != null) {

                    onGoodsChangedListener.onGoodsChanged(getSettings());
                }

                notifyDataSetChanged();
            } else {

                if (exceedMaxCountHint != null) {

                    getActivity().showToast(exceedMaxCountHint);
                }
            }
        }
    }

    /**
     * Rebuilds the shared list from settingsMap, sorts it by time and flags only the entry whose
     * time key equals the current key. Because the same list object is returned each time, a
     * caller holding it sees it replaced by the next call.
     */
    public List<RecordMarkSettings> getSettings() {

        settingsDataSource.clear();
        settingsDataSource.addAll(settingsMap.values());

        Collections.sort(settingsDataSource, SETTINGS_COMPARATOR);

        for (RecordMarkSettings settings : settingsDataSource) {

            settings.setItemChecked(currentTimeKey != null && currentTimeKey.equals(settings.getTimeKey()));
        }

        return settingsDataSource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.record_goods_settings_item, parent, false);

        ViewHolder holder = new ViewHolder(view);

        holder.item = view.findViewById(R.id.record_goods_settings_item);
        holder.itemGoodsImage = view.findViewById(R.id.record_goods_settings_item_goods_image);
        holder.itemUncheckedButton = view.findViewById(R.id.record_goods_settings_item_unchecked_button);
        holder.itemCheckedButton = view.findViewById(R.id.record_goods_settings_item_checked_button);

        ViewGroup.LayoutParams layoutParams = holder.item.getLayoutParams();

        // Integer division makes every tile a fixed slice of the screen; for example 1080 px with
        // maxCount 4 gives 270 px.
        layoutParams.width = screenWidth / maxCount;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        holder.item.setLayoutParams(layoutParams);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The image is requested only while the item reports isItemFirstLoaded().
        if (getItem(position).isItemFirstLoaded()) {

            getActivity().loadImage(holder.itemGoodsImage, getItem(position).getImage());
        }

        if (getItem(position).isItemChecked()) {

            holder.itemUncheckedButton.setVisibility(View.GONE);
            holder.itemCheckedButton.setVisibility(View.VISIBLE);
        } else {

            holder.itemUncheckedButton.setVisibility(View.VISIBLE);
            holder.itemCheckedButton.setVisibility(View.GONE);
        }

        final OnItemClickListener onItemClickListener = getOnItemClickListener();

        // The tap handler is attached only when an item click listener exists at bind time, so
        // without one a tap changes no selection.
        if (onItemClickListener != null) {

            holder.item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Selection state is updated before the outside listener runs, so the listener
                    // already sees the new settings.
                    notifyDataSetChangedByPosition(position);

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

        public FrameLayout item;
        public ImageView itemGoodsImage;
        public FrameLayout itemUncheckedButton;
        public FrameLayout itemCheckedButton;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 商品改变监听器
     */
    public interface OnGoodsChangedListener {

        /**
         * Receives the list that getSettings returns, sorted by time, with the current time's
         * entry flagged.
         */
        void onGoodsChanged(List<RecordMarkSettings> settingsList);

    }
}
