/*
 * Shows a paged list of orders filtered by the "order_status" argument and reports that status's
 * total order count to a listener. The ListManager is built in onCreateView with this fragment as
 * its page-request listener, and onCreated starts the first load. Each page request calls
 * getOrderList with the page number and status. The first successful response creates the adapter,
 * and later pages are appended to it. The adapter listeners set on this fragment are handed to the
 * adapter only when it is created, so they must be set before the first page arrives.
 */
package com.ixlanix.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.BaseFragment;
import com.ixlanix.live.bean.OrderListInfo;
import com.ixlanix.live.helper.ListManager;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.OrderListAdapter;

/**
 * 订单列表
 */
public class OrderListFragment extends BaseFragment implements ListManager.OnPageDataRequestListener {
    public static final String TAG = OrderListFragment.class.getSimpleName();

    /**
     * Told the status id and the total count after each accepted page, if one is set when the
     * response arrives.
     */
    private OnTotalCountReceivedListener onTotalCountReceivedListener;

    /**
     * These three listeners are copied into the adapter only when it is built on the first
     * accepted response. Setting them afterwards does not reach an adapter that already exists.
     */
    private OrderListAdapter.OnOrderDetailListener onOrderDetailListener;
    private OrderListAdapter.OnOrderActionListener onOrderActionListener;
    private OrderListAdapter.OnOrderRefundActionListener onOrderRefundActionListener;

    private CustomRecyclerView orderListContainer; /* 订单列表容器 */
    private OrderListAdapter orderListAdapter; /* 订单列表数据绑定 */

    /**
     * Created in onCreateView, so onCreated, reloadPage and scrollToTop all rely on the view
     * having been created first.
     */
    private ListManager listManager;

    public OnTotalCountReceivedListener getOnTotalCountReceivedListener() {
        return onTotalCountReceivedListener;
    }

    public void setOnTotalCountReceivedListener(OnTotalCountReceivedListener onTotalCountReceivedListener) {
        this.onTotalCountReceivedListener = onTotalCountReceivedListener;
    }

    public OrderListAdapter.OnOrderDetailListener getOnOrderDetailListener() {
        return onOrderDetailListener;
    }

    public void setOnOrderDetailListener(OrderListAdapter.OnOrderDetailListener onOrderDetailListener) {
        this.onOrderDetailListener = onOrderDetailListener;
    }

    public OrderListAdapter.OnOrderActionListener getOnOrderActionListener() {
        return onOrderActionListener;
    }

    public void setOnOrderActionListener(OrderListAdapter.OnOrderActionListener onOrderActionListener) {
        this.onOrderActionListener = onOrderActionListener;
    }

    public OrderListAdapter.OnOrderRefundActionListener getOnOrderRefundActionListener() {
        return onOrderRefundActionListener;
    }

    public void setOnOrderRefundActionListener(OrderListAdapter.OnOrderRefundActionListener onOrderRefundActionListener) {
        this.onOrderRefundActionListener = onOrderRefundActionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_fragment, container, false);

        orderListContainer = view.findViewById(R.id.order_list_container);
        orderListContainer.setOrientation(1); /* 纵向 */
        orderListContainer.setEmptyText(R.string.order_list_empty);

        listManager = new ListManager(getActivity(), orderListContainer, this);

        return view;
    }

    @Override
    public void onCreated() {
        // The first load runs once the fragment reports it is created, which is after listManager
        // exists.
        listManager.loadNextPage();
    }

    @Override
    public void onPageDataRequest(final int limit, final int offset, final int page) {
    	
        // With no host activity (for example after detach) nothing is requested and no loading
        // dialog is shown.
        if (getBaseActivity() == null) {
            return;
        }

        getBaseActivity().showLoadingDialog();
        // Bundle.getInt returns 0 when the key is absent, so a missing status reads as status 0.
        // The same id is sent as the filter and later reported with the total count.
        final int id = getArguments().getInt("order_status");
        getBaseActivity().getIxlanixApi().getOrderList(AppContext.getUser_2().getTokenkey(), page, id,
                new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        // The response can arrive after the fragment has left its activity, so
                        // this is checked again before any UI work.
                        if (getBaseActivity() == null) {
                            return;
                        }

                        getBaseActivity().dismissLoadingDialog();

                        OrderListInfo info = BaseActivity.parseObject(content, OrderListInfo.class);
                        // When the base check rejects the response, the list, the adapter and the
                        // count listener are all left untouched.
                        if (getBaseActivity().onBaseInfoIntercept(info)) {

                            // 处理分页数据返回结果
                            listManager.handlePageDataResponse(info.getData().getTotal_page());

                            // Later pages are appended to the existing adapter. The first accepted
                            // page builds the adapter from its list and hands it to listManager.
                            if (orderListAdapter != null) {
                                orderListAdapter.appendDataSource(info.getData().getList());
                                orderListAdapter.notifyDataSetChanged();
                            } else {
                                orderListAdapter = new OrderListAdapter(getBaseActivity(), info.getData().getList());

                                orderListAdapter.setOnOrderDetailListener(onOrderDetailListener);
                                orderListAdapter.setOnOrderActionListener(onOrderActionListener);
                                orderListAdapter.setOnOrderRefundActionListener(onOrderRefundActionListener);

                                /* 设置适配器 */
                                listManager.setListAdapter(orderListAdapter);
                            }
                            
                            // Runs after every accepted page. Ids 0 through 8 are passed to the
                            // adapter as the same number, and any other id leaves the adapter's
                            // status as it was.
                            switch (id) {
                                case 0:
                                    orderListAdapter.setDataSourceOrderStatus(0);
                                    break;
                                case 1:
                                    orderListAdapter.setDataSourceOrderStatus(1);
                                    break;
                                case 2:
                                    orderListAdapter.setDataSourceOrderStatus(2);
                                    break;
                                case 3:
                                    orderListAdapter.setDataSourceOrderStatus(3);
                                    break;
                                case 4:
                                    orderListAdapter.setDataSourceOrderStatus(4);
                                    break;
                                case 5:
                                    orderListAdapter.setDataSourceOrderStatus(5);
                                    break;
                                case 6:
                                    orderListAdapter.setDataSourceOrderStatus(6);
                                    break;
                                case 7:
                                    orderListAdapter.setDataSourceOrderStatus(7);
                                    break;
                                case 8:
                                    orderListAdapter.setDataSourceOrderStatus(8);
                                    break;
                                default:
                                    break;
                            }
                            
                            // The count is sent as text. For example, status 2 with a total_count
                            // of 15 calls onTotalCountReceived(2, "15").
                            if (onTotalCountReceivedListener != null) {
                                onTotalCountReceivedListener.onTotalCountReceived(id,
                                        String.valueOf(info.getData().getTotal_count()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // The dialog and the error message are handled only while attached. The
                        // loaded rows are cleared either way, so a failed request for any page
                        // empties the whole list.
                        if (getBaseActivity() != null) {
                            getBaseActivity().dismissLoadingDialog();

                            getBaseActivity().onFailureShow(errorMessage);
                        }

                        if (orderListAdapter != null) {
                            orderListAdapter.clearDataSource();
                            orderListAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 重新加载页面
     */
    public void reloadPage() {
        /* 重新加载页面 */
        listManager.reloadPage();
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        listManager.scrollToTop();
    }

    /**
     * Receives the status id taken from the fragment arguments and the total count converted to a
     * string.
     */
    public interface OnTotalCountReceivedListener {
        public void onTotalCountReceived(int orderStatus, String totalCount);
    }

}
