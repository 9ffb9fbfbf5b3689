/*
 * Shows the courier details and tracking history of a single order. The order id and status come
 * from the launching intent. The screen is filled by updateView, either from a preloaded
 * "order_detail_info" JSON extra read in initView, or from the server response fetched in
 * onCreated. expressMessageAdapter is created only inside updateView, and onCreated uses it as the
 * marker that data has already been shown, so the network request is skipped when the extra was
 * supplied.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.OrderBaseGoods;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.OrderExpressMessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息
 */
public class OrderExpressMessageActivity extends TitleBarActivity {

    public static final String TAG = "OrderExpressMessageActivity";

    /**
     * Both values come from the launching intent; orderStatus falls back to 0 when the extra is
     * absent, which matches neither status case in updateView.
     */
    private String orderId;
    private int orderStatus;

    private ImageView goodsItemImage;
    private TextView expressStatusText;
    private TextView expressNameText;
    private TextView expressSnText;
    private TextView expressPhoneText;
    private CustomRecyclerView expressMessageContainer;

    /**
     * Stays null until updateView has run, so onCreated can tell whether the screen still needs
     * data from the server.
     */
    private OrderExpressMessageAdapter expressMessageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_express_message);
        getTitleBar().setTitleText(R.string.order_express_message_text);

        orderId = getIntent().getStringExtra("order_id");
        orderStatus = getIntent().getIntExtra("order_status", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        goodsItemImage = findViewById(R.id.goods_item_image);
        expressStatusText = findViewById(R.id.order_express_status_text);
        expressNameText = findViewById(R.id.order_express_name_text);
        expressSnText = findViewById(R.id.order_express_sn_text);
        expressPhoneText = findViewById(R.id.order_express_phone_text);

        expressMessageContainer = findViewById(R.id.order_express_message_container);
        // vertical list
        expressMessageContainer.setOrientation(1);
        expressMessageContainer.setEmptyText(R.string.order_express_message_empty_text);

        String orderDetailInfo = getIntent().getStringExtra("order_detail_info");
        if (orderDetailInfo != null && !"".equals(orderDetailInfo)) {
            // A non-empty extra lets the page render with no request; the adapter set by
            // updateView then stops onCreated from fetching again.
            OrderDetailInfo mOrderDetailInfo = parseObject(orderDetailInfo, OrderDetailInfo.class);
            updateView(mOrderDetailInfo.getData());
        }
    }

    public void updateView(final OrderDetailInfo.Data data) {
        // Only the first goods entry supplies the image, so the goods list must hold at least one
        // item.
        loadImage(goodsItemImage, ((OrderBaseGoods) data.getGoods().get(0)).getImage());

        // Only the shipped and finished statuses write a status line; any other status leaves the
        // text view as the layout defines it.
        switch (orderStatus) {
            case IxlanixApi.ORDER_STATUS_SHIPPED:
                expressStatusText.setText(getString(R.string.order_express_status_text) + getString(R.string.order_shipped_text));
                break;
            case IxlanixApi.ORDER_STATUS_FINISHED:
                expressStatusText.setText(getString(R.string.order_express_status_text) + getString(R.string.order_finished_text));
                break;
        }

        expressNameText.setText(getString(R.string.order_express_name_text) + data.getShipping_name());
        expressSnText.setText(getString(R.string.order_express_sn_text) + data.getShipping_sn());
        // Only the label is set here; no phone value from data is appended.
        expressPhoneText.setText(getString(R.string.order_express_phone_text));

        // When the server sent a list, that same list object is extended below, so calling
        // updateView twice on the same data adds the extra entry twice.
        List<OrderDetailInfo.Wuliu> wuliuList = data.getWuliu() != null ? data.getWuliu() : new ArrayList<OrderDetailInfo.Wuliu>();
        // The appended last row pairs the shipping time with the empty-list text.
        wuliuList.add(new OrderDetailInfo.Wuliu(data.getShipping_time(), getString(R.string.order_express_message_empty_text)));
        expressMessageAdapter = new OrderExpressMessageAdapter(this, wuliuList);
        expressMessageContainer.getContainer().setAdapter(expressMessageAdapter);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        if (expressMessageAdapter == null) getOrderDetail();
    }

    private void getOrderDetail() {
        showLoadingDialog();
        // The loading dialog shown above is dismissed in both callbacks, so it cannot stay up
        // after either outcome.
        getIxlanixApi().getOrderDetail(AppContext.getUser_2().getTokenkey(), orderId, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                OrderDetailInfo mOrderDetailInfo = parseObject(response, OrderDetailInfo.class);
                // The view is updated only when onBaseInfoIntercept accepts the parsed response.
                if (onBaseInfoIntercept(mOrderDetailInfo)) {
                    updateView(mOrderDetailInfo.getData());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingDialog();
                onFailureShow(error);
            }
        });
    }
}
