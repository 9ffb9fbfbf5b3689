/*
 * Binds a RecyclerView list of city service settings, one row per city, through the project's
 * generic BaseAdapter, which supplies the activity and the data list. Each row shows the city, the
 * combined monthly and reserve service charge, and three earning percentages. Row taps and
 * delete-button taps go to OnActionListener with the city's id. getCityNameList and
 * getAllCityNameList collect city names, optionally leaving one id out.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.SocialSecurityAndProvidentFundCityListInfo;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.widget.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SocialSecurityAndProvidentFundAdapter extends BaseAdapter<SocialSecurityAndProvidentFundAdapter.ViewHolder, SocialSecurityAndProvidentFundCityListInfo.Data> {

	private OnActionListener onActionListener;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView itemCityText;
		public TextView itemFeeText;
		public ImageView itemDeleteButton;

		public LinearLayout item;

		public TextView proxySettingsSellerText;
		public TextView proxySettingsSellerUpText;
		public TextView proxySettingsSellerUpUpText;
		
		public ViewHolder(View v) {
			super(v);
		}
	}

	/**
	 * Both callbacks receive the city's id from getId(), not the row position.
	 */
	public interface OnActionListener {

		void onCityDetailClick(int id);

		void onCityDelete(int id);
	}

	public SocialSecurityAndProvidentFundAdapter(BaseActivity activity, List<SocialSecurityAndProvidentFundCityListInfo.Data> dataSource) {
		super(activity, dataSource);
	}

	public OnActionListener getOnActionListener() {
		return onActionListener;
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.social_security_and_provident_fund_item, parent, false);
		ViewHolder vh = new ViewHolder(v);

		vh.item = v.findViewById(R.id.social_security_and_provident_fund_item);
		vh.itemCityText = v.findViewById(R.id.social_security_and_provident_fund_item_city_text);
		vh.itemFeeText = v.findViewById(R.id.social_security_and_provident_fund_item_fee_text);
		vh.itemDeleteButton = v.findViewById(R.id.social_security_and_provident_fund_item_delete_button);

		vh.proxySettingsSellerText = v.findViewById(R.id.proxy_settings_seller_text);
		vh.proxySettingsSellerUpText = v.findViewById(R.id.proxy_settings_seller_up_text);
		vh.proxySettingsSellerUpUpText = v.findViewById(R.id.proxy_settings_seller_up_up_text);

		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.itemCityText.setText(getItem(position).getCity());

		// Month charge "300" and reserve "50" show 350. If the monthly charge fails to parse, the
		// fee stays 0 and the reserve is skipped; if only the reserve fails, the monthly value is
		// kept.
		double fee = 0;
		try {
			fee = Double.parseDouble(getItem(position).getMonth_service_charge());
			// The reserve charge is added only when it is non-null and non-empty, so cities
			// without one show just the monthly charge.
			if (getItem(position).getReserve_service_charge() != null && !"".equals(getItem(position).getReserve_service_charge())) {
				fee += Double.parseDouble(getItem(position).getReserve_service_charge());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		holder.itemFeeText.setText(getActivity().formatString(R.string.social_security_and_provident_fund_item_fee_text, StrUtils.formatDecimal(fee)));

		// Each earning is shown as the raw value followed by the percent unit string, without
		// decimal formatting.
		holder.proxySettingsSellerText.setText(getItem(position).getSell_earning() + getActivity().getString(R.string.unit_percent_text));
		holder.proxySettingsSellerUpText.setText(getItem(position).getParent_earning() + getActivity().getString(R.string.unit_percent_text));
		holder.proxySettingsSellerUpUpText.setText(getItem(position).getGrandpa_earning() + getActivity().getString(R.string.unit_percent_text));

		// Listeners are attached only if one was set before this row was bound; setting it later
		// affects only rows bound afterwards.
		if (onActionListener != null) {
			holder.itemDeleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onActionListener.onCityDelete(getItem(position).getId());
				}
			});
			
			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onActionListener.onCityDetailClick(getItem(position).getId());
				}
			});
		}
	}
	
	public List<String> getAllCityNameList() {
		// Passing -1 as the excluded id keeps every city, provided no item has id -1.
		return getCityNameList(-1);
	}
	
	public List<String> getCityNameList(int excludeId) {
		// Returns null, not an empty list, when the adapter is empty or every city is excluded.
		// For example, a single city whose id is excluded gives null.
		if (getItemCount() > 0) {
			List<String> cityNameList = new ArrayList<String>();
			for (SocialSecurityAndProvidentFundCityListInfo.Data data: getDataSource()) {
				if (excludeId != data.getId()) {
					cityNameList.add(data.getCity());
				}
			}
			return cityNameList.size() > 0 ? cityNameList : null;
		} else {
			return null;
		}
	}
}
