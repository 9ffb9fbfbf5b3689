/*
 * Extends the service-package order detail with an after-sale section, using its own layout and an
 * AfterSaleAdapter that is set up after the parent binds its views and refreshed after the parent
 * renders each update.
 */
package com.ixlanix.live.app;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.widget.AfterSaleAdapter;

/**
 * 服务套餐(预约)订单详情页(售后)
 */
public class ServicePackagesOrderDetailAfterSaleActivity extends ServicePackagesOrderDetailActivity {
    public static final String TAG = "ServicePackagesOrderDetailAfterSaleActivity";

    private AfterSaleAdapter afterSaleAdapter;

    @Override
    protected void initView() {
        super.initView();
        // Created only after the parent has bound its views, so everything the parent needs is in
        // place first.
        afterSaleAdapter = new AfterSaleAdapter(this);
        afterSaleAdapter.initView();
    }

    @Override
    public void updateView(OrderDetailInfo.Data data) {
        super.updateView(data);
        // Runs after the parent has filled its fields with the same data.
        afterSaleAdapter.updateView(data);
    }

    @Override
    public int getContentView() {
        return R.layout.order_detail_service_packages_after_sale;
    }
}
