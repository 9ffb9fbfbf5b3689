/*
 * Shows the detail of a service order on top of OrderDetailBaseActivity, which supplies the status
 * hints, the stored order data and the copy/call helpers. Each updateView call first lets the base
 * class render, then rebuilds the goods list, shows discount and gift rows when present, and adds
 * an agency or distribution panel chosen by the order's custom type. Tapping the phone number
 * calls the customer, and a long press on the order number copies it.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.OrderBaseGoods;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.util.UserPermissionUtils;
import com.ixlanix.live.widget.OrderListAdapter;

/**
 * Order detail page for service orders.
 */
public class ServiceOrderDetailActivity extends OrderDetailBaseActivity implements View.OnClickListener {
    public static final String TAG = "ServiceOrderDetailActivity";

    private TextView orderServiceUserPhoneText;
    private TextView orderServiceUserRemarkText;
    private LinearLayout orderGoodsContainer;
    private LinearLayout orderDiscountContainer;
    private TextView orderDiscountText;
    private LinearLayout orderGiftContainer;
    private TextView orderGiftText;
    private TextView orderTotalPriceText;
    private LinearLayout orderExtraContainer;

    private TextView orderUserNameText;
    private TextView orderSnText;
    private TextView orderCreateTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_service);
        getTitleBar().setTitleText(R.string.order_detail_text);
    }

    @Override
    protected void initView() {
        super.initView();
        // Sets the service-specific status hint texts on the base class for the pending-ship and
        // shipped states.
        setOrderStatusPendingShipHintText(R.string.order_status_pending_ship_service_hint);
        setOrderStatusShippedHintText(R.string.order_status_shipped_service_hint);
        orderServiceUserPhoneText = findViewById(R.id.order_service_user_phone_text);
        orderServiceUserRemarkText = findViewById(R.id.order_service_user_remark_text);
        orderGoodsContainer = findViewById(R.id.order_goods_container);
        orderDiscountContainer = findViewById(R.id.order_discount_container);
        orderDiscountText = findViewById(R.id.order_discount_text);
        orderGiftContainer = findViewById(R.id.order_gift_container);
        orderGiftText = findViewById(R.id.order_gift_text);
        orderTotalPriceText = findViewById(R.id.order_total_price_text);
        orderExtraContainer = findViewById(R.id.order_extra_container);

        orderUserNameText = findViewById(R.id.order_user_name_text);
        orderSnText = findViewById(R.id.order_sn_text);
        orderCreateTimeText = findViewById(R.id.order_create_time_text);

        orderServiceUserPhoneText.setOnClickListener(this);
    }

    @Override
    public void updateView(OrderDetailInfo.Data data) {
        super.updateView(data);
        orderServiceUserPhoneText.setText(data.getMobile());
        orderServiceUserRemarkText.setText(data.getRemark());
        // Clearing first keeps repeated updateView calls from stacking duplicate goods rows.
        orderGoodsContainer.removeAllViews();
        for (OrderBaseGoods goods : data.getGoods()) {
            // The order's custom type is passed along so each goods row can be rendered for that
            // order type.
            View goodsView = OrderListAdapter.inflateGoodsItem(this, orderGoodsContainer, goods, data.getIs_custom());
            orderGoodsContainer.addView(goodsView);
        }
        // Null and empty bonus strings both leave the discount row as the layout defines it; only
        // a non-empty value makes it visible.
        if (data.getBonus() != null && !"".equals(data.getBonus())) {
            orderDiscountContainer.setVisibility(View.VISIBLE);
            // Prefixes the currency unit string, so a bonus of "5" shows as that unit followed by
            // 5.
            orderDiscountText.setText(getString(R.string.unit_money_text) + data.getBonus());
        }
        if (data.getGift_goods_name() != null && !"".equals(data.getGift_goods_name())) {
            orderGiftContainer.setVisibility(View.VISIBLE);
            orderGiftText.setText(data.getGift_goods_name());
        }
        orderTotalPriceText.setText(getString(R.string.unit_money_text) + data.getOrder_money());
        // Cleared on every update so that only one extra panel is ever present.
        orderExtraContainer.removeAllViews();
        // 3 adds the agency panel with agent account, name, proportion, total commission and
        // own-goods flag; 4 adds the distribution panel with total commission only. Any other
        // value adds nothing.
        switch (data.getIs_custom()) {
            case 3: // 代理
                orderExtraContainer.setVisibility(View.VISIBLE);
                View agencyView = UserPermissionUtils.inflateOrderDetailAgencyView(this, orderExtraContainer, data.getAgent_account(), data.getAgent_name(), data.getProportion(), data.getTotal_commission(), data.getIs_my_goods());
                orderExtraContainer.addView(agencyView);
                break;
            case 4: // 分销
                orderExtraContainer.setVisibility(View.VISIBLE);
                View proxyView = UserPermissionUtils.inflateOrderDetailProxyView(this, orderExtraContainer, data.getTotal_commission());
                orderExtraContainer.addView(proxyView);
                break;
            default:
                // Do nothing
        }
        orderUserNameText.setText(data.getUsername());
        orderSnText.setText(data.getSn());
        orderCreateTimeText.setText(data.getCreatetime());

        // A new listener replaces the previous one on each update, so the copy action always reads
        // the current order number text.
        orderSnText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy(orderSnText.getText().toString());
                showToast(R.string.copy_success);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_service_user_phone_text:
                // Dials the number in the base class's stored order data, not the text shown in
                // the view.
                call(getOrderDetailData().getMobile());
                break;
            default:
        }
    }
}
