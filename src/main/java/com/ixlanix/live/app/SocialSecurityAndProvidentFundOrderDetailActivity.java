/*
 * Shows the details of a social security and provident fund service order on top of the shared
 * order-detail base. updateView fills the service user, city, base amounts, months, goods, total
 * price and, for some order types, an agency or proxy section. Tapping the service user row opens
 * a screen with that person's identity data, and tapping the total price opens a fee breakdown
 * dialog. Both taps read the order data held by the base class.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.OrderBaseGoods;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.util.UserPermissionUtils;
import com.ixlanix.live.widget.OrderListAdapter;
import com.ixlanix.live.widget.SocialSecurityAndProvidentFundFeeDialog;
import com.ixlanix.live.widget.dialog.CustomDialog;

public class SocialSecurityAndProvidentFundOrderDetailActivity extends OrderDetailBaseActivity implements View.OnClickListener {

    public static final String TAG = SocialSecurityAndProvidentFundOrderDetailActivity.class.getSimpleName();

    /**
     * Both flags are compared with the trimmed values of the server fields, and "1" means yes.
     */
    public static final String BOUGHT_SOCIAL_SECURITY = "1";
    public static final String BUY_PROVIDENT_FUND = "1";

    private LinearLayout orderExtraContainer;
    private RelativeLayout orderServiceUserContainer;
    private TextView orderServiceUserNameText;
    private TextView orderServiceUserIdText;
    private TextView orderServiceUserMobileText;
    private TextView orderServiceUserRemarkText;
    private TextView orderSocialSecurityAndProvidentFundCityText;
    private TextView orderSocialSecurityAndProvidentFundFamilyRegisterText;
    private TextView orderSocialSecurityBasePriceText;
    private TextView orderSocialSecurityBuyText;

    private LinearLayout orderProvidentFundBasePriceContainer;
    private TextView orderProvidentFundBasePriceText;
    private TextView orderSocialSecurityAndProvidentFundFromTimeText;
    private TextView orderSocialSecurityAndProvidentFundLengthText;

    private LinearLayout orderGoodsContainer;
    private LinearLayout orderTotalPriceContainer;
    private TextView orderTotalPriceText;

    private TextView orderUserNameText;
    private TextView orderSnText;
    private TextView orderCreateTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_social_security_and_provident_fund);
        getTitleBar().setTitleText(R.string.order_detail_text);
    }

    @Override
    protected void initView() {
        super.initView();
        // Gives the base class service-specific hint texts for the pending-ship and shipped
        // states.
        setOrderStatusPendingShipHintText(R.string.order_status_pending_ship_service_hint);
        setOrderStatusShippedHintText(R.string.order_status_shipped_service_hint);

        orderServiceUserContainer = findViewById(R.id.order_service_user_container);
        orderServiceUserNameText = findViewById(R.id.order_service_user_name_text);
        orderServiceUserIdText = findViewById(R.id.order_service_user_id_text);
        orderServiceUserMobileText = findViewById(R.id.order_service_user_mobile_text);
        orderServiceUserRemarkText = findViewById(R.id.order_service_user_remark_text);
        orderSocialSecurityAndProvidentFundCityText = findViewById(R.id.order_social_security_and_provident_fund_city_text);
        orderSocialSecurityAndProvidentFundFamilyRegisterText = findViewById(R.id.order_social_security_and_provident_fund_family_register_text);
        orderSocialSecurityBasePriceText = findViewById(R.id.order_social_security_base_price_text);
        orderSocialSecurityBuyText = findViewById(R.id.order_social_security_buy_text);
        orderProvidentFundBasePriceContainer = findViewById(R.id.order_provident_fund_base_price_container);
        orderProvidentFundBasePriceText = findViewById(R.id.order_provident_fund_base_price_text);
        orderSocialSecurityAndProvidentFundFromTimeText = findViewById(R.id.order_social_security_and_provident_fund_from_time_text);
        orderSocialSecurityAndProvidentFundLengthText = findViewById(R.id.order_social_security_and_provident_fund_length_text);
        orderGoodsContainer = findViewById(R.id.order_goods_container);
        orderTotalPriceContainer = findViewById(R.id.order_total_price_container);
        orderTotalPriceText = findViewById(R.id.order_total_price_text);
        orderExtraContainer = findViewById(R.id.order_extra_container);
        orderUserNameText = findViewById(R.id.order_user_name_text);
        orderSnText = findViewById(R.id.order_sn_text);
        orderCreateTimeText = findViewById(R.id.order_create_time_text);

        // Only these two rows react to taps, and onClick decides what each one opens.
        orderServiceUserContainer.setOnClickListener(this);
        orderTotalPriceContainer.setOnClickListener(this);
    }

    @Override
    public void updateView(OrderDetailInfo.Data data) {
        super.updateView(data);

        orderServiceUserNameText.setText(data.getConsignee());
        orderServiceUserIdText.setText(data.getIdentity_card_number());
        // The mobile number is shown after a label taken from resources.
        orderServiceUserMobileText.setText(getString(R.string.order_social_security_and_provident_fund_mobile_text) + data.getMobile());
        orderServiceUserRemarkText.setText(data.getRemark());
        orderSocialSecurityAndProvidentFundCityText.setText(data.getBuy_city());
        orderSocialSecurityAndProvidentFundFamilyRegisterText.setText(data.getFamily_register());
        orderSocialSecurityBasePriceText.setText(data.getSocial_security_lowest());
        // A value of "1" shows the yes text, and any other value shows the no text.
        orderSocialSecurityBuyText.setText(BOUGHT_SOCIAL_SECURITY.equals(data.getBuied_social_security().trim()) ? R.string.boolean_true_text : R.string.boolean_false_text);
        // The provident fund base amount is shown only when the flag is "1". Otherwise the
        // container's visibility is left as the layout sets it, and both provident fund charges in
        // the item detail are zeroed, so the fee dialog opened from the total price row shows zero
        // for them.
        if (BUY_PROVIDENT_FUND.equals(data.getBuy_accmulation_fund().trim())) {
            orderProvidentFundBasePriceContainer.setVisibility(View.VISIBLE);
            orderProvidentFundBasePriceText.setText(data.getAccmulation_fund_number());
        } else {
            data.getItem_detail().setAccumulation_fund_charge(0.0);
            data.getItem_detail().setReserve_service_charge(0.0);
        }
        orderSocialSecurityAndProvidentFundFromTimeText.setText(data.getFrom_time());
        // The service length in months is the sum of the goods quantities
        int num = 0;
        for (int i = 0; i < data.getGoods().size(); i++) {
            // A quantity that doesn't parse is skipped rather than failing the page. For example,
            // quantities "3", "x" and "2" give 5 months.
            try {
                num += Integer.parseInt(data.getGoods().get(i).getNum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        orderSocialSecurityAndProvidentFundLengthText.setText(String.valueOf(num) + getString(R.string.time_month_text));

        // Clearing first keeps a repeated updateView from adding the goods rows twice.
        orderGoodsContainer.removeAllViews();
        for (OrderBaseGoods goods : data.getGoods()) {
            orderGoodsContainer.addView(OrderListAdapter.inflateGoodsItem(this, orderGoodsContainer, goods, data.getIs_custom()));
        }
        // The total reads as the currency unit plus the order amount, followed by the total
        // service fee put into the fee format string.
        orderTotalPriceText.setText(getString(R.string.unit_money_text) + data.getOrder_money() + String.format(getString(R.string.goods_item_service_fee_text), data.getTotal_service_price()));

        // Order type 3 adds an agency section with the agent's account, name, share and
        // commission, and type 4 adds a proxy section with the commission. Any other type leaves
        // the extra container untouched.
        switch (data.getIs_custom()) {
            case 3: {
                orderExtraContainer.setVisibility(View.VISIBLE);
                // Removing the old views first keeps repeated updates from stacking extra
                // sections.
                orderExtraContainer.removeAllViews();
                orderExtraContainer.addView(UserPermissionUtils.inflateOrderDetailAgencyView(this, orderExtraContainer, data.getAgent_account(), data.getAgent_name(), data.getProportion(), data.getTotal_commission(), data.getIs_my_goods()));
            }
            break;
            case 4: {
                orderExtraContainer.setVisibility(View.VISIBLE);
                orderExtraContainer.removeAllViews();
                orderExtraContainer.addView(UserPermissionUtils.inflateOrderDetailProxyView(this, orderExtraContainer, data.getTotal_commission()));
            }
            break;
        }

        orderUserNameText.setText(data.getUsername());
        orderSnText.setText(data.getSn());
        orderCreateTimeText.setText(data.getCreatetime());
        // A long press on the order number copies it and shows a toast.
        orderSnText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy(orderSnText.getText().toString());
                showToast(R.string.copy_success);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_service_user_container: {
                // The order data is null until the base class has loaded it, and a tap before then
                // does nothing.
                OrderDetailInfo.Data orderDetailData = getOrderDetailData();
                if (orderDetailData != null) {
                    // The service user's name, ID number, phone and both ID card images are passed
                    // as extras to the user info screen.
                    Intent intent = new Intent(this, SocialSecurityAndProvidentFundUserInfoActivity.class);
                    intent.putExtra("social_security_and_provident_fund_user_name", orderDetailData.getConsignee());
                    intent.putExtra("social_security_and_provident_fund_user_id", orderDetailData.getIdentity_card_number());
                    intent.putExtra("social_security_and_provident_fund_user_phone", orderDetailData.getMobile());
                    intent.putExtra("social_security_and_provident_fund_user_id_card_front_image", orderDetailData.getIdentity_card_front());
                    intent.putExtra("social_security_and_provident_fund_user_id_card_back_image", orderDetailData.getIdentity_card_reverse());
                    startActivity(intent);
                }
            }
            break;
            case R.id.order_total_price_container: {
                OrderDetailInfo.Data orderDetailData = getOrderDetailData();
                if (orderDetailData != null) {
                    // The dialog shows the order's item detail, including any provident fund
                    // charges that updateView zeroed.
                    new SocialSecurityAndProvidentFundFeeDialog(this).setData(orderDetailData.getItem_detail()).setTitle(R.string.order_social_security_and_provident_fund_fee_text).setNegativeButton(R.string.base_close_text, new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }).setDialogWidth(1).create().show();
                }
            }
            break;
        }
    }
}
