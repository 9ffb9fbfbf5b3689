/*
 * Builds a dialog that breaks an order's social security and provident fund cost down per period
 * and shows the total. setData must be called before the content view is built, because
 * onCreateDialogContentView reads data for every field. Each charge is shown and multiplied by
 * getPay_duration_id(), and the provident fund lines appear only when both of its charges are
 * positive. create registers the builder as the show listener, so the scroll container starts at
 * the top each time the dialog appears.
 */
package com.ixlanix.live.widget;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.util.ScrollViewUtils;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.view.FitHeightGridView;
import com.ixlanix.live.widget.dialog.CustomDialog;

public class SocialSecurityAndProvidentFundFeeDialog extends CustomDialog.Builder implements DialogInterface.OnShowListener {

	public static final String TAG = "SocialSecurityAndProvidentFundFeeDialog";

	private OrderDetailInfo.SocialSecurityAndProvidentFundFee data;
	/**
	 * Kept as a field because onShow runs after the content is created and needs this view to
	 * scroll it.
	 */
	private ScrollView socialSecurityAndProvidentFundFeeContainer;

	public SocialSecurityAndProvidentFundFeeDialog(BaseActivity activity) {
		super(activity);
	}

	public SocialSecurityAndProvidentFundFeeDialog setData(OrderDetailInfo.SocialSecurityAndProvidentFundFee data) {
		this.data = data;
		return this;
	}

	@Override
	public View onCreateDialogContentView(LayoutInflater inflater, ViewGroup parent) {
		final View view = inflater.inflate(R.layout.custom_dialog_social_security_and_provident_fund_fee, parent, false);

		socialSecurityAndProvidentFundFeeContainer = view.findViewById(R.id.order_social_security_and_provident_fund_fee_container);

		final TextView socialSecurityText = view.findViewById(R.id.order_social_security_text);
		final TextView socialSecurityFeeText = view.findViewById(R.id.order_social_security_fee_text);
		final LinearLayout providentFundContainer = view.findViewById(R.id.order_provident_fund_container);
		final TextView providentFundText = view.findViewById(R.id.order_provident_fund_text);
		final LinearLayout providentFundFeeContainer = view.findViewById(R.id.order_provident_fund_fee_container);
		final TextView providentFundFeeText = view.findViewById(R.id.order_provident_fund_fee_text);
		final TextView totalFeeText = view.findViewById(R.id.order_social_security_and_provident_fund_total_fee_text);
		final TextView feeListText = view.findViewById(R.id.order_social_security_and_provident_fund_fee_list_text);
		final FitHeightGridView feeListContainer = view.findViewById(R.id.order_social_security_and_provident_fund_fee_list_container);

		// The detail lines show each charge by plain string concatenation; only the total below
		// goes through StrUtils.formatDecimal.
		socialSecurityText.setText(getActivity().getString(R.string.unit_money_text) + data.getSocial_security_charge() + " × " + data.getPay_duration_id());
		socialSecurityFeeText.setText(getActivity().getString(R.string.unit_money_text) + data.getMonth_service_charge() + " × " + data.getPay_duration_id());
		
		// Social security 1000, monthly service 50 and duration 3 give 3000 + 150 = 3150; a fund
		// of 500 and a reserve of 20 add 1500 + 60, for 4710.
		double totalFee = 0
				+ data.getSocial_security_charge() * data.getPay_duration_id()
				+ data.getMonth_service_charge() * data.getPay_duration_id();
		// If either fund charge is zero or negative, both fund rows are hidden and neither amount
		// is added, even when the other one is positive.
		if (data.getAccumulation_fund_charge() > 0 && data.getReserve_service_charge() > 0) {
			providentFundText.setText(getActivity().getString(R.string.unit_money_text) + data.getAccumulation_fund_charge() + " × " + data.getPay_duration_id());
			providentFundFeeText.setText(getActivity().getString(R.string.unit_money_text) + data.getReserve_service_charge() + " × " + data.getPay_duration_id());

			totalFee = totalFee
					+ data.getAccumulation_fund_charge() * data.getPay_duration_id()
					+ data.getReserve_service_charge() * data.getPay_duration_id();
		} else {
			providentFundContainer.setVisibility(View.GONE);
			providentFundFeeContainer.setVisibility(View.GONE);
		}
		totalFeeText.setText(getActivity().getString(R.string.unit_money_text) + StrUtils.formatDecimal(totalFee));
		feeListText.setText(getActivity().formatString(R.string.order_social_security_and_provident_fund_fee_list_text, data.getFrom_time(), String.valueOf(data.getPay_duration_id())));
		// The month detail list is rendered in a grid through
		// SocialSecurityAndProvidentFundFeeListAdapter.
		feeListContainer.setAdapter(new SocialSecurityAndProvidentFundFeeListAdapter(getActivity(), data.getMonth_service_detail()));

		// Sets the content height from the default dialog dimension before the view is returned.
		setDialogContentHeight(getActivity().getResources().getDimensionPixelOffset(R.dimen.dialog_content_height_default));
		return view;
	}

	@Override
	public CustomDialog create() {
		CustomDialog customDialog = super.create();
		// Registering here, after super.create(), attaches the listener to the dialog instance
		// that is returned and shown.
		customDialog.setOnShowListener(this);
		return customDialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Uses the activity's handler with ScrollViewUtils to move the breakdown back to the top
		// whenever the dialog is shown.
		ScrollViewUtils.scrollToTop(getActivity().getHandler(), socialSecurityAndProvidentFundFeeContainer);
	}

}
