/*
 * Backs a list of editable social security items, each holding a name, a base amount (cardinal
 * number) and a percentage rate, and shows the fee each row produces. Text watchers copy every
 * edit into the matching DataItem. Losing focus normalises the text, redraws the row fee and
 * reports a new total through OnTotalFeeChangedListener. Rows are added with appendData and
 * removed with the row button, which asks for confirmation unless the row is blank.
 * checkSocialSecuritySettings validates the whole list and toasts the first problem it finds.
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

public class SocialSecurityAdapter extends BaseAdapter {

    private BaseActivity activity;
    /**
     * The list is held by reference, so edits made through the rows, appendData and delete change
     * the caller's list directly.
     */
    private List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> dataSource;

    /**
     * Optional; when it is null, onDataChanged skips computing the total.
     */
    private OnTotalFeeChangedListener onTotalFeeChangedListener;
    
    /**
     * Holds the five views of one row; getView fills these fields after construction, and the
     * constructor sets none of them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
    	public ImageView itemRemoveButton;
    	
    	public EditText itemNameText;
    	public EditText itemPriceText;
    	public EditText itemPriceRateText;
    	public TextView itemFeeText;

        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Receives the sum of all row fees whenever a price or rate is committed on focus loss or a
     * row is removed.
     */
    public interface OnTotalFeeChangedListener {
        public void onTotalFeeChanged(double totalFee);
    }

    public SocialSecurityAdapter(BaseActivity activity, List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> getDataSource() {
        return dataSource;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the view shows the new rows only
     * after a separate refresh.
     */
    public void setDataSource(List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> dataSource) {
        this.dataSource = dataSource;
    }

	public OnTotalFeeChangedListener getOnTotalFeeChangedListener() {
		return onTotalFeeChangedListener;
	}

	public void setOnTotalFeeChangedListener(OnTotalFeeChangedListener onTotalFeeChangedListener) {
		this.onTotalFeeChangedListener = onTotalFeeChangedListener;
	}

    @Override
    public SocialSecurityAndProvidentFundCitySettingsInfo.DataItem getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes for later rows whenever an earlier row is deleted.
        return position;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and a new holder, and each listener below captures
        // position, so it always reads and writes the item at that index in dataSource.
        final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.social_security_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);
        
        viewHolder.itemRemoveButton = itemView.findViewById(R.id.social_security_item_remove_button);
        viewHolder.itemNameText = itemView.findViewById(R.id.social_security_item_name_text);
        viewHolder.itemPriceText = itemView.findViewById(R.id.social_security_item_price_text);
        viewHolder.itemPriceRateText = itemView.findViewById(R.id.social_security_item_price_rate_text);
        viewHolder.itemFeeText = itemView.findViewById(R.id.social_security_item_fee_text);

        viewHolder.itemNameText.setText(getItem(position).getAssurance_type());
        viewHolder.itemPriceText.setText(StrUtils.formatDecimal(getItem(position).getCardinal_number()));
        viewHolder.itemPriceRateText.setText(StrUtils.formatDecimal(getItem(position).getRate()));
        // getItemFeeText returns null when price or rate is not positive, which leaves the fee
        // view empty.
        viewHolder.itemFeeText.setText(getItemFeeText(getItem(position).getCardinal_number(), getItem(position).getRate()));

    	viewHolder.itemPriceText.setFilters(new InputFilter[]{new InputFilterDoubleMinMax()});
    	viewHolder.itemPriceRateText.setFilters(new InputFilter[]{new InputFilterDoubleMinMax(100)});
    	
        // Keeps the stored name trimmed and in step with every edit; no total is reported because
        // names do not affect fees.
        final TextWatcher itemNameTextWatcher = new OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                getItem(position).setAssurance_type(viewHolder.itemNameText.getText().toString().trim());
            }
        };
    	viewHolder.itemNameText.addTextChangedListener(itemNameTextWatcher);
    	viewHolder.itemNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus changes on disabled or hidden views are ignored; on focus loss the trimmed
				// name is also written back to the field, which fires the watcher again with the
				// same value.
				if (v != null && v.isEnabled() && v.isShown()) {
					if (!hasFocus) {
			            String value = viewHolder.itemNameText.getText().toString().trim();
			            getItem(position).setAssurance_type(value);
			            viewHolder.itemNameText.setText(value);
					}
				}
			}
		});

        // Updates the model on each edit but leaves the fee text and total alone; those refresh
        // only on focus loss. Blank input becomes 0, which getItemFeeText and the empty check
        // treat as not set.
        final TextWatcher itemPriceTextWatcher = new OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String value = viewHolder.itemPriceText.getText().toString().trim();
                if (value == null || "".equals(value.trim())) {
                    getItem(position).setCardinal_number(0);
                } else {
                    getItem(position).setCardinal_number(Double.parseDouble(value));
                }
            }
        };
        viewHolder.itemPriceText.addTextChangedListener(itemPriceTextWatcher);
        viewHolder.itemPriceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v != null && v.isEnabled() && v.isShown()) {
					if (!hasFocus) {
						// The text is normalised through StrUtils.formatDecimal before it is
						// stored, so the field, the model and the fee agree; then the row fee and
						// the overall total are recomputed.
						String value = StrUtils.formatDecimal(viewHolder.itemPriceText.getText().toString().trim());
			            if (value == null || "".equals(value.trim())) {
			                getItem(position).setCardinal_number(0);
			            } else {
			                getItem(position).setCardinal_number(Double.parseDouble(value));
			            }
			            viewHolder.itemPriceText.setText(value);
			            viewHolder.itemFeeText.setText(getItemFeeText(getItem(position).getCardinal_number(), getItem(position).getRate()));
			            onDataChanged();
					}
				}
			}
		});
        
        // Same flow as the price watcher, applied to the rate.
        final TextWatcher itemPriceRateTextWatcher = new OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String value = viewHolder.itemPriceRateText.getText().toString().trim();
                if (value == null || "".equals(value.trim())) {
                    getItem(position).setRate(0);
                } else {
                    getItem(position).setRate(Double.parseDouble(value));
                }
            }
        };
        viewHolder.itemPriceRateText.addTextChangedListener(itemPriceRateTextWatcher);
        viewHolder.itemPriceRateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v != null && v.isEnabled() && v.isShown()) {
					if (!hasFocus) {
						// Mirrors the price focus handler: normalise, store, rewrite the field,
						// redraw the fee and report the total.
						String value = StrUtils.formatDecimal(viewHolder.itemPriceRateText.getText().toString().trim());
			            if (value == null || "".equals(value.trim())) {
			                getItem(position).setRate(0);
			            } else {
			                getItem(position).setRate(Double.parseDouble(value));
			            }
			            viewHolder.itemPriceRateText.setText(value);
			            viewHolder.itemFeeText.setText(getItemFeeText(getItem(position).getCardinal_number(), getItem(position).getRate()));
			            onDataChanged();
					}
				}
			}
		});
        
        // Detaches this row's watchers and focus listeners before removing the item. Once delete
        // shifts the list, the captured position points at the next item or past the end, so a
        // late text or focus-loss event from the old row could overwrite another item.
        // onDataChanged then reports the reduced total.
        final Runnable removeRunnable = new Runnable() {
			@Override
			public void run() {
				viewHolder.itemNameText.removeTextChangedListener(itemNameTextWatcher);
				viewHolder.itemNameText.setOnFocusChangeListener(null);
				viewHolder.itemPriceText.removeTextChangedListener(itemPriceTextWatcher);
				viewHolder.itemPriceText.setOnFocusChangeListener(null);
				viewHolder.itemPriceRateText.removeTextChangedListener(itemPriceRateTextWatcher);
				viewHolder.itemPriceRateText.setOnFocusChangeListener(null);
				
	            delete(position);
	            onDataChanged();
			}
		};

        viewHolder.itemRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null && view.isEnabled() && view.isShown()) {
	                String itemNameValue = viewHolder.itemNameText.getText().toString().trim();
	                String itemPriceValue = StrUtils.formatDecimal(viewHolder.itemPriceText.getText().toString().trim());
	                String itemPriceRateValue = StrUtils.formatDecimal(viewHolder.itemPriceRateText.getText().toString().trim());
					// A row whose name, price and rate are all empty after trimming and formatting
					// is removed at once. Any other row gets a confirmation dialog whose negative
					// callback does nothing.
					if ("".equals(itemNameValue) && "".equals(itemPriceValue) && "".equals(itemPriceRateValue)) {
						removeRunnable.run();
					} else {
		                CustomDialog dialog = new CustomDialog.Builder(activity)
		                        .setMessage(activity.formatString(R.string.delete_hint, activity.getString(R.string.social_security_type_text)))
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
		                        })
		                        .create();
		                dialog.show();
					}
                }
            }
        });

        return itemView;
    }

    /**
     * Adds a blank row with an empty name and zero price and rate, which
     * checkSocialSecuritySettingsEmpty rejects until it is filled in.
     */
    public void appendData() {
    	SocialSecurityAndProvidentFundCitySettingsInfo.DataItem item = new SocialSecurityAndProvidentFundCitySettingsInfo.DataItem();
    	item.setAssurance_type("");
    	item.setCardinal_number(0);
    	item.setRate(0);
    	appendData(item);
    }

    /**
     * A null item falls back to the blank-row overload, which always passes back a non-null item,
     * so the two overloads cannot call each other endlessly.
     */
    public void appendData(SocialSecurityAndProvidentFundCitySettingsInfo.DataItem item) {
        if (item != null) {
            this.dataSource.add(item);
            notifyDataSetChanged();
        } else {
            appendData();
        }
    }

    /**
     * An out-of-range position or a null list returns null and leaves the view untouched;
     * otherwise the list is refreshed and the removed item is returned.
     */
    public SocialSecurityAndProvidentFundCitySettingsInfo.DataItem delete(int position) {
        if (position >= 0 && dataSource != null && position < dataSource.size()) {
            SocialSecurityAndProvidentFundCitySettingsInfo.DataItem item = dataSource.remove(position);
            notifyDataSetChanged();
            return item;
        }
        return null;
    }
    
    /**
     * The checks run in this order and stop at the first failure, so at most one toast is shown.
     * The length and repeat checks call methods on getAssurance_type() and rely on the empty check
     * having rejected null names first.
     */
    public boolean checkSocialSecuritySettings() {
    	return checkSocialSecuritySettingsEmpty() && checkSocialSecurityItemNameLength() && checkSocialSecurityItemNameRepeat();
    }
    
    public boolean checkSocialSecuritySettingsEmpty() {
		for (SocialSecurityAndProvidentFundCitySettingsInfo.DataItem item: getDataSource()) {
			// An item fails when its name is null or blank, or when its price or rate is zero or
			// negative; an empty list passes.
			if (item.getAssurance_type() == null || "".equals(item.getAssurance_type().trim()) || item.getCardinal_number() <= 0 || item.getRate() <= 0) {
				getActivity().showToast(getActivity().formatString(R.string.service_data_empty_hint, getActivity().getString(R.string.social_security_settings_text)));
				return false;
			}
		}
		return true;
    }
    
    public boolean checkSocialSecurityItemNameLength() {
    	// Names longer than 20 characters fail, and the toast is formatted with this limit.
    	final int len = 20;
		for (SocialSecurityAndProvidentFundCitySettingsInfo.DataItem item: getDataSource()) {
			if (item.getAssurance_type().length() > len) {
				getActivity().showToast(getActivity().formatString(R.string.social_security_item_name_hint, len));
				return false;
			}
		}
		return true;
    }
    
    public boolean checkSocialSecurityItemNameRepeat() {
    	// Compares every pair once with i < j, so n items take n·(n−1)/2 comparisons. The match is
    	// exact and case-sensitive: names A, B, A fail at i=0, j=2.
    	for (int i = 0; i < (getCount() - 1); i++) {
    		for (int j = (i+1); j < getCount(); j++) {
    			if (getItem(i).getAssurance_type().equals(getItem(j).getAssurance_type())) {
					getActivity().showToast(R.string.social_security_item_name_repeat_hint);
					return false;
				}
			}
		}
		return true;
    }
    
    /**
     * The rate is a percentage and the fee is rounded up to the hundredth. Price 999 and rate 1.5
     * give 1498.5, ceil gives 1499, and dividing by 100 gives 14.99. The result is null when
     * either value is not positive.
     */
    private String getItemFeeText(double price, double rate) {
		double fee = 0;
		boolean feeVisible = false;
		if (price > 0 && rate > 0) {
			fee = Math.ceil(price * rate) / 100;
			feeVisible = true;
		}
		return feeVisible ? (getActivity().getString(R.string.unit_money_text) + StrUtils.formatDecimal(fee, true)) : null;
    }

    private void onDataChanged() {
    	// 通知调用者数据发生了改变
		if (onTotalFeeChangedListener != null) {
			// Uses the same formula as getItemFeeText, so the total equals the sum of the rounded
			// row fees; two rows at 999 and 1.5 report 29.98.
			double totalFee = 0;
	        for (SocialSecurityAndProvidentFundCitySettingsInfo.DataItem item: getDataSource()) {
	        	double price = item.getCardinal_number();
	        	double rate = item.getRate();
	    		if (price > 0 && rate > 0) {
	        		double itemFee = Math.ceil(price * rate) / 100;
	    			totalFee += itemFee;
	    		}
	        }
			onTotalFeeChangedListener.onTotalFeeChanged(totalFee);
		}
    }
}
