/*
 * Edits three earning proportions, for the seller, the parent level and the grandparent level. It
 * reports changes against the values last loaded and returns a validated Data for saving. initData
 * stores the values and fills the three fields only once the fragment is created, and onCreated
 * replays them. getData validates each field and requires their sum to stay below 100.
 */
package com.ixlanix.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseFragment;
import com.ixlanix.live.bean.SocialSecurityAndProvidentFundCityListInfo.Data;
import com.ixlanix.live.util.CheckUtils;

/**
 * 社保与公积金的其他设置
 */
public class SocialSecurityAndProvidentFundOtherSettingsFragment extends BaseFragment {
    public static final String TAG = SocialSecurityAndProvidentFundOtherSettingsFragment.class.getSimpleName();

    private EditText orderProxySettingsSellerProportionText;
    private EditText orderProxySettingsSellerUpProportionText;
    private EditText orderProxySettingsSellerUpUpProportionText;

    /**
     * The values last passed to initData, used as the baseline for checkDataChanged. It is null
     * until initData receives a non-null value.
     */
    private Data socialSecurityAndProvidentFundOtherSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_security_and_provident_fund_other_settings, container, false);

        orderProxySettingsSellerProportionText = view.findViewById(R.id.order_proxy_settings_seller_proportion_text);
        orderProxySettingsSellerUpProportionText = view.findViewById(R.id.order_proxy_settings_seller_up_proportion_text);
        orderProxySettingsSellerUpUpProportionText = view.findViewById(R.id.order_proxy_settings_seller_up_up_proportion_text);

        return view;
    }

    @Override
    public void onCreated() {
        super.onCreated();

        // This applies values stored by an initData call made before the view existed. A null
        // value does nothing.
        initData(socialSecurityAndProvidentFundOtherSettings);
    }

    /**
     * 初始化其他设置
     */
    public void initData(Data socialSecurityAndProvidentFundOtherSettings) {
        if (socialSecurityAndProvidentFundOtherSettings != null) {
            this.socialSecurityAndProvidentFundOtherSettings = socialSecurityAndProvidentFundOtherSettings;

            // Before the view exists the data is only stored.
            if (!isCreated()) {
                return;
            }

            orderProxySettingsSellerProportionText.setText(socialSecurityAndProvidentFundOtherSettings.getSell_earning());
            orderProxySettingsSellerUpProportionText.setText(socialSecurityAndProvidentFundOtherSettings.getParent_earning());
            orderProxySettingsSellerUpUpProportionText.setText(socialSecurityAndProvidentFundOtherSettings.getGrandpa_earning());
        }
    }

    /**
     * 数据是否改动过
     */
    public boolean checkDataChanged() {
        /* 主播 */
        if (!orderProxySettingsSellerProportionText.getText().toString().equals(socialSecurityAndProvidentFundOtherSettings.getSell_earning())) {
            // Each field's text is compared with the stored string exactly, and the first mismatch
            // counts as a change. For example, "10" against "10.0" is reported as changed.
            return true;
        }

        /* 上级主播 */
        if (!orderProxySettingsSellerUpProportionText.getText().toString().equals(socialSecurityAndProvidentFundOtherSettings.getParent_earning())) {
            return true;
        }

        /* 上上级主播 */
        return !orderProxySettingsSellerUpUpProportionText.getText().toString().equals(socialSecurityAndProvidentFundOtherSettings.getGrandpa_earning());
    }

    /**
     * 获取其他设置
     */
    public Data getData() {
        // All three fields are checked on every call, even when an earlier one returns null.
        String orderProxySettingsSellerProportion = CheckUtils.checkProxyProportion(getBaseActivity(), orderProxySettingsSellerProportionText);
        String orderProxySettingsSellerUpProportion = CheckUtils.checkProxyProportion(getBaseActivity(), orderProxySettingsSellerUpProportionText);
        String orderProxySettingsSellerUpUpProportion = CheckUtils.checkProxyProportion(getBaseActivity(), orderProxySettingsSellerUpUpProportionText);
        if (orderProxySettingsSellerProportion != null && orderProxySettingsSellerUpProportion != null && orderProxySettingsSellerUpUpProportion != null) {
            // The sum must be strictly below 100. For example, 50 + 30 + 20 = 100 is rejected with
            // a toast, while 50 + 30 + 19.5 is accepted.
            if (Double.parseDouble(orderProxySettingsSellerProportion)
                    + Double.parseDouble(orderProxySettingsSellerUpProportion)
                    + Double.parseDouble(orderProxySettingsSellerUpUpProportion) < 100) {
                // The returned Data is a new object with only the three earning fields set.
                Data item = new Data();
                item.setSell_earning(orderProxySettingsSellerProportion);
                item.setParent_earning(orderProxySettingsSellerUpProportion);
                item.setGrandpa_earning(orderProxySettingsSellerUpUpProportion);
                return item;
            } else {
                getBaseActivity().showToast(R.string.proxy_proportion_count_hint);
            }
        }

        // Null means at least one field failed its check or the sum reached 100.
        return null;
    }

}
