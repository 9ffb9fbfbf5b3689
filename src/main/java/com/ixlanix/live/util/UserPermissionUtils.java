package com.ixlanix.live.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;

/**
 * Utilities for user permission
 */
public class UserPermissionUtils {

    /**
     * Prevent instantiation
     */
    private UserPermissionUtils() {
    }

    /**
     * Inflate order detail view for agency and supplier
     *
     * @param activity       context of view
     * @param parent         parent view
     * @param userName       user name
     * @param userTel        user telephone
     * @param profitProportion profit proportion
     * @param commission     commission
     * @param isAgency       is agency
     * @return Return order detail view for agency and supplier
     */
    public static View inflateOrderDetailAgencyView(BaseActivity activity, ViewGroup parent,
                                                    String userName, String userTel,
                                                    String profitProportion, String commission,
                                                    boolean isAgency) {
        // The parent only supplies layout params; the view is not attached, and the caller must
        // add it.
        View orderExtraView = LayoutInflater.from(activity)
                .inflate(R.layout.order_detail_agency, parent, false);
        TextView orderExtraAccountHintText = (TextView) orderExtraView
                .findViewById(R.id.order_extra_account_hint_text);
        TextView orderExtraAccountText = (TextView) orderExtraView
                .findViewById(R.id.order_extra_account_text);
        TextView orderExtraProportionText = (TextView) orderExtraView
                .findViewById(R.id.order_extra_proportion_text);
        TextView orderExtraCommissionText = (TextView) orderExtraView
                .findViewById(R.id.order_extra_commission_text);

        // The hint names the role: the agency label when isAgency, the supplier label otherwise.
        orderExtraAccountHintText.setText(activity.formatString(
                R.string.order_extra_account_text,
                activity.getString(isAgency ? R.string.user_permission_agency_text :
                        R.string.user_permission_agency_supplier_text)));
        // Shows "name(tel)" when both are non-blank, otherwise whichever one is non-blank. When
        // both are blank the text keeps the layout's default.
        if (userName != null && !"".equals(userName.trim())
                && userTel != null && !"".equals(userTel.trim())) {
            orderExtraAccountText.setText(userName + "(" + userTel + ")");
        } else {
            if (userName != null && !"".equals(userName.trim())) {
                orderExtraAccountText.setText(userName);
            } else if (userTel != null && !"".equals(userTel.trim())) {
                orderExtraAccountText.setText(userTel);
            }
        }
        // Proportion and commission are concatenated as given, with percent unit after and money
        // unit before; a null argument shows as the text "null".
        orderExtraProportionText.setText(profitProportion +
                activity.getString(R.string.unit_percent_text));
        orderExtraCommissionText.setText(activity.getString(R.string.unit_money_text)
                + commission);

        return orderExtraView;
    }

    /**
     * Inflate order detail view for proxy
     *
     * @param activity   context of view
     * @param parent     parent view
     * @param commission commission
     * @return Return order detail view for proxy
     */
    public static View inflateOrderDetailProxyView(BaseActivity activity, ViewGroup parent,
                                                   String commission) {
        // The proxy layout shows only the commission, with the money unit in front.
        View orderExtraView = LayoutInflater.from(activity)
                .inflate(R.layout.order_detail_proxy, parent, false);

        TextView orderExtraCommissionText = (TextView) orderExtraView
                .findViewById(R.id.order_extra_commission_text);
        orderExtraCommissionText.setText(activity.getString(R.string.unit_money_text)
                + commission);

        return orderExtraView;
    }
}
