/*
 * Reuses the order detail screen with an after-sale layout, adding after-sale content through
 * AfterSaleAdapter.
 */
package com.ixlanix.live.app;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.widget.AfterSaleAdapter;

/**
 * 售后 - 商品订单详情
 */
public class OrderDetailAfterSaleActivity extends OrderDetailActivity {
    public static final String TAG = "OrderDetailAfterSaleActivity";

    private AfterSaleAdapter afterSaleAdapter;

    @Override
    protected void initView() {
        super.initView();

        afterSaleAdapter = new AfterSaleAdapter(this);
        // Runs after the parent's view lookups, so the adapter builds its views on the already
        // inflated after-sale layout.
        afterSaleAdapter.initView();
    }

    @Override
    public void updateView(OrderDetailInfo.Data data) {
        super.updateView(data);

        // The adapter fills its part only after the parent has filled the shared fields.
        afterSaleAdapter.updateView(data);
    }

    @Override
    public int getContentView() {
        // This layout must still contain every view the parent's initView looks up.
        return R.layout.order_detail_entity_after_sale;
    }
}
