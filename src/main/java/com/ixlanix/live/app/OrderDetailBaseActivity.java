/*
 * Base screen for one order's details: it reads the order's identity and state from the launching
 * Intent, wraps a subclass layout inside a shared frame, and draws a status area plus a bottom
 * action bar chosen by that status. executeTask fetches the detail from the server, keeps both the
 * raw JSON and the parsed data, and passes the data to updateView, which for unpaid orders runs a
 * once-per-second countdown that cancels the order when it reaches zero. The bottom bar's buttons
 * call back into the action-listener methods here. Each of these calls a server endpoint, most of
 * them only after a confirmation dialog, and on an accepted reply sets RESULT_OK and closes the
 * screen.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.TaskTitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.widget.OrderListAdapter;
import com.ixlanix.live.widget.dialog.CustomBottomMenu;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订单详情页基类
 */
public abstract class OrderDetailBaseActivity extends TaskTitleBarActivity implements OrderListAdapter.OnOrderActionListener, OrderListAdapter.OnOrderRefundActionListener {
    public static final String TAG = "OrderDetailBaseActivity";

    /**
     * Read from the "order_id" extra; it is the key sent to getOrderDetail and to the timeout
     * cancel call.
     */
    private String orderId;// 订单ID
    /**
     * Order number from the "order_sn" extra; the after-verification check takes its own orderSn
     * argument rather than this field.
     */
    private String orderSn;// 订单编号
    /**
     * Compared with "subscribe" in updateStatusView; any other value, including null, goes down
     * the normal status path.
     */
    private String orderType;// 订单类型
    /**
     * Drives both the bottom-bar choice in initView and the status drawing; it defaults to 0 when
     * the extra is absent and is never changed after onCreate.
     */
    private int orderStatus;// 订单状态
    private int expressType;// 快递类型
    /**
     * Only passed through to OrderListAdapter.inflateOrderBottom; this class does not otherwise
     * read it.
     */
    private int expressSendGoodsType;// 快递发货类型
    private boolean isMyGoods;//订单项目属于我
    /**
     * When false, inflateOrderBottom receives a null action listener instead of this activity.
     */
    private boolean isShowBottomButton;//是否显示底部按钮

    /**
     * The three containers that follow (important, disable, normal) are alternative status
     * displays; each branch of updateStatusView shows exactly one of them.
     */
    private LinearLayout orderStatusImportantContainer;
    private ImageView orderStatusImportantIcon;
    private TextView orderStatusImportantText;
    private LinearLayout orderStatusDisableContainer;
    private TextView orderStatusDisableText;
    private LinearLayout orderStatusNormalContainer;
    /**
     * Hooks 1 to 4 are the step markers for pending pay, pending ship, shipped and finished. Line
     * images 2 to 4 are the connectors leading into steps 2 to 4.
     */
    private ImageView orderStatusHook1Image;
    private ImageView orderStatusHook2Image;
    private ImageView orderStatusHook3Image;
    private ImageView orderStatusHook4Image;
    private ImageView orderStatusHook2LineImage;
    private ImageView orderStatusHook3LineImage;
    private ImageView orderStatusHook4LineImage;
    private TextView orderStatusPendingPayText;
    private TextView orderStatusPendingShipText;
    private TextView orderStatusShippedText;
    private TextView orderStatusFinishedText;
    private TextView orderStatusPendingPayHintText;
    private TextView orderStatusPendingShipHintText;
    private TextView orderStatusShippedHintText;
    private TextView orderStatusFinishedHintText;
    /**
     * Holds the action bar built in initView; the countdown empties it when the payment time runs
     * out.
     */
    private FrameLayout orderBottomContainer;

    /**
     * Null until getOrderDetail succeeds.
     */
    private OrderDetailInfo.Data orderDetailData;
    /**
     * Raw JSON of the last accepted detail response, forwarded unchanged to
     * OrderExpressMessageActivity; it stays null if the detail has not loaded yet.
     */
    private String orderDetailInfoText;

    /**
     * Formats a midnight-based Date so that the seconds left appear as a clock reading; see
     * updateView.
     */
    private SimpleDateFormat remainTimeFormat;
    private int countDownInit;
    /**
     * Seconds still left on the payment countdown. The countdown runnable decrements it once per
     * tick.
     */
    private int currentCountDown;

    /**
     * 获取订单ID
     *
     * @return
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 订单编号
     *
     * @return
     */
    public String getOrderSn() {
        return orderSn;
    }

    /**
     * 获取订单类型
     *
     * @return
     */
    public String getOrderType() {
        return orderType;
    }

    /**
     * 获取订单状态
     *
     * @return
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * 获取快递类型
     *
     * @return
     */
    public int getExpressType() {
        return expressType;
    }

    /**
     * 判断订单项目属于我
     *
     * @return
     */
    public boolean isMyGoods() {
        return isMyGoods;
    }

    /**
     * 判断订单底部是否需要显示按钮
     *
     * @return
     */
    public boolean isShowBottomButton() {
        return isShowBottomButton;
    }

    /**
     * 设置重要信息文案
     *
     * @param text
     */
    public void setOrderStatusImportantText(String text) {
        // The null check lets callers use this before initView has looked up the view; the text is
        // then simply dropped.
        if (orderStatusImportantText != null)
            orderStatusImportantText.setText(text);
    }

    /**
     * 设置不可用状态信息文案
     *
     * @param text
     */
    public void setOrderStatusDisableText(String text) {
        // Same guard as setOrderStatusImportantText: before initView the call does nothing.
        if (orderStatusDisableText != null)
            orderStatusDisableText.setText(text);
    }

    /**
     * Parsed detail from the last successful fetch; it is null before that fetch completes or when
     * the server reply is rejected.
     */
    public OrderDetailInfo.Data getOrderDetailData() {
        return orderDetailData;
    }

    /**
     * Subclasses pass their own layout here. The base frame order_detail_base is set instead, and
     * the subclass layout is inflated into its order_detail_container, so the shared status and
     * bottom views exist in every subclass.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.order_detail_base);
        FrameLayout orderDetailContainer = findViewById(R.id.order_detail_container);
        // Inflating with the parent but attachToRoot false applies the container's layout params,
        // then addView attaches the view exactly once.
        orderDetailContainer.addView(LayoutInflater.from(this).inflate(layoutResID, orderDetailContainer, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads these fields to pick the bottom bar and status display, so they have to
        // be assigned before it runs. Missing int extras become 0, and missing boolean extras
        // become false.
        orderId = getIntent().getStringExtra("order_id");
        orderSn = getIntent().getStringExtra("order_sn");
        orderType = getIntent().getStringExtra("order_type");
        orderStatus = getIntent().getIntExtra("order_status", 0);
        expressType = getIntent().getIntExtra("order_express_type", 0);
        expressSendGoodsType = getIntent().getIntExtra("order_express_send_goods_type", 0);
        isMyGoods = getIntent().getBooleanExtra("order_is_my_goods", false);
        isShowBottomButton = getIntent().getBooleanExtra("order_is_show_bottom_button", false);
    }

    @Override
    protected void initView() {
        // The findViewById calls below rely on setContentView having already placed
        // order_detail_base; otherwise they return null and the later status code would fail.
        super.initView();
        orderStatusImportantContainer = findViewById(R.id.order_status_important_container);
        orderStatusImportantIcon = findViewById(R.id.order_status_important_icon);
        orderStatusImportantText = findViewById(R.id.order_status_important_text);
        orderStatusDisableContainer = findViewById(R.id.order_status_disable_container);
        orderStatusDisableText = findViewById(R.id.order_status_disable_text);
        orderStatusNormalContainer = findViewById(R.id.order_status_normal_container);
        orderStatusHook2LineImage = findViewById(R.id.order_status_hook2_line_image);
        orderStatusHook3LineImage = findViewById(R.id.order_status_hook3_line_image);
        orderStatusHook4LineImage = findViewById(R.id.order_status_hook4_line_image);
        orderStatusHook1Image = findViewById(R.id.order_status_hook1_image);
        orderStatusHook2Image = findViewById(R.id.order_status_hook2_image);
        orderStatusHook3Image = findViewById(R.id.order_status_hook3_image);
        orderStatusHook4Image = findViewById(R.id.order_status_hook4_image);
        orderStatusPendingPayText = findViewById(R.id.order_status_pending_pay_text);
        orderStatusPendingShipText = findViewById(R.id.order_status_pending_ship_text);
        orderStatusShippedText = findViewById(R.id.order_status_shipped_text);
        orderStatusFinishedText = findViewById(R.id.order_status_finished_text);
        orderStatusPendingPayHintText = findViewById(R.id.order_status_pending_pay_hint_text);
        orderStatusPendingShipHintText = findViewById(R.id.order_status_pending_ship_hint_text);
        orderStatusShippedHintText = findViewById(R.id.order_status_shipped_hint_text);
        orderStatusFinishedHintText = findViewById(R.id.order_status_finished_hint_text);
        orderBottomContainer = findViewById(R.id.order_bottom_container);

        // 订单底部布局构造
        switch (orderStatus) {
            case IxlanixApi.ORDER_STATUS_ALL:
            case IxlanixApi.ORDER_STATUS_PENDING_PAY:
            case IxlanixApi.ORDER_STATUS_PENDING_SHIP:
            case IxlanixApi.ORDER_STATUS_SHIPPED:
            case IxlanixApi.ORDER_STATUS_FINISHED:
                // The price-like argument is passed as null, and this activity becomes the action
                // listener only when bottom buttons are enabled.
                View orderBottomView = OrderListAdapter.inflateOrderBottom(this, orderBottomContainer, orderId, orderSn, orderType,
                        orderStatus, null, expressType, expressSendGoodsType, isMyGoods, isShowBottomButton ? this : null);
                orderBottomContainer.addView(orderBottomView);
                break;
            case IxlanixApi.ORDER_STATUS_AFTER_SALE_ALL:
            case IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUNDING:
            case IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUNDED:
            case IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUND_FAIL:
                // The after-sale bar always gets this activity as its refund listener, whatever
                // isShowBottomButton says.
                orderBottomView = OrderListAdapter.inflateAfterSaleOrderBottom(this, orderBottomContainer, orderId, orderStatus, null, this);
                orderBottomContainer.addView(orderBottomView);
                break;
        }

        // Runs after the views are bound, because updateStatusView dereferences them without null
        // checks.
        updateStatusView();
    }

    /**
     * 更新状态显示
     */
    private void updateStatusView() {
        if ("subscribe".equals(orderType)) {
            orderStatusImportantContainer.setVisibility(View.VISIBLE);
            orderStatusDisableContainer.setVisibility(View.GONE);
            orderStatusNormalContainer.setVisibility(View.GONE);
        } else {// 正常模式
            if (orderStatus == IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUNDING) {// 售后-售后中
                // 以普通模式显示，状态显示退款中
                orderStatusImportantContainer.setVisibility(View.VISIBLE);
                orderStatusDisableContainer.setVisibility(View.GONE);
                orderStatusNormalContainer.setVisibility(View.GONE);

                // The icon is hidden only for the after-sale states; the subscribe branch leaves
                // it as the layout defines it.
                orderStatusImportantIcon.setVisibility(View.GONE);

                orderStatusImportantText.setText(R.string.order_status_refunding_hint);
            } else if (orderStatus == IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUNDED) {// 售后-已退款
                // 以不可用模式显示，状态显示为己退款
                orderStatusImportantContainer.setVisibility(View.GONE);
                orderStatusDisableContainer.setVisibility(View.VISIBLE);
                orderStatusNormalContainer.setVisibility(View.GONE);

                orderStatusDisableText.setText(R.string.order_status_refunded_hint);
            } else if (orderStatus == IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUND_FAIL) {// 售后-退款失败
                // 以普通模式显示，状态显示为退款失败
                orderStatusImportantContainer.setVisibility(View.VISIBLE);
                orderStatusDisableContainer.setVisibility(View.GONE);
                orderStatusNormalContainer.setVisibility(View.GONE);

                orderStatusImportantIcon.setVisibility(View.GONE);

                orderStatusImportantText.setText(R.string.order_status_refund_fail_hint);
            } else {// 正常状态
                orderStatusImportantContainer.setVisibility(View.GONE);
                // Cancelled orders show the disable container in place of the progress track. Its
                // text comes from setOrderStatusDisableText, if anyone calls it.
                orderStatusDisableContainer.setVisibility(orderStatus == IxlanixApi.ORDER_STATUS_CANCEL ? View.VISIBLE : View.GONE);
                orderStatusNormalContainer.setVisibility(orderStatus != IxlanixApi.ORDER_STATUS_CANCEL ? View.VISIBLE : View.GONE);
                switch (orderStatus) {
                    case IxlanixApi.ORDER_STATUS_PENDING_PAY:
                        /**
                         * ● 待付款状态(普通订单): 待付款 - 待发货 - 已发货 - 已完成
                         * 勾选、 未勾选、 未勾选、 未勾选
                         * 仅待付款文字为红色，其余为灰色
                         */
                        orderStatusHook2LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.text_hint)));
                        orderStatusHook3LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.text_hint)));
                        orderStatusHook4LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.text_hint)));
                        orderStatusHook1Image.setImageResource(R.drawable.radio_box_selected);
                        orderStatusHook2Image.setImageResource(R.drawable.radio_box_unselected);
                        orderStatusHook3Image.setImageResource(R.drawable.radio_box_unselected);
                        orderStatusHook4Image.setImageResource(R.drawable.radio_box_unselected);

                        orderStatusPendingPayText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusPendingShipText.setTextColor(getResources().getColor(R.color.text_hint));
                        orderStatusShippedText.setTextColor(getResources().getColor(R.color.text_hint));
                        orderStatusFinishedText.setTextColor(getResources().getColor(R.color.text_hint));
                        // The pending-pay hint starts hidden because it has no content yet;
                        // updateView makes it visible once the remaining time is known.
                        orderStatusPendingPayHintText.setVisibility(View.INVISIBLE);
                        orderStatusPendingShipHintText.setVisibility(View.INVISIBLE);
                        orderStatusShippedHintText.setVisibility(View.INVISIBLE);
                        orderStatusFinishedHintText.setVisibility(View.INVISIBLE);
                        break;
                    case IxlanixApi.ORDER_STATUS_PENDING_SHIP:
                        /**
                         * ● 待发货状态(普通订单): 待付款 - 待发货 - 已发货 - 已完成
                         * 勾选、 勾选、 未勾选、 未勾选
                         * 待付款、待发货文字为红色
                         * 显示待发货提示
                         */
                        orderStatusHook2LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
                        orderStatusHook3LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.text_hint)));
                        orderStatusHook4LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.text_hint)));
                        orderStatusHook1Image.setImageResource(R.drawable.radio_box_selected);
                        orderStatusHook2Image.setImageResource(R.drawable.radio_box_selected);
                        orderStatusHook3Image.setImageResource(R.drawable.radio_box_unselected);
                        orderStatusHook4Image.setImageResource(R.drawable.radio_box_unselected);

                        orderStatusPendingPayText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusPendingShipText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusShippedText.setTextColor(getResources().getColor(R.color.text_hint));
                        orderStatusFinishedText.setTextColor(getResources().getColor(R.color.text_hint));
                        orderStatusPendingPayHintText.setVisibility(View.INVISIBLE);
                        // Its wording comes from setOrderStatusPendingShipHintText, which
                        // subclasses can call.
                        orderStatusPendingShipHintText.setVisibility(View.VISIBLE);
                        orderStatusShippedHintText.setVisibility(View.INVISIBLE);
                        orderStatusFinishedHintText.setVisibility(View.INVISIBLE);
                        break;
                    case IxlanixApi.ORDER_STATUS_SHIPPED:
                        /**
                         * ● 已发货状态(普通订单): 待付款 - 待发货 - 已发货 - 已完成
                         * 勾选、 勾选、 勾选、 未勾选
                         * 且文字描述红色
                         * 显示已发货提示
                         */
                        orderStatusHook2LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
                        orderStatusHook3LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
                        orderStatusHook4LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.text_hint)));
                        orderStatusHook1Image.setImageResource(R.drawable.radio_box_selected);
                        orderStatusHook2Image.setImageResource(R.drawable.radio_box_selected);
                        orderStatusHook3Image.setImageResource(R.drawable.radio_box_selected);
                        orderStatusHook4Image.setImageResource(R.drawable.radio_box_unselected);

                        orderStatusPendingPayText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusPendingShipText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusShippedText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusFinishedText.setTextColor(getResources().getColor(R.color.text_hint));
                        orderStatusPendingPayHintText.setVisibility(View.INVISIBLE);
                        orderStatusPendingShipHintText.setVisibility(View.INVISIBLE);
                        // Its wording comes from setOrderStatusShippedHintText.
                        orderStatusShippedHintText.setVisibility(View.VISIBLE);
                        orderStatusFinishedHintText.setVisibility(View.INVISIBLE);
                        break;
                    case IxlanixApi.ORDER_STATUS_FINISHED:
                        /**
                         * ● 已完成状态(普通订单): 待付款 - 待发货 - 已发货 - 已完成
                         * 勾选、 勾选、 勾选、 勾选
                         * 且文字描述红色
                         */
                        orderStatusHook2LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
                        orderStatusHook3LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
                        orderStatusHook4LineImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
                        orderStatusHook1Image.setImageResource(R.drawable.radio_box_selected);
                        orderStatusHook2Image.setImageResource(R.drawable.radio_box_selected);
                        orderStatusHook3Image.setImageResource(R.drawable.radio_box_selected);
                        orderStatusHook4Image.setImageResource(R.drawable.radio_box_selected);

                        orderStatusPendingPayText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusPendingShipText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusShippedText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusFinishedText.setTextColor(getResources().getColor(R.color.red));
                        orderStatusPendingPayHintText.setVisibility(View.INVISIBLE);
                        orderStatusPendingShipHintText.setVisibility(View.INVISIBLE);
                        orderStatusShippedHintText.setVisibility(View.INVISIBLE);
                        orderStatusFinishedHintText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * 根据请求成功的数据进行更新View
     *
     * @param data
     */
    public void updateView(OrderDetailInfo.Data data) {
        if (orderStatus == IxlanixApi.ORDER_STATUS_PENDING_PAY) {
            // Shown here rather than in updateStatusView because its text depends on remain_time
            // from the server.
            orderStatusPendingPayHintText.setVisibility(View.VISIBLE);
            remainTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
            countDownInit = Integer.parseInt(data.getRemain_time());
            currentCountDown = countDownInit;
            // Today's local midnight is used as a zero point: midnight plus N seconds, formatted
            // as HH:mm:ss, reads as N seconds of duration. For example, 3725 seconds gives
            // 01:02:05.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            final long time = calendar.getTime().getTime();
            // The first tick is posted with no delay, and each later tick reposts itself 1000 ms
            // after the previous one. With remain_time "3", the hint shows 00:00:03, 00:00:02 and
            // 00:00:01, and the fourth tick finds 0 and runs the timeout branch. A value of 0 or
            // less goes straight to that branch on the first tick.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Ticks continue only while seconds remain. The else branch does not repost,
                    // so it ends the loop.
                    if (currentCountDown > 0) {
                        orderStatusPendingPayHintText.setText(formatString(R.string.order_status_pending_pay_hint, remainTimeFormat.format(new Date(time + currentCountDown * 1000))));
                        getHandler().postDelayed(this, 1000);
                    } else {
                        orderStatusPendingPayHintText.setText(R.string.order_disable_hint);
                        // Removing the action bar keeps the user from paying or acting on an order
                        // that is being cancelled.
                        orderBottomContainer.removeAllViews();

                        // 待付款倒计时为零时执行取消订单
                        getIxlanixApi().cancelOrder(AppContext.getUser_2().getTokenkey(), orderId, null);

                        // 设置订单结果
                        setResult(RESULT_OK);
                    }
                    // Also runs on the final tick, leaving the counter below zero. Nothing reads
                    // it afterwards, because no tick is scheduled.
                    currentCountDown--;
                }
            });
        }
    }

    /**
     * 设置待发货提示文案
     *
     * @param hint
     */
    public void setOrderStatusPendingShipHintText(String hint) {
        // Unlike the important and disable text setters, these hint setters do not null-check, so
        // they must be called only after initView.
        orderStatusPendingShipHintText.setText(hint);
    }

    /**
     * 设置待发货提示文案
     *
     * @param stringId
     */
    public void setOrderStatusPendingShipHintText(int stringId) {
        orderStatusPendingShipHintText.setText(stringId);
    }

    /**
     * 设置已发货提示文案
     *
     * @param hint
     */
    public void setOrderStatusShippedHintText(String hint) {
        orderStatusShippedHintText.setText(hint);
    }

    /**
     * 设置已发货提示文案
     *
     * @param stringId
     */
    public void setOrderStatusShippedHintText(int stringId) {
        orderStatusShippedHintText.setText(stringId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_CODE_EXPRESS_INFO: // 快递信息页请求码
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void executeTask() {
        getOrderDetail();
    }

    /**
     * Shows the loading dialog, requests the detail by orderId with the current user's token key,
     * and reports the outcome through setTaskSuccessful or setTaskFailed. onBaseInfoIntercept
     * decides whether the parsed reply counts as a success; a rejected reply marks the task failed
     * without storing anything.
     */
    private void getOrderDetail() {
        showLoadingDialog();
        getIxlanixApi().getOrderDetail(AppContext.getUser_2().getTokenkey(), orderId, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                dismissLoadingDialog();
                OrderDetailInfo info = BaseActivity.parseObject(t, OrderDetailInfo.class);
                if (onBaseInfoIntercept(info)) {
                    // The task is marked successful before updateView runs, so the countdown
                    // starts after the framework has recorded the success.
                    setTaskSuccessful();
                    // The raw string is kept alongside the parsed data because
                    // onExpressMessageClick forwards the JSON as text.
                    orderDetailInfoText = t;
                    orderDetailData = info.getData();
                    updateView(orderDetailData);
                } else {
                    setTaskFailed();
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoadingDialog();
                setTaskFailed();
                // Network or transport failures also show the message, while rejected replies are
                // left to onBaseInfoIntercept.
                onFailureShow(message);
            }
        });
    }

    @Override
    public void onOrderCancelClick(final String orderId) {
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
                            public void onSuccess(String t) {
                                dismissLoadingDialog();
                                BaseInfo info = BaseActivity.parseObject(t, BaseInfo.class);
                                if (onBaseInfoIntercept(info)) {
                                    showToast(info.getState().getMsg());
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                dismissLoadingDialog();
                                onFailureShow(message);
                            }
                        });
                    }
                })
                .create().show();
    }

    @Override
    public void onOrderDeleteClick(String orderId) {

    }

    @Override
    public void onServiceFinishClick(String orderId) {
        showLoadingDialog();
        getIxlanixApi().finishOrder(AppContext.getUser_2().getTokenkey(), orderId, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                dismissLoadingDialog();
                BaseInfo info = BaseActivity.parseObject(t, BaseInfo.class);
                if (OrderDetailBaseActivity.this.onBaseInfoIntercept(info)) {
                    showToast(info.getState().getMsg());
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoadingDialog();
                onFailureShow(message);
            }
        });
    }

    @Override
    public void onSendGoodsClick(final String orderId) {
        List<MenuItem> dataSource = new ArrayList<>();
        dataSource.add(new MenuItem(R.string.express_send_goods_type_default_text));
        dataSource.add(new MenuItem(R.string.express_send_goods_type_own_text));
        new CustomBottomMenu.Builder(OrderDetailBaseActivity.this)
                .setDataSource(dataSource)
                .setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int stringId) {
                        if (stringId == R.string.express_send_goods_type_default_text) {
                            // Courier shipping is completed on ExpressInfoActivity. Its result
                            // comes back through onActivityResult under REQUEST_CODE_EXPRESS_INFO,
                            // which then closes this screen.
                            Intent intent = new Intent(OrderDetailBaseActivity.this, ExpressInfoActivity.class);
                            intent.putExtra("order_id", orderId);
                            startActivityForResult(intent, Constants.REQUEST_CODE_EXPRESS_INFO);
                        } else if (stringId == R.string.express_send_goods_type_own_text) {
                            // 直接提交确认订单
                            new CustomDialog.Builder(OrderDetailBaseActivity.this)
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
                                            // Self-delivery needs no tracking details, so after
                                            // confirmation the order is marked shipped straight
                                            // away through shippingOrder.
                                            getIxlanixApi().shippingOrder(AppContext.getUser_2().getTokenkey(), orderId, new ApiHttpClientCallBack<String>() {
                                                @Override
                                                public void onSuccess(String t) {
                                                    dismissLoadingDialog();
                                                    BaseInfo info = BaseActivity.parseObject(t, BaseInfo.class);
                                                    if (onBaseInfoIntercept(info)) {
                                                        showToast(info.getState().getMsg());
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String message) {
                                                    dismissLoadingDialog();
                                                    onFailureShow(message);
                                                }
                                            });
                                        }
                                    })
                                    .create().show();
                        }
                    }
                })
                .create().show();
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
                            public void onSuccess(String t) {
                                dismissLoadingDialog();
                                BaseInfo info = BaseActivity.parseObject(t, BaseInfo.class);
                                if (onBaseInfoIntercept(info)) {
                                    showToast(info.getState().getMsg());
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                dismissLoadingDialog();
                                onFailureShow(message);
                            }
                        });
                    }
                })
                .create().show();
    }

    @Override
    public void onExpressMessageClick(String orderId) {
        Intent intent = new Intent(this, OrderExpressMessageActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_status", orderStatus);
        intent.putExtra("order_detail_info", orderDetailInfoText);
        startActivity(intent);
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
                        showLoadingDialog();
                        getIxlanixApi().refundOrder(AppContext.getUser_2().getTokenkey(), orderId, new ApiHttpClientCallBack<String>() {
                            @Override
                            public void onSuccess(String t) {
                                dismissLoadingDialog();
                                BaseInfo info = BaseActivity.parseObject(t, BaseInfo.class);
                                if (onBaseInfoIntercept(info)) {
                                    showToast(info.getState().getMsg());
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                dismissLoadingDialog();
                                // Unlike the other actions, a failed refund request shows the
                                // message with a plain toast instead of onFailureShow.
                                showToast(message);
                            }
                        });
                    }
                })
                .create().show();
    }
}
