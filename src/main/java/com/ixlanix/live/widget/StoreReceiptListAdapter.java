/*
 * Shows store receipt entries in a RecyclerView, building on the project's generic BaseAdapter for
 * its activity, item list and click listener. Each row displays the receipt type, the pay time and
 * the amount, prefixed with "+ " and followed by the unit string. A tap on the row reports its
 * position to the click listener, if one is set. View lookups happen once in onCreateViewHolder
 * and are kept on the holder.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.StoreReceiptListInfo;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.List;

public class StoreReceiptListAdapter extends BaseAdapter<StoreReceiptListAdapter.ViewHolder, StoreReceiptListInfo.DataItem> {

    public StoreReceiptListAdapter(BaseActivity activity, List<StoreReceiptListInfo.DataItem> dataSource) {
        super(activity, dataSource);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the RecyclerView apply the parent's
        // layout params and add the row itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.store_receipt_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        // Views are looked up once here and kept on the holder, so binding only sets values.
        viewHolder.item = view.findViewById(R.id.store_receipt_list_item);
        viewHolder.itemType = view.findViewById(R.id.store_receipt_list_item_type);
        viewHolder.itemTime = view.findViewById(R.id.store_receipt_list_item_time);
        viewHolder.itemMoney = view.findViewById(R.id.store_receipt_list_item_money);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.itemType.setText(getItem(position).getType());
        viewHolder.itemTime.setText(getItem(position).getPay_time());
        // For example, a money value of 12.5 is shown as "+ 12.5" followed by the unit string.
        viewHolder.itemMoney.setText("+ " + getItem(position).getMoney() + getActivity().getString(R.string.unit_money_chi_text));

        // The listener is read at bind time, so a listener set later reaches a row only after that
        // row is bound again.
        final OnItemClickListener onItemClickListener = getOnItemClickListener();
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reports the position captured when the row was bound.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout item;
        public TextView itemType;
        public TextView itemTime;
        public TextView itemMoney;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
