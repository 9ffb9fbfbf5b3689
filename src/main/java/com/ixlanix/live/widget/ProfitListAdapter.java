/*
 * Turns each profit record into a list row. onCreateViewHolder inflates the row layout and caches
 * its three text views in a ViewHolder. onBindViewHolder fills them from the item at that position
 * in the list given to the constructor. The record's type code picks a string resource for the
 * message, its create time is shown as given, and its balance change is formatted, signed and
 * coloured.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.ProfitListInfo;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.widget.adapter.BaseAdapter;

import java.util.List;

public class ProfitListAdapter extends BaseAdapter<ProfitListAdapter.ViewHolder, ProfitListInfo.DataItem> {

    public ProfitListAdapter(BaseActivity activity, List<ProfitListInfo.DataItem> dataSource) {
        super(activity, dataSource);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes its layout params from the RecyclerView and the
        // RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.profit_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.itemMessage = itemView.findViewById(R.id.profit_item_message);
        viewHolder.itemTime = itemView.findViewById(R.id.profit_item_time);
        viewHolder.itemBalanceChange = itemView.findViewById(R.id.profit_item_balance_change);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Only types 1 to 7 and 9 to 12 set a label. Any other type, 8 included, leaves the
        // message text empty.
        switch (getItem(position).getType()) {
            case 1:
                viewHolder.itemMessage.setText(R.string.profit_type1_text);
                break;
            case 2:
                viewHolder.itemMessage.setText(R.string.profit_type2_text);
                break;
            case 3:
                viewHolder.itemMessage.setText(R.string.profit_type3_text);
                break;
            case 4:
                viewHolder.itemMessage.setText(R.string.profit_type4_text);
                break;
            case 5:
                viewHolder.itemMessage.setText(R.string.profit_type5_text);
                break;
            case 6:
                viewHolder.itemMessage.setText(R.string.profit_type6_text);
                break;
            case 7:
                viewHolder.itemMessage.setText(R.string.profit_type7_text);
                break;
            case 9:
                viewHolder.itemMessage.setText(R.string.profit_type9_text);
                break;
            case 10:
                viewHolder.itemMessage.setText(R.string.profit_type10_text);
                break;
            case 11:
                viewHolder.itemMessage.setText(R.string.profit_type11_text);
                break;
            case 12:
                viewHolder.itemMessage.setText(R.string.profit_type12_text);
                break;
            default:
                // Clearing the text matters because RecyclerView reuses holders: without it, a
                // reused row would keep the label of the record it showed before.
                viewHolder.itemMessage.setText("");
                break;
        }
        viewHolder.itemTime.setText(getItem(position).getCreate_time());
        // The display string is built first and its colour is chosen from its first character. A
        // result starting with "+" is shown green; anything else, such as a string starting with
        // "-", uses the normal text colour.
        String balanceChange = StrUtils.addSymbol(StrUtils.formatDecimal(getItem(position).getBalance_change()));
        if (balanceChange.startsWith("+")) {
            viewHolder.itemBalanceChange.setText(balanceChange);
            viewHolder.itemBalanceChange.setTextColor(getActivity().getResources().getColor(R.color.green));
        } else {
            viewHolder.itemBalanceChange.setText(balanceChange);
            viewHolder.itemBalanceChange.setTextColor(getActivity().getResources().getColor(R.color.text));
        }
    }

    /**
     * The constructor only stores the row view; the three fields stay null until
     * onCreateViewHolder looks them up.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView itemMessage;
        public TextView itemTime;
        public TextView itemBalanceChange;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
