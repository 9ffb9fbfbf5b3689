/*
 * Shows the after-sale order list as four swipeable tabs: all, refunding, refunded and refund
 * failed. Each tab is an OrderListFragment that loads by the status code in its arguments and
 * calls back into this activity. The activity puts tab totals in the header labels, opens an
 * order's detail screen and confirms refund requests. After a detail screen returns RESULT_OK or a
 * refund succeeds, it reloads the affected tabs. The tab index constants double as positions in
 * orderPagerDataSource, so the clicks, reloads and the start tab all resolve through that list.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.fragment.OrderListFragment;
import com.ixlanix.live.view.TabSlideBar;
import com.ixlanix.live.widget.OrderListAdapter;
import com.ixlanix.live.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后订单列表
 */
public class OrderAfterSaleListActivity extends TitleBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OrderListAdapter.OnOrderDetailListener, OrderListAdapter.OnOrderRefundActionListener, OrderListFragment.OnTotalCountReceivedListener {
    public static final String TAG = "OrderAfterSaleListActivity";

    // 订单的Tab页Index
    public static final int ALL_TAB_INDEX = 0;
    /**
     * These values must match the order in which onCreated adds fragments to orderPagerDataSource,
     * because reloadTabPage and onTabClick use them as list positions.
     */
    public static final int REFUNDING_TAB_INDEX = 1;
    public static final int REFUNDED_TAB_INDEX = 2;
    public static final int REFUND_FAIL_TAB_INDEX = 3;

    // 订单的Tab页数量
    private TextView orderAllCountText;
    private TextView orderAllHintText;
    private TextView orderRefundingCountText;
    private TextView orderRefundingHintText;
    private TextView orderRefundedCountText;
    private TextView orderRefundedHintText;
    private TextView orderRefundFailCountText;
    private TextView orderRefundFailHintText;

    // 订单的Tab页页面
    private TabSlideBar orderSlidebar;
    private ViewPager orderPager;

    // 订单的Tab页PagerAdapter
    private FragmentPagerAdapter orderPagerAdapter;

    // 订单的Tab页数据源
    private List<OrderListFragment> orderPagerDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_after_sale_list);

        //设置页面标题
        getTitleBar().setTitleText(R.string.order_after_sale_list_text);

        // The rest of setup happens in initView and onCreated, called from the base activity;
        // onCreated must run after initView because it uses orderSlidebar and orderPager.
        logoutUserEmpty();
    }

    @Override
    protected void initView() {
        super.initView();

        orderAllCountText = findViewById(R.id.order_all_count_text);
        orderAllHintText = findViewById(R.id.order_all_hint_text);
        orderRefundingCountText = findViewById(R.id.order_refunding_count_text);
        orderRefundingHintText = findViewById(R.id.order_refunding_hint_text);
        orderRefundedCountText = findViewById(R.id.order_refunded_count_text);
        orderRefundedHintText = findViewById(R.id.order_refunded_hint_text);
        orderRefundFailCountText = findViewById(R.id.order_refund_fail_count_text);
        orderRefundFailHintText = findViewById(R.id.order_refund_fail_hint_text);
        orderSlidebar = findViewById(R.id.order_slidebar);
        orderPager = findViewById(R.id.order_pager);

        // Shows counts passed in by the calling screen before any fragment has loaded. These calls
        // use the same switch as the fragments' callbacks, and a code that matches no case leaves
        // its label unchanged.
        onTotalCountReceived(5, getIntent().getStringExtra("order_after_sale_all"));
        onTotalCountReceived(6, getIntent().getStringExtra("order_after_sale_refunding"));
        onTotalCountReceived(7, getIntent().getStringExtra("order_after_sale_refunded"));
        onTotalCountReceived(8, getIntent().getStringExtra("order_after_sale_refund_fail"));

        // 点击Tab页事件监听器
        orderAllCountText.setOnClickListener(this);
        orderAllHintText.setOnClickListener(this);
        orderRefundingCountText.setOnClickListener(this);
        orderRefundingHintText.setOnClickListener(this);
        orderRefundedCountText.setOnClickListener(this);
        orderRefundedHintText.setOnClickListener(this);
        orderRefundFailCountText.setOnClickListener(this);
        orderRefundFailHintText.setOnClickListener(this);
    }

    @Override
    protected void onCreated() {
        super.onCreated();

        /**
         * 初始化订单分页的数据源
         */
        OrderListFragment orderAllFragment = new OrderListFragment();
        Bundle orderAllBundle = new Bundle();
        orderAllBundle.putInt("order_status", IxlanixApi.ORDER_STATUS_AFTER_SALE_ALL);
        orderAllFragment.setArguments(orderAllBundle);
        orderAllFragment.setOnTotalCountReceivedListener(this);
        orderAllFragment.setOnOrderDetailListener(this);
        orderAllFragment.setOnOrderRefundActionListener(this);

        OrderListFragment orderRefundingFragment = new OrderListFragment();
        Bundle orderRefundingBundle = new Bundle();
        orderRefundingBundle.putInt("order_status", IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUNDING);
        orderRefundingFragment.setArguments(orderRefundingBundle);
        orderRefundingFragment.setOnTotalCountReceivedListener(this);
        orderRefundingFragment.setOnOrderDetailListener(this);
        orderRefundingFragment.setOnOrderRefundActionListener(this);

        OrderListFragment orderRefundedFragment = new OrderListFragment();
        Bundle orderRefundedBundle = new Bundle();
        orderRefundedBundle.putInt("order_status", IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUNDED);
        orderRefundedFragment.setArguments(orderRefundedBundle);
        orderRefundedFragment.setOnTotalCountReceivedListener(this);
        orderRefundedFragment.setOnOrderDetailListener(this);

        OrderListFragment orderRefundFailFragment = new OrderListFragment();
        Bundle orderRefundFailBundle = new Bundle();
        orderRefundFailBundle.putInt("order_status", IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUND_FAIL);
        orderRefundFailFragment.setArguments(orderRefundFailBundle);
        orderRefundFailFragment.setOnTotalCountReceivedListener(this);
        orderRefundFailFragment.setOnOrderDetailListener(this);
        orderRefundFailFragment.setOnOrderRefundActionListener(this);

        // add(index, element) is called in ascending order from 0, so each constant ends up as the
        // position of its own fragment.
        orderPagerDataSource = new ArrayList<>();
        orderPagerDataSource.add(ALL_TAB_INDEX, orderAllFragment);
        orderPagerDataSource.add(REFUNDING_TAB_INDEX, orderRefundingFragment);
        orderPagerDataSource.add(REFUNDED_TAB_INDEX, orderRefundedFragment);
        orderPagerDataSource.add(REFUND_FAIL_TAB_INDEX, orderRefundFailFragment);

        /**
         * 初始化订单分页的Adapter
         */
        orderPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return orderPagerDataSource.size();
            }

            @Override
            public OrderListFragment getItem(int position) {
                return orderPagerDataSource.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated, FragmentPagerAdapter can return a fragment
                // restored by the FragmentManager instead of the one built in onCreated. Writing
                // it back into the list lets reloadTabPage reach the fragment that is actually
                // attached.
                OrderListFragment fragment = (OrderListFragment) super.instantiateItem(container, position);
                orderPagerDataSource.set(position, fragment);
                return fragment;
            }
        };

        /**
         * 初始化订单分页的ViewPager
         */
        int pagerPaddingSize = getResources().getDimensionPixelOffset(R.dimen.blank_medium);
        orderSlidebar.setSlideBarColor(getResources().getColor(R.color.text));
        orderSlidebar.setTabCount(orderPagerDataSource.size());
        orderSlidebar.setSlideBarPadding(pagerPaddingSize, 0, pagerPaddingSize, 0);
        orderPager.setAdapter(orderPagerAdapter);
        // Keeps every tab alive while off screen, so reloadTabPage can reach fragments on tabs the
        // user is not viewing.
        orderPager.setOffscreenPageLimit(orderPagerDataSource.size());
        orderPager.addOnPageChangeListener(this);
        // The caller picks the start tab with the "order_tab_index" extra; without it the
        // refunding tab opens. notifyDataSetChanged then refreshes the pager with the filled list.
        orderPager.setCurrentItem(getIntent().getIntExtra("order_tab_index", REFUNDING_TAB_INDEX), true);
        orderPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab页按钮
            case R.id.order_all_count_text:
                onTabClick(ALL_TAB_INDEX);
                break;
            case R.id.order_all_hint_text:
                onTabClick(ALL_TAB_INDEX);
                break;
            case R.id.order_refunding_count_text:
                onTabClick(REFUNDING_TAB_INDEX);
                break;
            case R.id.order_refunding_hint_text:
                onTabClick(REFUNDING_TAB_INDEX);
                break;
            case R.id.order_refunded_count_text:
                onTabClick(REFUNDED_TAB_INDEX);
                break;
            case R.id.order_refunded_hint_text:
                onTabClick(REFUNDED_TAB_INDEX);
                break;
            case R.id.order_refund_fail_count_text:
                onTabClick(REFUND_FAIL_TAB_INDEX);
                break;
            case R.id.order_refund_fail_hint_text:
                onTabClick(REFUND_FAIL_TAB_INDEX);
                break;
        }
    }

    /**
     * Reacts to RESULT_OK from any request code, including the detail screen opened by
     * onOrderDetailClick. The all tab is always reloaded. From the refunding tab the other three
     * tabs reload too. From the refund-fail tab the refunded and refund-fail tabs reload, and from
     * any other tab only the all tab reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            reloadTabPage(ALL_TAB_INDEX);
            if (orderPager.getCurrentItem() == REFUNDING_TAB_INDEX) {
                reloadTabPage(REFUNDING_TAB_INDEX);
                reloadTabPage(REFUNDED_TAB_INDEX);
                reloadTabPage(REFUND_FAIL_TAB_INDEX);
            } else if (orderPager.getCurrentItem() == REFUND_FAIL_TAB_INDEX) {
                reloadTabPage(REFUNDED_TAB_INDEX);
                reloadTabPage(REFUND_FAIL_TAB_INDEX);
            }
        }
    }

    /**
     * Tapping the tab already shown reloads it; tapping another tab only scrolls the pager to it.
     */
    public void onTabClick(int tabIndex) {
        if (orderPager.getCurrentItem() == tabIndex) {
            reloadTabPage(tabIndex);
        } else {
            orderPager.setCurrentItem(tabIndex, true);
        }
    }

    public void reloadTabPage(int tabIndex) {
        // tabIndex must be one of the four tab constants, or get throws IndexOutOfBoundsException.
        orderPagerDataSource.get(tabIndex).reloadPage();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards the scroll offset so the slide bar follows a swipe between tabs.
        orderSlidebar.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Orders of type "service_packages" open the service-package detail screen and every other
     * type opens the goods detail screen. All arguments go over as extras, and the result comes
     * back through onActivityResult.
     */
    @Override
    public void onOrderDetailClick(String orderId, String orderSn, String orderType, int orderStatus, int expressType, int expressSendGoodsType, boolean isMyGoods, boolean isShowBottomButton) {
        Intent intent = new Intent();
        if ("service_packages".equals(orderType)) {
            intent.setClass(this, ServicePackagesOrderDetailAfterSaleActivity.class);
        } else {
            intent.setClass(this, OrderDetailAfterSaleActivity.class);
        }
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("order_type", orderType);
        intent.putExtra("order_status", orderStatus);
        intent.putExtra("order_express_type", expressType);
        intent.putExtra("order_express_send_goods_type", expressSendGoodsType);
        intent.putExtra("order_is_my_goods", isMyGoods);
        intent.putExtra("order_is_show_bottom_button", isShowBottomButton);
        startActivityForResult(intent, Constants.REQUEST_CODE_ORDER_DETAIL);
    }

    @Override
    public void onOrderRefundClick(final String orderId) {
        new CustomDialog.Builder(this)
                .setMessage(R.string.order_refund_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // The loading dialog is dismissed on both success and failure, so it never
                        // stays on screen after the request ends.
                        showLoadingDialog();
                        getIxlanixApi().refundOrder(AppContext.getUser_2().getTokenkey(), orderId, new ApiHttpClientCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                dismissLoadingDialog();
                                BaseInfo baseInfo = BaseActivity.parseObject(result, BaseInfo.class);
                                // The toast and reloads happen only when onBaseInfoIntercept
                                // accepts the response. The all, refunding and refunded tabs
                                // reload, and the refund-fail tab is left as it is.
                                if (onBaseInfoIntercept(baseInfo)) {
                                    showToast(baseInfo.getState().getMsg());
                                    reloadTabPage(ALL_TAB_INDEX);
                                    reloadTabPage(REFUNDING_TAB_INDEX);
                                    reloadTabPage(REFUNDED_TAB_INDEX);
                                }
                            }

                            @Override
                            public void onFailure(String strMsg) {
                                dismissLoadingDialog();
                                showToast(strMsg);
                            }
                        });
                    }
                })
                .create().show();
    }

    @Override
    public void onTotalCountReceived(int orderStatus, String totalCount) {
        switch (orderStatus) {
            case IxlanixApi.ORDER_STATUS_AFTER_SALE_ALL:
                orderAllCountText.setText(totalCount);
                break;
            case IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUNDING:
                orderRefundingCountText.setText(totalCount);
                break;
            case IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUNDED:
                orderRefundedCountText.setText(totalCount);
                break;
            case IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUND_FAIL:
                orderRefundFailCountText.setText(totalCount);
                break;
        }
    }
}
