/*
 * Shows and edits the social-security part of a city's settings: a service-fee field, a grid of
 * contribution rows and a running total. Settings can be handed in through initData before the
 * view exists; they are stored and replayed from onCreated once it does. Rows are added through
 * addSocialSecurityType, which creates the grid adapter on first use and registers this fragment
 * to receive total-fee updates. The host reads the results back through checkDataChanged,
 * getServiceFee and getData.
 */
package com.ixlanix.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseFragment;
import com.ixlanix.live.bean.SocialSecurityAndProvidentFundCitySettingsInfo;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.ScrollViewUtils;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.view.FitHeightGridView;
import com.ixlanix.live.widget.SocialSecurityAdapter;

import java.util.ArrayList;
import java.util.List;

public class SocialSecuritySettingsFragment extends BaseFragment implements View.OnClickListener,
        SocialSecurityAdapter.OnTotalFeeChangedListener {
    public static final String TAG = "SocialSecuritySettingsFragment";

    /**
     * Holds the service fee as typed; checkDataChanged compares it with the cached
     * socialSecurityServiceFee.
     */
    private EditText socialSecurityServiceFeeText;
    private ScrollView socialSecurityScrollContainer;
    private LinearLayout socialSecurityScrollInnerContainer;
    private FitHeightGridView socialSecurityContainer;
    private TextView socialSecurityAddTypeButton;
    private TextView socialSecurityTotalFeeText;

    /**
     * Created lazily by the first addSocialSecurityType call, so it stays null until a row is
     * added or settings are loaded.
     */
    private SocialSecurityAdapter socialSecurityAdapter;

    /**
     * Cached copies of the last values passed to initData. They are the baseline for
     * checkDataChanged and are replayed by onCreated.
     */
    private String socialSecurityServiceFee;
    private List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> socialSecuritySettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_security_settings, container, false);

        socialSecurityServiceFeeText = view.findViewById(R.id.social_security_service_fee_text);
        socialSecurityScrollContainer = view.findViewById(R.id.social_security_scroll_container);
        socialSecurityScrollInnerContainer = view.findViewById(R.id.social_security_scroll_inner_container);
        socialSecurityContainer = view.findViewById(R.id.social_security_container);
        socialSecurityAddTypeButton = view.findViewById(R.id.social_security_add_type_button);
        socialSecurityTotalFeeText = view.findViewById(R.id.social_security_total_fee_text);

        // Only the add-type button gets a click listener; onClick dispatches on its id.
        socialSecurityAddTypeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Replays settings that were stored before the view existed. If nothing was stored, the
        // null list makes initData return at once.
        initData(socialSecurityServiceFee, socialSecuritySettings);
    }

    @Override
    public void onTotalFeeChanged(double totalFee) {
        // Builds the label, then the currency unit, then the formatted total. The adapter calls
        // this as rows change, and initData calls it once after loading.
        socialSecurityTotalFeeText.setText(getActivity().getString(R.string.social_security_total_fee_text)
                + getActivity().getString(R.string.unit_money_text) + StrUtils.formatDecimal(totalFee, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.social_security_add_type_button:
                // A null item makes addSocialSecurityType append a row through the no-argument
                // appendData instead of a given item.
                addSocialSecurityType(null);
                break;
        }
    }

    /**
     * The first call builds the adapter over an empty list and sets it on the grid. Every later
     * call reuses that adapter and appends one more row to it.
     */
    private void addSocialSecurityType(SocialSecurityAndProvidentFundCitySettingsInfo.DataItem dataItem) {
        if (socialSecurityAdapter == null) {
            List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> dataSource = new
                    ArrayList<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem>();
            socialSecurityAdapter = new SocialSecurityAdapter(getBaseActivity(), dataSource);
            socialSecurityAdapter.setOnTotalFeeChangedListener(this);
            socialSecurityContainer.setAdapter(socialSecurityAdapter);
        }
        if (dataItem != null) {
            socialSecurityAdapter.appendData(dataItem);
        } else {
            socialSecurityAdapter.appendData();
        }

        // Scrolls the outer scroll view toward the bottom of its inner container, through the
        // activity's handler, so the row just appended comes into view.
        ScrollViewUtils.scrollToBottom(getBaseActivity().getHandler(), socialSecurityScrollContainer,
                socialSecurityScrollInnerContainer);
    }



    /**
     * A null list is ignored and leaves the cached values unchanged. Otherwise the values are
     * cached, and when the view exists they are written to the UI at once.
     */
    public void initData(String socialSecurityServiceFee, List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem>
            socialSecuritySettings) {
        if (socialSecuritySettings == null) {
            return;
        }
        this.socialSecurityServiceFee = socialSecurityServiceFee;
        this.socialSecuritySettings = socialSecuritySettings;
        if (isCreated()) {
            socialSecurityServiceFeeText.setText(socialSecurityServiceFee);

            double totalFee = 0;
            for (SocialSecurityAndProvidentFundCitySettingsInfo.DataItem item : socialSecuritySettings) {
                addSocialSecurityType(item);
                // Each row adds cardinal number times rate percent. For example, a cardinal number
                // of 5000 at rate 8 adds 5000 * 8 / 100.0 = 400.
                totalFee += item.getCardinal_number() * item.getRate() / 100.0;
            }

            onTotalFeeChanged(totalFee);
        }

    }

    /**
     * Reports true as soon as one difference is found. Rows are compared pairwise by index with
     * equals, so the same rows in a different order count as a change.
     */
    public boolean checkDataChanged() {
        if (!socialSecurityServiceFeeText.getText().toString().equals(socialSecurityServiceFee)) {
            return true;
        }

        // With no cached rows, any row added here is a change; with no adapter there is none.
        if (socialSecuritySettings == null || socialSecuritySettings.size() <= 0 ||
                socialSecurityAdapter == null) {
            return socialSecurityAdapter != null && socialSecurityAdapter.getCount() > 0;
        }
        List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> dataSource =
                socialSecurityAdapter.getDataSource();
        // If the cached list and the adapter's list differ in size, or the adapter's list is
        // empty, the data has changed and no per-row comparison is needed.
        if (dataSource == null || dataSource.size() <= 0 || socialSecuritySettings.size()
                != dataSource.size()) {
            return true;
        }

        for (int i = 0; i < socialSecuritySettings.size(); i++) {
            if (!socialSecuritySettings.get(i).equals(dataSource.get(i))) {
                return true;
            }
        }
        return false;
    }

    public String getServiceFee() {
        // The validation and any user feedback are left to CheckUtils. Its null result, meaning
        // the fee failed the check, is passed straight through.
        String serviceFee = CheckUtils.checkSocialSecurityServiceFee(getBaseActivity(), socialSecurityServiceFeeText);
        if (serviceFee == null) {
            return null;
        }
        return serviceFee;
    }

    public List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> getData() {
        // With no rows at all, a toast names this section as empty and null is returned. The
        // caller can then treat null as "cannot save".
        if (socialSecurityAdapter == null || socialSecurityAdapter.getCount() <= 0) {
            getBaseActivity().showToast(getBaseActivity().formatString(R.string.service_data_empty_hint,
                    getBaseActivity().getString(R.string.social_security_settings_text)));
            return null;
        }

        // 检查数据是否合法
        if (socialSecurityAdapter.checkSocialSecuritySettings()) {
            // Returns the adapter's own data source only after the adapter accepts every row; if
            // any row is rejected, the result is null.
            return socialSecurityAdapter.getDataSource();
        } else {
            return null;
        }
    }
}
