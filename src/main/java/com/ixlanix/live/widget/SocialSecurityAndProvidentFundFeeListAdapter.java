/*
 * Shows social security and provident fund fee items in a ListView-style adapter, one row per item
 * with its type and a computed fee. Each row is inflated once and then recycled, with its two text
 * views kept in an ItemView holder stored in the row's tag. The fee is the item's cardinal number
 * times its rate divided by 100, shown after the money unit string.
 */
package com.ixlanix.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialSecurityAndProvidentFundFeeListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailInfo.SocialSecurityAndProvidentFundFeeItem> dataSource;

    /**
     * A null list is replaced by an empty one, so getCount and getItem never have to check for
     * null.
     */
    public SocialSecurityAndProvidentFundFeeListAdapter(Context context, List<OrderDetailInfo.SocialSecurityAndProvidentFundFeeItem> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        if (this.dataSource == null) {
            this.dataSource = new ArrayList<>();
        }
    }

    /**
     * Returns the same list the adapter reads, so changes to it show up once the adapter is told
     * its data changed.
     */
    public List<OrderDetailInfo.SocialSecurityAndProvidentFundFeeItem> getDataSource() {
        return dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public OrderDetailInfo.SocialSecurityAndProvidentFundFeeItem getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView view;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are found once; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.social_security_and_provident_fund_fee_list_item, parent, false);

            view = new ItemView();
            view.itemType = convertView.findViewById(R.id.social_security_and_provident_fund_fee_item_type);
            view.itemPrice = convertView.findViewById(R.id.social_security_and_provident_fund_fee_item_price);

            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }

        view.itemType.setText(getItem(position).getAssurance_type());
        // The division uses 100.0 to force a floating-point result; for example, a cardinal number
        // of 5000 and a rate of 8 give 5000 * 8 / 100.0 = 400.0, which StrUtils.formatDecimal then
        // formats.
        view.itemPrice.setText(context.getString(R.string.unit_money_text) +
                StrUtils.formatDecimal(getItem(position).getCardinal_number() * getItem(position).getRate() / 100.0));

        return convertView;
    }

    public final class ItemView {
        public TextView itemType;
        public TextView itemPrice;
    }
}
