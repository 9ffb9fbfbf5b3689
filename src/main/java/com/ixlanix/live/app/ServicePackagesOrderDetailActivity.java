/*
 * Shows the detail of a service-package (appointment) order: the customer's phone and remark, the
 * appointment time and usage window, the goods and the total, with the user, order number and
 * creation time. The layout comes from getContentView(), so a subclass can reuse all the binding
 * and update logic with a different layout. Tapping the phone number calls the customer, and a
 * long press on the order number copies it.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.OrderBaseGoods;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.widget.OrderListAdapter;

/**
 * 服务套餐(预约)订单详情页
 */
public class ServicePackagesOrderDetailActivity extends OrderDetailBaseActivity implements View.OnClickListener {
    public static final String TAG = "ServicePackagesOrderDetailActivity";

    private TextView orderServiceUserPhoneText;
    private TextView orderServiceUserRemarkText;
    private TextView orderSubscribeTimeText;
    private TextView orderSubscribeBeginTimeText;
    private TextView orderSubscribeEndTimeText;
    private LinearLayout orderGoodsContainer;
    private TextView orderTotalPriceText;

    private TextView orderUserNameText;
    private TextView orderSnText;
    private TextView orderCreateTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the overridable hook rather than a fixed id, so a subclass's
        // layout is inflated before initView binds views.
        setContentView(getContentView());
        getTitleBar().setTitleText(R.string.order_detail_text);
    }

    @Override
    protected void initView() {
        super.initView();
        setOrderStatusPendingShipHintText(R.string.order_status_pending_ship_service_packages_hint);
        // Package orders show an empty shipped hint.
        setOrderStatusShippedHintText("");
        orderServiceUserPhoneText = findViewById(R.id.order_service_user_phone_text);
        orderServiceUserRemarkText = findViewById(R.id.order_service_user_remark_text);
        orderSubscribeTimeText = findViewById(R.id.order_subscribe_time_text);
        orderSubscribeBeginTimeText = findViewById(R.id.order_subscribe_begin_time_text);
        orderSubscribeEndTimeText = findViewById(R.id.order_subscribe_end_time_text);
        orderGoodsContainer = findViewById(R.id.order_goods_container);
        orderTotalPriceText = findViewById(R.id.order_total_price_text);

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
        orderSubscribeTimeText.setText(data.getSubscribe_time());
        orderSubscribeBeginTimeText.setText(data.getUse_begin_time());
        orderSubscribeEndTimeText.setText(data.getUse_end_time());
        orderGoodsContainer.removeAllViews();
        for (OrderBaseGoods goods : data.getGoods()) {
            // Overwrites each goods item's sku attribute with the appointment-time label and
            // value, so the row displays the appointment time instead of the item's own
            // attributes. This changes the goods objects held in data.
            goods.setSku_attr(getString(R.string.order_subscribe_time_text) + data.getSubscribe_time());
            View goodsView = OrderListAdapter.inflateGoodsItem(this, orderGoodsContainer, goods, data.getIs_custom());
            orderGoodsContainer.addView(goodsView);
        }
        // Prefixes the currency unit string to the order amount.
        orderTotalPriceText.setText(getString(R.string.unit_money_text) + data.getOrder_money());

        orderUserNameText.setText(data.getUsername());
        orderSnText.setText(data.getSn());
        orderCreateTimeText.setText(data.getCreatetime());

        // Re-registered on every update; reads the view's current text when the long press fires.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_service_user_phone_text:
                // Dials the number in the base class's stored order data.
                call(getOrderDetailData().getMobile());
                break;
            default:
        }
    }

    /**
     * Overridden by the after-sale subclass to supply its own layout.
     */
    public int getContentView() {
        return R.layout.order_detail_service_packages;
    }

}
