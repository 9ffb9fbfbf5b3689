/*
 * Backs a ListView of editable provident fund rows, each showing the base amount (cardinal number)
 * and rate of one DataItem in a shared list. getView builds a row whose text watchers write typed
 * values straight back into that DataItem; on focus loss it reformats the field and recomputes the
 * fee. appendData adds rows and delete removes them; both refresh the list and report the new
 * count to an optional OnItemCountChangedListener. checkSocialSecuritySettings rejects rows with a
 * zero or negative base or rate, and rows that share a base.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.SocialSecurityAndProvidentFundCitySettingsInfo;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.filter.InputFilterDoubleMinMax;
import com.ixlanix.live.widget.listener.OnTextChangedListener;

import java.util.List;

public class ProvidentFundAdapter extends BaseAdapter {

    private BaseActivity activity;
    /**
     * The list is held by reference, not copied, so row edits, additions and removals all change
     * the caller's list.
     */
    private List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> dataSource;
    private OnItemCountChangedListener onItemCountChangedListener;

    public ProvidentFundAdapter(BaseActivity activity, List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> dataSource) {
        this.dataSource = dataSource;
    }

    public OnItemCountChangedListener getOnItemCountChangedListener() {
        return onItemCountChangedListener;
    }

    public void setOnItemCountChangedListener(OnItemCountChangedListener onItemCountChangedListener) {
        this.onItemCountChangedListener = onItemCountChangedListener;
    }

    @Override
    public SocialSecurityAndProvidentFundCitySettingsInfo.DataItem getItem(int i) {
        return dataSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so after a delete an id no longer names the same item.
        return i;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and attaches new listeners without reusing the view
        // argument, so every listener is tied to the position its row was built for. After a
        // change, notifyDataSetChanged makes the ListView request rows again, and fresh listeners
        // replace the old ones.
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.provident_fund_item, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.itemRemoveButton = itemView.findViewById(R.id.provident_fund_item_remove_button);
        viewHolder.itemPriceText = itemView.findViewById(R.id.provident_fund_item_price_text);
        viewHolder.itemPriceRateText = itemView.findViewById(R.id.provident_fund_item_price_rate_text);
        viewHolder.itemFeeText = itemView.findViewById(R.id.provident_fund_item_fee_text);

        viewHolder.itemPriceText.setText(StrUtils.formatDecimal(getItem(position).getCardinal_number()));
        viewHolder.itemPriceRateText.setText(StrUtils.formatDecimal(getItem(position).getRate()));
        viewHolder.itemFeeText.setText(getItemFeeText(getItem(position).getCardinal_number(),
                getItem(position).getRate()));
        viewHolder.itemPriceText.setFilters(new InputFilter[] {new InputFilterDoubleMinMax()});
        viewHolder.itemPriceRateText.setFilters(new InputFilter[] {new InputFilterDoubleMinMax(100)});

        TextWatcher itemPriceTextWatcher = new OnTextChangedListener() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Each keystroke stores the trimmed text in the item, with empty text stored as
                // 0.00, so the item holds the latest value even if focus never leaves. The fee is
                // not updated here.
                String price = viewHolder.itemPriceText.getText().toString().trim();
                if (price == null || "".equals(price.trim())) {
                    getItem(position).setCardinal_number(0.00);
                } else {
                    getItem(position).setCardinal_number(Double.parseDouble(price));
                }
            }
        };
        viewHolder.itemPriceText.addTextChangedListener(itemPriceTextWatcher);
        viewHolder.itemPriceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view == null || !view.isEnabled() || !view.isShown()) return;
                if (!hasFocus) {
                    // On focus loss the text is normalised by StrUtils.formatDecimal, saved,
                    // written back and the fee recomputed. Writing it back fires the watcher
                    // above, which parses the same normalised string into the item again.
                    String price = StrUtils.formatDecimal(viewHolder.itemPriceText.getText().toString().trim());
                    if (price == null || "".equals(price.trim())) {
                        getItem(position).setCardinal_number(0.00);
                    } else {
                        getItem(position).setCardinal_number(Double.parseDouble(price));
                    }
                    viewHolder.itemPriceText.setText(price);

                    viewHolder.itemFeeText.setText(getItemFeeText(getItem(position).getCardinal_number(),
                            getItem(position).getRate()));
                }
            }
        });

        TextWatcher itemPriceRateTextWatcher = new OnTextChangedListener() {

            @Override
            public void afterTextChanged(Editable editable) {
                String rate = viewHolder.itemPriceRateText.getText().toString().trim();
                if (rate == null || "".equals(rate.trim())) {
                    getItem(position).setRate(0.00);
                } else {
                    getItem(position).setRate(Double.parseDouble(rate));
                }
            }
        };
        viewHolder.itemPriceRateText.addTextChangedListener(itemPriceRateTextWatcher);
        viewHolder.itemPriceRateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view == null || !view.isEnabled() || !view.isShown()) return;
                if (!hasFocus) {
                    String rate = StrUtils.formatDecimal(viewHolder.itemPriceRateText.getText().toString().trim());
                    if (rate == null || "".equals(rate.trim())) {
                        getItem(position).setRate(0.00);
                    } else {
                        getItem(position).setRate(Double.parseDouble(rate));
                    }
                    viewHolder.itemPriceRateText.setText(rate);

                    viewHolder.itemFeeText.setText(getItemFeeText(getItem(position).getCardinal_number(),
                            getItem(position).getRate()));
                }
            }
        });

        // Watchers and focus listeners are detached before delete because they read
        // getItem(position). Once the item is gone, that position names the next item or lies past
        // the end, so a late event from this row would write into the wrong item or fail.
        final Runnable removeRunnable = new Runnable() {

            @Override
            public void run() {
                viewHolder.itemPriceText.removeTextChangedListener(itemPriceTextWatcher);
                viewHolder.itemPriceText.setOnFocusChangeListener(null);
                viewHolder.itemPriceRateText.removeTextChangedListener(itemPriceRateTextWatcher);
                viewHolder.itemPriceRateText.setOnFocusChangeListener(null);
                delete(position);
            }
        };
        viewHolder.itemRemoveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view == null || !view.isEnabled() || !view.isShown()) return;
                // If either field is non-empty after formatDecimal, the user must confirm in a
                // dialog before removal; a row with both fields empty is removed at once. The
                // negative button only closes the dialog.
                String price = StrUtils.formatDecimal(viewHolder.itemPriceText.getText().toString().trim());
                String rate = StrUtils.formatDecimal(viewHolder.itemPriceRateText.getText().toString().trim());
                if (!"".equals(price) || !"".equals(rate)) {
                    new CustomDialog.Builder(activity)
                            .setMessage(activity.formatString(R.string.delete_hint,
                                    activity.getString(R.string.provident_fund_price_text)))
                            .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {

                                @Override
                                public void onClick() {
                                }
                            })
                            .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {

                                @Override
                                public void onClick() {
                                    removeRunnable.run();
                                }
                            }).create().show();
                } else {
                    removeRunnable.run();
                }
            }
        });
        return itemView;
    }

    /**
     * A new row starts with base and rate at 0.00, so it shows no fee and fails
     * checkSocialSecuritySettingsEmpty until both are filled in.
     */
    public void appendData() {
        SocialSecurityAndProvidentFundCitySettingsInfo.DataItem dataItem = new SocialSecurityAndProvidentFundCitySettingsInfo.DataItem();
        dataItem.setCardinal_number(0.00);
        dataItem.setRate(0.00);
        appendData(dataItem);
    }

    public void appendData(SocialSecurityAndProvidentFundCitySettingsInfo.DataItem dataItem) {
        // A null argument falls back to the no-argument overload, which always passes a new
        // non-null item, so the recursion stops after one step.
        if (dataItem != null) {
            dataSource.add(dataItem);
            notifyDataSetChanged();
            if (onItemCountChangedListener != null) {
                onItemCountChangedListener.onItemCountChanged(getCount());
            }
        } else {
            appendData();
        }
    }

    public SocialSecurityAndProvidentFundCitySettingsInfo.DataItem delete(int position) {
        // A negative or out-of-range position, or a null list, returns null without changing or
        // notifying anything. Otherwise the removed item is returned after the refresh and the
        // count callback.
        if (position < 0) return null;
        if (dataSource == null || position >= dataSource.size()) return null;
        SocialSecurityAndProvidentFundCitySettingsInfo.DataItem dataItem = dataSource.remove(position);
        notifyDataSetChanged();
        if (onItemCountChangedListener != null) {
            onItemCountChangedListener.onItemCountChanged(getCount());
        }
        return dataItem;
    }

    /**
     * The duplicate check runs only if the empty check passes, so at most one toast appears and it
     * names the first problem found.
     */
    public boolean checkSocialSecuritySettings() {
        /** 检测是否有项数据是否为空 */
        if (checkSocialSecuritySettingsEmpty()) {
            /** 检测各项数据是否有重复 */
            if (checkSocialSecurityItemPriceRepeat()) {
                return true;
            }
        }
        return false;
    }

    public boolean checkSocialSecuritySettingsEmpty() {
        // Stops at the first item whose base or rate is zero or negative, shows a toast and
        // returns false. An empty list returns true.
        for (SocialSecurityAndProvidentFundCitySettingsInfo.DataItem dataItem : getDataSource()) {
            if (dataItem.getCardinal_number() <= 0 || dataItem.getRate() <= 0) {
                getActivity().showToast(getActivity().formatString(R.string.service_data_empty_hint, getActivity().getString(R.string.provident_fund_settings_text)));
                return false;
            }
        }
        return true;
    }

    public boolean checkSocialSecurityItemPriceRepeat() {
        // Compares each pair i < j once by the String.valueOf text of the base, so 3000 and
        // 3000.00 both give "3000.0" and count as a repeat. Rates are not compared. With zero or
        // one item the loop does not run and true is returned.
        for (int i = 0, len = getCount(); i < len - 1; i ++) {
            for (int j = i + 1; j < len; j ++) {
                if (String.valueOf(getItem(i).getCardinal_number()).trim().equals(String.valueOf(getItem(j).getCardinal_number()).trim())) {
                    getActivity().showToast(R.string.provident_fund_item_price_repeat_hint);
                    return false;
                }
            }
        }
        return true;
    }

    private String getItemFeeText(double price, double rate) {
        if (price > 0 && rate > 0) {
            // The fee is price × rate / 200, rounded to an int and then doubled, so it is always
            // even. For example, base 5000 and rate 12 give 300, which doubles to 600; base 1234
            // and rate 7 give 43.19, which rounds to 43 and doubles to 86. The unit text is put in
            // front.
            return getActivity().getString(R.string.unit_money_text) + (int) Math.round(price * (rate / 200)) * 2;
        } else {
            // Null clears the fee text, since TextView shows null as empty.
            return null;
        }
    }

    /**
     * Called after each successful append or delete, with the count after the change.
     */
    public interface OnItemCountChangedListener {

        public void onItemCountChanged(int count);

    }

    /**
     * Holds one row's four views; getView fills the fields after construction, and only the row's
     * listeners keep the holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView itemRemoveButton;
        public EditText itemPriceText;
        public EditText itemPriceRateText;
        public TextView itemFeeText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
