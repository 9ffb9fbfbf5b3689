/*
 * Fills the refund section of an order detail screen from an OrderDetailInfo.Data, using views
 * that belong to the owning OrderDetailBaseActivity. initView must run after the activity's layout
 * holding these ids is set and before updateView, because updateView writes through the fields
 * initView fills. updateView copies the contact, reason, money and time values straight into text
 * views. The two shipping rows are switched on only when both shipping values are present.
 */
package com.ixlanix.live.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.app.OrderDetailBaseActivity;
import com.ixlanix.live.bean.OrderDetailInfo;

public class AfterSaleAdapter {

    /**
     * The screen that owns every view this class looks up; it also supplies the money unit string.
     */
    private OrderDetailBaseActivity orderDetailBaseActivity;

    private TextView orderRefundContactPersonText;
    private TextView orderRefundContactPhoneText;
    private TextView orderRefundReasonText;
    private TextView orderRefundMoneyText;
    private TextView orderRefundTimeText;

    private LinearLayout orderRefundShippingNameContainer;
    private TextView orderRefundShippingNameText;
    private LinearLayout orderRefundShippingSnContainer;
    private TextView orderRefundShippingSnText;

    public AfterSaleAdapter(OrderDetailBaseActivity orderDetailBaseActivity) {
        this.orderDetailBaseActivity = orderDetailBaseActivity;
    }

    public void initView() {
        orderRefundContactPersonText = orderDetailBaseActivity.findViewById(R.id.order_refund_contact_person_text);
        orderRefundContactPhoneText = orderDetailBaseActivity.findViewById(R.id.order_refund_contact_phone_text);
        orderRefundReasonText = orderDetailBaseActivity.findViewById(R.id.order_refund_reason_text);
        orderRefundMoneyText = orderDetailBaseActivity.findViewById(R.id.order_refund_money_text);
        orderRefundTimeText = orderDetailBaseActivity.findViewById(R.id.order_refund_time_text);

        // The shipping rows are looked up as containers so that their whole row can be made
        // visible, not just the value text.
        orderRefundShippingNameContainer =
                (LinearLayout) orderDetailBaseActivity.findViewById(R.id.order_refund_shipping_name_container);
        orderRefundShippingNameText = orderDetailBaseActivity.findViewById(R.id.order_refund_shipping_name_text);
        orderRefundShippingSnContainer =
                (LinearLayout) orderDetailBaseActivity.findViewById(R.id.order_refund_shipping_sn_container);
        orderRefundShippingSnText = orderDetailBaseActivity.findViewById(R.id.order_refund_shipping_sn_text);
    }

    public void updateView(OrderDetailInfo.Data data) {
        orderRefundContactPersonText.setText(data.getRefund_contact_person());
        orderRefundContactPhoneText.setText(data.getRefund_contact_phone());
        orderRefundReasonText.setText(data.getRefund_reason());
        // The unit string and the order money are joined with no separator, so a unit text U and a
        // value 12.5 show as "U12.5".
        orderRefundMoneyText.setText(orderDetailBaseActivity.getString(R.string.unit_money_text) + data.getOrder_money());
        orderRefundTimeText.setText(data.getRefund_time());
        String shippingName = data.getRefund_shipping_name();
        String shippingSn = data.getRefund_shipping_sn();
        // Both values must be non-null and non-empty. If either is missing, nothing here hides the
        // rows, so they keep whatever visibility the layout or an earlier call gave them.
        if (shippingName != null && !"".equals(shippingName) &&
                shippingSn != null && !"".equals(shippingSn)) {
            orderRefundShippingNameContainer.setVisibility(View.VISIBLE);
            orderRefundShippingNameText.setText(shippingName);
            orderRefundShippingSnContainer.setVisibility(View.VISIBLE);
            orderRefundShippingSnText.setText(shippingSn);
        }
    }

}
