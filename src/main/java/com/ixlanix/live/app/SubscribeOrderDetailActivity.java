/*
 * Fills the appointment-style order detail screen. updateView receives the order data from
 * OrderDetailBaseActivity and fills in the following: the appointment time as the highlighted
 * status line, the customer phone, the technician, project and head count from the first goods
 * entry, and the remark, user name, serial number and creation time. Tapping the phone calls the
 * number held by the base class, and a long press on the serial number copies it.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.OrderBaseGoods;
import com.ixlanix.live.bean.OrderDetailInfo;

public class SubscribeOrderDetailActivity extends OrderDetailBaseActivity implements View.OnClickListener {
    @SuppressWarnings("unused")
    public static final String TAG = "SubscribeOrderDetailActivity";

    private TextView orderSubscribeUserPhoneText,
            orderSubscribeTechnicianText,
            orderSubscribeProjectText,
            orderSubscribePeopleCountText,
            orderSubscribeRemarkText,
            orderUserNameText,
            orderSnText, orderCreateTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_subscribe);

        getTitleBar().setTitleText(R.string.order_detail_text);
    }

    @Override
    protected void initView() {
        super.initView();
        orderSubscribeUserPhoneText = findViewById(R.id.order_subscribe_user_phone_text);
        orderSubscribeTechnicianText = findViewById(R.id.order_subscribe_technician_text);
        orderSubscribeProjectText = findViewById(R.id.order_subscribe_project_text);
        orderSubscribePeopleCountText = findViewById(R.id.order_subscribe_people_count_text);
        orderSubscribeRemarkText = findViewById(R.id.order_subscribe_remark_text);
        orderUserNameText = findViewById(R.id.order_user_name_text);
        orderSnText = findViewById(R.id.order_sn_text);
        orderCreateTimeText = findViewById(R.id.order_create_time_text);

        orderSubscribeUserPhoneText.setOnClickListener(this);
    }

    @Override
    public void updateView(OrderDetailInfo.Data data) {
        // super.updateView runs before the fields of this layout are filled.
        super.updateView(data);

        setOrderStatusImportantText(getString(R.string.order_subscribe_title_text) + " " + data.getSubscribe_time());

        orderSubscribeUserPhoneText.setText(data.getMobile());
        // Only the first goods entry is read. With null or empty goods, these three views keep
        // whatever text they already had.
        if (data.getGoods() != null && data.getGoods().size() > 0) {
            orderSubscribeTechnicianText.setText(((OrderBaseGoods) data.getGoods().get(0)).getPhoto_name());
            orderSubscribeProjectText.setText(((OrderBaseGoods) data.getGoods().get(0)).getSku_attr());
            // The count is followed by a people unit string, so a num of 3 shows as 3 followed by
            // that unit.
            orderSubscribePeopleCountText.setText(((OrderBaseGoods) data.getGoods().get(0)).getNum() + getString(R.string.unit_people_text));
        }
        orderSubscribeRemarkText.setText(data.getRemark());
        orderUserNameText.setText(data.getUsername());
        orderSnText.setText(data.getSn());
        orderCreateTimeText.setText(data.getCreatetime());

        // Set on every updateView call, and each call replaces the previous listener.
        orderSnText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy(orderSnText.getText().toString());
                showToast(R.string.copy_success);
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling can still run.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_subscribe_user_phone_text:
                // The number comes from the order data kept by the base class, not from the text
                // view.
                call(getOrderDetailData().getMobile());
                break;
        }
    }
}
