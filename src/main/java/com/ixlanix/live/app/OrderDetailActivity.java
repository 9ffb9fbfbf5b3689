/*
 * Fills an order detail screen from an OrderDetailInfo.Data passed to updateView by the base
 * class, using its order status, express type and order id. For customer pickup it shows only a
 * contact phone; otherwise it shows the delivery address and, for shipped or finished orders, the
 * latest logistics line. It lists the goods with a computed goods total, the optional discount,
 * gift and shipping fee, the amount due, the agency or proxy block and the order number.
 * Subclasses change the layout through getContentView and add to updateView.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.bean.OrderBaseGoods;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.util.UserPermissionUtils;
import com.ixlanix.live.widget.OrderListAdapter;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends OrderDetailBaseActivity implements View.OnClickListener {
    public static final String TAG = "OrderDetailActivity";

    private RelativeLayout orderExpressMessageContainer;
    private TextView orderExpressMessageText;
    private TextView orderExpressMessageTimeText;
    private ImageView orderExpressMessageGoImage;
    private RelativeLayout orderAddressContainer;
    private TextView orderAddressMobileText;
    private TextView orderAddressNameText;
    private TextView orderAddressText;
    private LinearLayout orderAddressNoneContainer;
    private TextView orderPickUpByCustomerContactPhoneText;
    private TextView orderUserRemarkText;
    private LinearLayout orderGoodsContainer;
    private TextView orderMoneyText;
    private LinearLayout orderDiscountContainer;
    private TextView orderDiscountText;
    private LinearLayout orderGiftContainer;
    private TextView orderGiftText;
    private TextView orderShippingFeeText;
    private TextView orderMoneyPayHintText;
    private TextView orderMoneyPayText;
    private LinearLayout orderExtraContainer;
    private TextView orderUserNameText;
    private TextView orderSnText;
    private TextView orderCreateTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout comes from getContentView, so any layout a subclass returns must contain
        // every id that initView looks up.
        setContentView(getContentView());

        //设置页面标题
        getTitleBar().setTitleText(R.string.order_detail_text);
    }

    @Override
    protected void initView() {
        super.initView();

        orderExpressMessageContainer = findViewById(R.id.order_express_message_container);
        orderExpressMessageText = findViewById(R.id.order_express_message_text);
        orderExpressMessageTimeText = findViewById(R.id.order_express_message_time_text);
        orderExpressMessageGoImage = findViewById(R.id.order_express_message_go_image);
        orderAddressContainer = findViewById(R.id.order_address_container);
        orderAddressMobileText = findViewById(R.id.order_address_mobile_text);
        orderAddressNameText = findViewById(R.id.order_address_name_text);
        orderAddressText = findViewById(R.id.order_address_text);
        orderAddressNoneContainer = findViewById(R.id.order_address_none_container);
        orderPickUpByCustomerContactPhoneText = findViewById(R.id.order_pick_up_by_customer_contact_phone_text);
        orderUserRemarkText = findViewById(R.id.order_user_remark_text);
        orderGoodsContainer = findViewById(R.id.order_goods_container);
        orderMoneyText = findViewById(R.id.order_money_text);
        orderDiscountContainer = findViewById(R.id.order_discount_container);
        orderDiscountText = findViewById(R.id.order_discount_text);
        orderGiftContainer = findViewById(R.id.order_gift_container);
        orderGiftText = findViewById(R.id.order_gift_text);
        orderShippingFeeText = findViewById(R.id.order_shipping_fee_text);
        orderMoneyPayHintText = findViewById(R.id.order_money_pay_hint_text);
        orderMoneyPayText = findViewById(R.id.order_money_pay_text);
        orderExtraContainer = findViewById(R.id.order_extra_container);
        orderUserNameText = findViewById(R.id.order_user_name_text);
        orderSnText = findViewById(R.id.order_sn_text);
        orderCreateTimeText = findViewById(R.id.order_create_time_text);

        // 初始化文字
        orderMoneyPayHintText.setText(getOrderStatus() == IxlanixApi.ORDER_STATUS_PENDING_PAY ? R.string.order_money_pay_text : R.string.order_money_paid_text);
    }

    @Override
    public void updateView(OrderDetailInfo.Data data) {
        super.updateView(data);

        if (IxlanixApi.ORDER_EXPRESS_TYPE_PICK_UP_BY_CUSTOMER == getExpressType()) {
            // 客户自提
            orderExpressMessageContainer.setVisibility(View.GONE);
            orderAddressContainer.setVisibility(View.GONE);
            orderAddressNoneContainer.setVisibility(View.VISIBLE);
            orderPickUpByCustomerContactPhoneText.setText(data.getMobile());
        } else {
            // The logistics block appears only for shipped or finished orders; for other statuses
            // it stays hidden.
            if (getOrderStatus() == IxlanixApi.ORDER_STATUS_SHIPPED || getOrderStatus() == IxlanixApi.ORDER_STATUS_FINISHED) {
                orderExpressMessageContainer.setVisibility(View.VISIBLE);
                // Only the default shipping type makes the block clickable and shows the arrow.
                // Its text is the first entry of getWuliu(), or an empty-message text plus the
                // shipping time when the list is null or empty.
                if (data.getShipping_type() == IxlanixApi.ORDER_EXPRESS_SEND_GOODS_TYPE_DEFAULT) {
                    orderExpressMessageContainer.setOnClickListener(this);
                    orderExpressMessageGoImage.setVisibility(View.VISIBLE);
                    if (data.getWuliu() != null && data.getWuliu().size() > 0) {
                        orderExpressMessageText.setText(data.getWuliu().get(0).getContext());
                        orderExpressMessageTimeText.setText(data.getWuliu().get(0).getTime());
                    } else {
                        orderExpressMessageText.setText(R.string.order_express_message_empty_text);
                        orderExpressMessageTimeText.setText(data.getShipping_time());
                    }
                } else {
                    orderExpressMessageGoImage.setVisibility(View.GONE);
                    orderExpressMessageText.setText(R.string.order_express_own_message_text);
                    orderExpressMessageTimeText.setText(data.getShipping_time());
                }
            } else {
                orderExpressMessageContainer.setVisibility(View.GONE);
            }
            orderAddressContainer.setVisibility(View.VISIBLE);
            orderAddressNoneContainer.setVisibility(View.GONE);
            orderAddressMobileText.setText(data.getMobile());
            orderAddressNameText.setText(getString(R.string.order_address_name_text) + data.getConsignee());
            if (data.getFull_address() != null) {
                orderAddressText.setText(getString(R.string.order_address_text) + data.getFull_address());
            }
        }
        if (data.getRemark() != null) {
            orderUserRemarkText.setText(data.getRemark());
        }

        double totalGoodsPrice = 0.00d;
        // Rows are cleared first so a repeated updateView does not stack duplicate goods rows.
        orderGoodsContainer.removeAllViews();
        for (OrderBaseGoods goods : data.getGoods()) {
            // Price and quantity arrive as strings and are parsed here, so a non-numeric value
            // throws NumberFormatException. Worked example: goods "12.50" x "2" and "3.00" x "1"
            // add up to 28.0 before StrUtils.formatDecimal formats it.
            totalGoodsPrice += Double.parseDouble(goods.getGoods_price()) * Integer.parseInt(goods.getNum());
            orderGoodsContainer.addView(OrderListAdapter.inflateGoodsItem(this, orderGoodsContainer, goods, data.getIs_custom()));
        }
        orderMoneyText.setText(getString(R.string.unit_money_text) + StrUtils.formatDecimal(totalGoodsPrice));
        // The discount and gift rows are made visible only when their values are non-null and
        // non-empty.
        if (data.getBonus() != null && !"".equals(data.getBonus())) {
            orderDiscountContainer.setVisibility(View.VISIBLE);
            orderDiscountText.setText(getString(R.string.unit_money_text) + data.getBonus());
        }
        if (data.getGift_goods_name() != null && !"".equals(data.getGift_goods_name())) {
            orderGiftContainer.setVisibility(View.VISIBLE);
            orderGiftText.setText(data.getGift_goods_name());
        }
        if (data.getShipping_fee() != null) {
            orderShippingFeeText.setText(getString(R.string.unit_money_text) + data.getShipping_fee());
        }
        // The amount due is shown as the server sends it, not derived from the goods total above.
        orderMoneyPayText.setText(getString(R.string.unit_money_text) + data.getOrder_money());

        // 根据代理信息填充
        orderExtraContainer.removeAllViews();
        // is_custom 4 adds the proxy view with total commission, and 3 adds the agency view with
        // agent details. Any other value leaves the cleared container empty with its visibility
        // unchanged.
        switch (data.getIs_custom()) {
            case 4:
                orderExtraContainer.setVisibility(View.VISIBLE);
                orderExtraContainer.addView(UserPermissionUtils.inflateOrderDetailProxyView(this, orderExtraContainer, data.getTotal_commission()));
                break;
            case 3:
                orderExtraContainer.setVisibility(View.VISIBLE);
                orderExtraContainer.addView(UserPermissionUtils.inflateOrderDetailAgencyView(this, orderExtraContainer, data.getAgent_account(), data.getAgent_name(), data.getProportion(), data.getTotal_commission(), data.getIs_my_goods()));
                break;
        }
        orderUserNameText.setText(data.getUsername());
        orderSnText.setText(data.getSn());
        orderCreateTimeText.setText(data.getCreatetime());

        // Long-pressing the order number copies it. Returning false leaves the event unconsumed,
        // and each updateView replaces the listener.
        orderSnText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copy(orderSnText.getText().toString());
                showToast(R.string.copy_success);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_express_message_container:
                onExpressMessageClick(getOrderId());
                break;
        }
    }

    /**
     * onCreate inflates whatever this returns, and subclasses override it to swap in their own
     * layout.
     */
    public int getContentView() {
        return R.layout.order_detail_entity;
    }
}
