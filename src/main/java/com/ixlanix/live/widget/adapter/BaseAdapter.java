/*
 * Generic base for RecyclerView adapters whose items carry a checked flag. It holds the activity,
 * the item list and optional click, long-click and selection listeners. It also handles appending,
 * clearing and edit mode, where items can be checked one by one or all at once, then read back or
 * deleted as a group. The methods that change checked flags or remove items call
 * notifyDataSetChanged themselves; appendData, appendDataSource and clearDataSource do not, so
 * callers must notify after using them. The reload flag is only stored here for callers to read.
 */
package com.ixlanix.live.widget.adapter;

import android.support.v7.widget.RecyclerView;

import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.BaseItem;
import com.ixlanix.live.widget.listener.OnItemClickListener;
import com.ixlanix.live.widget.listener.OnItemLongClickListener;
import com.ixlanix.live.widget.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAdapter<VHN extends RecyclerView.ViewHolder, D extends BaseItem> extends RecyclerViewAdapter<VHN> {

    public static final String TAG = "BaseAdapter";

    private BaseActivity activity;
    private List<D> dataSource;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isEditMode;
    private boolean isReload;

    /**
     * The list is kept as given and may be null; each method that reads it checks for null first.
     */
    public BaseAdapter(BaseActivity activity, List<D> dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.isEditMode = false;
        this.isReload = false;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public List<D> getDataSource() {
        return dataSource;
    }

    /**
     * Creates the list on first use if none was given.
     */
    public void appendData(D newData) {
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        }
        dataSource.add(newData);
    }

    /**
     * If the adapter has no list yet, the passed list itself is adopted, so later appends change
     * the caller's list; otherwise its items are copied into the existing list.
     */
    public void appendDataSource(List<D> dataSource) {
        if (this.dataSource != null) {
            this.dataSource.addAll(dataSource);
        } else {
            this.dataSource = dataSource;
        }
    }

    /**
     * Empties the list in place, so the adapter keeps the same list instance.
     */
    public void clearDataSource() {
        if (dataSource != null) {
            dataSource.clear();
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * A position of -1 opens edit mode with no item checked.
     */
    public void openEditMode() {
        openEditMode(-1);
    }

    public boolean isReload() {
        return isReload;
    }

    public void setReload(boolean isReload) {
        this.isReload = isReload;
    }

    public void openEditMode(int position) {
        isEditMode = true;
        // For an out-of-range position or a null list, edit mode still opens, but nothing is
        // checked and the selection listener is not called.
        if (position >= 0 && dataSource != null && position < dataSource.size()) {
            dataSource.get(position).setItemChecked(true);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelectedListener(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every checked flag, so opening edit mode again starts with nothing selected.
     */
    public void closeEditMode() {
        isEditMode = false;
        if (dataSource != null) {
            for (D data : dataSource) {
                data.setItemChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public void selectAllItem() {
        if (dataSource != null) {
            for (D data : dataSource) {
                data.setItemChecked(true);
            }
        }
        // The listener is told true even when the list is empty or null.
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelectedListener(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first checked item; a null or empty list gives false.
     */
    public boolean isItemSelected() {
        if (dataSource == null) {
            return false;
        }
        for (D data : dataSource) {
            if (data.isItemChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list each call, in list order; it is empty when the data list is null.
     */
    public List<D> getSelectedItem() {
        List<D> selectedItems = new ArrayList<>();
        if (dataSource == null) {
            return selectedItems;
        }
        for (D data : dataSource) {
            if (data.isItemChecked()) {
                selectedItems.add(data);
            }
        }
        return selectedItems;
    }

    public List<D> deleteSelectedItem() {
        List<D> deleteItems = new ArrayList<>();
        if (dataSource == null) {
            return deleteItems;
        }
        // Removing through the iterator allows deletion while walking the list; calling
        // list.remove inside a for-each loop would throw ConcurrentModificationException.
        Iterator<D> iterator = dataSource.iterator();
        while (iterator.hasNext()) {
            D data = iterator.next();
            if (data.isItemChecked()) {
                deleteItems.add(data);
                iterator.remove();
            }
        }

        // Notifies once after all removals rather than once per item.
        notifyDataSetChanged();
        return deleteItems;
    }

    /**
     * Returns null instead of throwing for a negative or too-large position or a null list.
     */
    public D getItem(int position) {
        if (position >= 0 && dataSource != null && position < dataSource.size()) {
            return dataSource.get(position);
        }
        return null;
    }

    /**
     * For example, with three items, delete(1) removes the second and shifts the third down to
     * position 1, while delete(3) returns null and changes nothing.
     */
    public D delete(int position) {
        if (position >= 0 && dataSource != null && position < dataSource.size()) {
            D delData = dataSource.remove(position);
            notifyDataSetChanged();
            return delData;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return dataSource != null ? dataSource.size() : 0;
    }
}
