/*
 * Lists the user's orders in five swipeable tabs (all, pending payment, pending shipment, shipped,
 * finished), each an OrderListFragment filtered by an "order_status" argument. A header row shows
 * each tab's total, first from intent extras and later from the fragments through
 * onTotalCountReceived. Tapping a header switches to that tab, or reloads it if it is already
 * showing. Each fragment routes its row actions back here: opening a detail screen, cancelling,
 * finishing, shipping, confirming verification, or viewing tracking. Each server action, on
 * success, toasts the server message and reloads the tabs whose contents that action changes.
 * onActivityResult does the same for results coming back from the detail and courier screens.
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
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.fragment.OrderListFragment;
import com.ixlanix.live.view.TabSlideBar;
import com.ixlanix.live.widget.OrderListAdapter;
import com.ixlanix.live.widget.dialog.CustomBottomMenu;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class OrderListActivity extends TitleBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        OrderListAdapter.OnOrderDetailListener, OrderListAdapter.OnOrderActionListener, OrderListFragment.OnTotalCountReceivedListener {

    public static final String TAG = "OrderListActivity";

    // 全部
    public static final int ALL_TAB_INDEX = 0;
    // 待付款
    public static final int PENDING_PAY_TAB_INDEX = 1;
    // 待发货
    public static final int PENDING_SHIP_TAB_INDEX = 2;
    // 已发货
    public static final int SHIPPED_TAB_INDEX = 3;
    // 已完成
    public static final int FINISHED_TAB_INDEX = 4;

    /**
     * Each tab has a count view and a hint view; onClick sends both views of a pair to the same
     * tab.
     */
    private TextView orderAllCountText;
    private TextView orderAllHintText;
    private TextView orderPendingPayCountText;
    private TextView orderPendingPayHintText;
    private TextView orderPendingShipCountText;
    private TextView orderPendingShipHintText;
    private TextView orderShippedCountText;
    private TextView orderShippedHintText;
    private TextView orderFinishedCountText;
    private TextView orderFinishedHintText;

    private TabSlideBar orderSlidebar;
    private ViewPager orderPager;

    /**
     * Holds the five fragments in tab-index order; instantiateItem replaces entries with the
     * instances the pager actually attaches, so reloadTabPage reaches the fragment on screen.
     */
    private List<OrderListFragment> orderPagerDataSource;
    private FragmentPagerAdapter orderPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list);
        getTitleBar().setTitleText(R.string.order_list_text);

        logoutUserEmpty();
    }

    @Override
    protected void initView() {
        super.initView();

        orderAllCountText = findViewById(R.id.order_all_count_text);
        orderAllHintText = findViewById(R.id.order_all_hint_text);

        orderPendingPayCountText = findViewById(R.id.order_pending_pay_count_text);
        orderPendingPayHintText = findViewById(R.id.order_pending_pay_hint_text);

        orderPendingShipCountText = findViewById(R.id.order_pending_ship_count_text);
        orderPendingShipHintText = findViewById(R.id.order_pending_ship_hint_text);

        orderShippedCountText = findViewById(R.id.order_shipped_count_text);
        orderShippedHintText = findViewById(R.id.order_shipped_hint_text);

        orderFinishedCountText = findViewById(R.id.order_finished_count_text);
        orderFinishedHintText = findViewById(R.id.order_finished_hint_text);

        orderSlidebar = findViewById(R.id.order_slidebar);
        orderPager = findViewById(R.id.order_pager);

        // Seeds the header counts from the launching intent; a missing extra passes null to
        // setText, and the fragments overwrite these values once they report their own totals.
        onTotalCountReceived(ALL_TAB_INDEX, getIntent().getStringExtra("order_all"));
        onTotalCountReceived(PENDING_PAY_TAB_INDEX, getIntent().getStringExtra("order_pending_pay"));
        onTotalCountReceived(PENDING_SHIP_TAB_INDEX, getIntent().getStringExtra("order_pending_ship"));
        onTotalCountReceived(SHIPPED_TAB_INDEX, getIntent().getStringExtra("order_shipped"));
        onTotalCountReceived(FINISHED_TAB_INDEX, getIntent().getStringExtra("order_finished"));

        orderAllCountText.setOnClickListener(this);
        orderAllHintText.setOnClickListener(this);
        orderPendingPayCountText.setOnClickListener(this);
        orderPendingPayHintText.setOnClickListener(this);
        orderPendingShipCountText.setOnClickListener(this);
        orderPendingShipHintText.setOnClickListener(this);
        orderShippedCountText.setOnClickListener(this);
        orderShippedHintText.setOnClickListener(this);
        orderFinishedCountText.setOnClickListener(this);
        orderFinishedHintText.setOnClickListener(this);
    }

    @Override
    protected void onCreated() {
        super.onCreated();

        // Every tab is built the same way: a status argument for filtering, plus this activity as
        // the count, detail and action listener.
        OrderListFragment allTab = new OrderListFragment();
        Bundle allBundle = new Bundle();
        allBundle.putInt("order_status", IxlanixApi.ORDER_STATUS_ALL);
        allTab.setArguments(allBundle);
        allTab.setOnTotalCountReceivedListener(this);
        allTab.setOnOrderDetailListener(this);
        allTab.setOnOrderActionListener(this);

        OrderListFragment pendingPayTab = new OrderListFragment();
        Bundle pendingPayBundle = new Bundle();
        pendingPayBundle.putInt("order_status", IxlanixApi.ORDER_STATUS_PENDING_PAY);
        pendingPayTab.setArguments(pendingPayBundle);
        pendingPayTab.setOnTotalCountReceivedListener(this);
        pendingPayTab.setOnOrderDetailListener(this);
        pendingPayTab.setOnOrderActionListener(this);

        OrderListFragment pendingShipTab = new OrderListFragment();
        Bundle pendingShipBundle = new Bundle();
        pendingShipBundle.putInt("order_status", IxlanixApi.ORDER_STATUS_PENDING_SHIP);
        pendingShipTab.setArguments(pendingShipBundle);
        pendingShipTab.setOnTotalCountReceivedListener(this);
        pendingShipTab.setOnOrderDetailListener(this);
        pendingShipTab.setOnOrderActionListener(this);

        OrderListFragment shippedTab = new OrderListFragment();
        Bundle shippedBundle = new Bundle();
        shippedBundle.putInt("order_status", IxlanixApi.ORDER_STATUS_SHIPPED);
        shippedTab.setArguments(shippedBundle);
        shippedTab.setOnTotalCountReceivedListener(this);
        shippedTab.setOnOrderDetailListener(this);
        shippedTab.setOnOrderActionListener(this);

        OrderListFragment finishedTab = new OrderListFragment();
        Bundle finishedBundle = new Bundle();
        finishedBundle.putInt("order_status", IxlanixApi.ORDER_STATUS_FINISHED);
        finishedTab.setArguments(finishedBundle);
        finishedTab.setOnTotalCountReceivedListener(this);
        finishedTab.setOnOrderDetailListener(this);
        finishedTab.setOnOrderActionListener(this);

        orderPagerDataSource = new ArrayList<>();
        // Inserting at each constant's index works only because the constants are added in
        // ascending order from 0; inserting out of order would shift earlier entries.
        orderPagerDataSource.add(ALL_TAB_INDEX, allTab);
        orderPagerDataSource.add(PENDING_PAY_TAB_INDEX, pendingPayTab);
        orderPagerDataSource.add(PENDING_SHIP_TAB_INDEX, pendingShipTab);
        orderPagerDataSource.add(SHIPPED_TAB_INDEX, shippedTab);
        orderPagerDataSource.add(FINISHED_TAB_INDEX, finishedTab);

        orderPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return orderPagerDataSource.size();
            }

            @Override
            public OrderListFragment getItem(int pos) {
                return orderPagerDataSource.get(pos);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // When the fragment manager already holds a fragment for this position, for
                // example after the activity is recreated, super returns that instance instead of
                // calling getItem; storing it back keeps the list pointing at the live fragment.
                OrderListFragment fragment = (OrderListFragment) super.instantiateItem(container, position);
                orderPagerDataSource.set(position, fragment);
                return fragment;
            }
        };

        final int leftOffset = getResources().getDimensionPixelOffset(R.dimen.blank_medium);
        orderSlidebar.setSlideBarColor(getResources().getColor(R.color.text));
        orderSlidebar.setTabCount(orderPagerDataSource.size());
        orderSlidebar.setSlideBarPadding(leftOffset, 0, leftOffset, 0);

        orderPager.setAdapter(orderPagerAdapter);
        // Keeping every page alive means each fragment stays created, so reloadTabPage can reload
        // tabs that are not currently visible.
        orderPager.setOffscreenPageLimit(orderPagerDataSource.size());
        orderPager.addOnPageChangeListener(this);
        // Opens the tab named by "order_tab_index", defaulting to pending payment.
        orderPager.setCurrentItem(getIntent().getIntExtra("order_tab_index", PENDING_PAY_TAB_INDEX), true);

        orderPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_all_count_text:
                onTabClick(ALL_TAB_INDEX);
                break;
            case R.id.order_all_hint_text:
                onTabClick(ALL_TAB_INDEX);
                break;
            case R.id.order_pending_pay_count_text:
                onTabClick(PENDING_PAY_TAB_INDEX);
                break;
            case R.id.order_pending_pay_hint_text:
                onTabClick(PENDING_PAY_TAB_INDEX);
                break;
            case R.id.order_pending_ship_count_text:
                onTabClick(PENDING_SHIP_TAB_INDEX);
                break;
            case R.id.order_pending_ship_hint_text:
                onTabClick(PENDING_SHIP_TAB_INDEX);
                break;
            case R.id.order_shipped_count_text:
                onTabClick(SHIPPED_TAB_INDEX);
                break;
            case R.id.order_shipped_hint_text:
                onTabClick(SHIPPED_TAB_INDEX);
                break;
            case R.id.order_finished_count_text:
                onTabClick(FINISHED_TAB_INDEX);
                break;
            case R.id.order_finished_hint_text:
                onTabClick(FINISHED_TAB_INDEX);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancelled detail or courier screen, triggers no reload.
        if (resultCode == RESULT_OK) {
            // 刷新全部列表
            reloadTabPage(ALL_TAB_INDEX);

            switch (requestCode) {
                // 从订单详情返回重新加载
                case Constants.REQUEST_CODE_ORDER_DETAIL:
                    // The tabs reloaded depend on which tab is showing. On pending payment only
                    // that tab and All are reloaded. On All or pending shipment, All plus the
                    // pending shipment, shipped and finished tabs are reloaded. On shipped or
                    // finished, only All is reloaded.
                    if (orderPager.getCurrentItem() == PENDING_PAY_TAB_INDEX) {
                        // 待付款
                        reloadTabPage(PENDING_PAY_TAB_INDEX);
                    } else if (orderPager.getCurrentItem() == ALL_TAB_INDEX || orderPager.getCurrentItem() == PENDING_SHIP_TAB_INDEX) {
                        // 全部、待发货
                        reloadTabPage(PENDING_SHIP_TAB_INDEX);
                        reloadTabPage(SHIPPED_TAB_INDEX);
                        reloadTabPage(FINISHED_TAB_INDEX);
                    }
                    break;
                // 从选择物流返回之后刷新待发货和已发货列表
                case Constants.REQUEST_CODE_EXPRESS_INFO:
                    reloadTabPage(PENDING_SHIP_TAB_INDEX);
                    reloadTabPage(SHIPPED_TAB_INDEX);
                    break;
            }
        }
    }

    public void onTabClick(int index) {
        // Tapping the tab already shown acts as a refresh; any other index scrolls the pager there
        // with animation.
        if (orderPager.getCurrentItem() == index) {
            reloadTabPage(index);
        } else {
            orderPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the page and fractional offset so the slide bar follows the finger during a
        // swipe; for example, position 1 with offset 0.5 puts it halfway between the second and
        // third tabs.
        orderSlidebar.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void reloadTabPage(int index) {
        // The index must be one of the five tab constants; any other value falls outside the list.
        orderPagerDataSource.get(index).reloadPage();
    }

    @Override
    public void onOrderDetailClick(final String orderId, final String orderSn, final String orderType, final int orderStatus,
                                   final int expressType, final int expressSendGoodsType, final boolean isMyGoods, final boolean isShowBottomButton) {
        Intent intent = new Intent();
        // Picks the detail screen from the order type string. A null or unrecognised type falls
        // through to OrderDetailActivity. Every branch receives the same extras and the same
        // request code, which onActivityResult handles.
        if ("virtual_goods".equals(orderType)) {
            intent.setClass(this, ServiceOrderDetailActivity.class);
        } else if ("service_packages".equals(orderType)) {
            intent.setClass(this, ServicePackagesOrderDetailActivity.class);
        } else if ("social_security".equals(orderType)) {
            intent.setClass(this, SocialSecurityAndProvidentFundOrderDetailActivity.class);
        } else if ("subscribe".equals(orderType)) {
            intent.setClass(this, SubscribeOrderDetailActivity.class);
        } else {
            intent.setClass(this, OrderDetailActivity.class);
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
    public void onOrderCancelClick(final String orderId) {
        // Cancelling needs confirmation: the negative button does nothing, and only the positive
        // button sends the request.
        new CustomDialog.Builder(this)
                .setMessage(R.string.order_cancel_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        showLoadingDialog();
                        getIxlanixApi().cancelOrder(AppContext.getUser_2().getTokenkey(), orderId, new ApiHttpClientCallBack<String>() {
                            @Override
                            public void onSuccess(String response) {
                                dismissLoadingDialog();
                                BaseInfo mBaseInfo = parseObject(response, BaseInfo.class);
                                // A cancelled order leaves only All and pending payment, so only
                                // those two tabs are reloaded.
                                if (onBaseInfoIntercept(mBaseInfo)) {
                                    showToast(mBaseInfo.getState().getMsg());
                                    // 刷新全部和待付款列表
                                    reloadTabPage(ALL_TAB_INDEX);
                                    reloadTabPage(PENDING_PAY_TAB_INDEX);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                dismissLoadingDialog();
                                onFailureShow(error);
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onOrderDeleteClick(String orderId) {

    }

    @Override
    public void onServiceFinishClick(final String orderId) {
        showLoadingDialog();
        // Unlike cancel, finishing is sent immediately with no confirmation dialog.
        getIxlanixApi().finishOrder(AppContext.getUser_2().getTokenkey(), orderId, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                BaseInfo mBaseInfo = parseObject(response, BaseInfo.class);
                // On success All, pending shipment and shipped are reloaded; finished is not.
                if (onBaseInfoIntercept(mBaseInfo)) {
                    showToast(mBaseInfo.getState().getMsg());
                    // 刷新全部、待发货和已发货列表
                    reloadTabPage(ALL_TAB_INDEX);
                    reloadTabPage(PENDING_SHIP_TAB_INDEX);
                    reloadTabPage(SHIPPED_TAB_INDEX);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingDialog();
                onFailureShow(error);
            }
        });
    }

    @Override
    public void onSendGoodsClick(final String orderId) {
        // The two menu items are built from string resource ids, and the switch below compares
        // against those same ids, so the value passed to onItemClick must be the chosen item's
        // resource id for either branch to run.
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(R.string.express_send_goods_type_default_text));
        items.add(new MenuItem(R.string.express_send_goods_type_own_text));
        new CustomBottomMenu.Builder(this)
                .setDataSource(items)
                .setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            // 快递运输
                            case R.string.express_send_goods_type_default_text:
                                // The courier-entry screen is opened for a result; on RESULT_OK,
                                // onActivityResult reloads All, pending shipment and shipped.
                                Intent intent = new Intent(OrderListActivity.this, ExpressInfoActivity.class);
                                intent.putExtra("order_id", orderId);
                                startActivityForResult(intent, Constants.REQUEST_CODE_EXPRESS_INFO);
                                break;
                            // 自己联系
                            case R.string.express_send_goods_type_own_text:
                                // The self-arranged shipping path asks for confirmation and then
                                // marks the order shipped directly through shippingOrder, with the
                                // same reloads as the courier path.
                                new CustomDialog.Builder(OrderListActivity.this)
                                        .setMessage(R.string.express_send_goods_type_own_hint)
                                        .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        })
                                        .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                showLoadingDialog();
                                                getIxlanixApi().shippingOrder(AppContext.getUser_2().getTokenkey(), orderId, new ApiHttpClientCallBack<String>() {
                                                    @Override
                                                    public void onSuccess(String response) {
                                                        dismissLoadingDialog();
                                                        BaseInfo mBaseInfo = parseObject(response, BaseInfo.class);
                                                        if (onBaseInfoIntercept(mBaseInfo)) {
                                                            showToast(mBaseInfo.getState().getMsg());
                                                            // 刷新全部、待发货和已发货列表
                                                            reloadTabPage(ALL_TAB_INDEX);
                                                            reloadTabPage(PENDING_SHIP_TAB_INDEX);
                                                            reloadTabPage(SHIPPED_TAB_INDEX);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String error) {
                                                        dismissLoadingDialog();
                                                        onFailureShow(error);
                                                    }
                                                });
                                            }
                                        })
                                        .create()
                                        .show();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onOrderCancelAfterVerificationClick(final String orderSn) {
        new CustomDialog.Builder(this)
                .setMessage(R.string.order_cancel_after_verification_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        showLoadingDialog();
                        getIxlanixApi().checkOrder(AppContext.getUser_2().getTokenkey(), orderSn, new ApiHttpClientCallBack<String>() {
                            @Override
                            public void onSuccess(String response) {
                                dismissLoadingDialog();
                                BaseInfo mBaseInfo = parseObject(response, BaseInfo.class);
                                // On success All, pending shipment and finished are reloaded.
                                if (onBaseInfoIntercept(mBaseInfo)) {
                                    showToast(mBaseInfo.getState().getMsg());
                                    // 刷新全部、待发货和已完成列表
                                    reloadTabPage(ALL_TAB_INDEX);
                                    reloadTabPage(PENDING_SHIP_TAB_INDEX);
                                    reloadTabPage(FINISHED_TAB_INDEX);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                dismissLoadingDialog();
                                onFailureShow(error);
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onExpressMessageClick(final String orderId) {
        // No "order_detail_info" extra is passed, so OrderExpressMessageActivity fetches the order
        // itself. Its status is fixed to shipped, so that screen shows the shipped status text.
        Intent intent = new Intent(this, OrderExpressMessageActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_status", IxlanixApi.ORDER_STATUS_SHIPPED);
        startActivity(intent);
    }

    @Override
    public void onTotalCountReceived(int index, String count) {
        // The same routing serves the intent seed values in initView and the fragments' reported
        // totals; an index outside the five constants is ignored.
        switch (index) {
            case ALL_TAB_INDEX:
                orderAllCountText.setText(count);
                break;
            case PENDING_PAY_TAB_INDEX:
                orderPendingPayCountText.setText(count);
                break;
            case PENDING_SHIP_TAB_INDEX:
                orderPendingShipCountText.setText(count);
                break;
            case SHIPPED_TAB_INDEX:
                orderShippedCountText.setText(count);
                break;
            case FINISHED_TAB_INDEX:
                orderFinishedCountText.setText(count);
                break;
        }
    }
}
