/*
 * Renders each order as a card with a header (order serial and buyer name), one row per goods
 * item, an amount summary row, and a bottom bar whose buttons depend on the list's tab status and
 * the order's own status. onCreateViewHolder inflates the card and caches its four views in
 * ViewHolder. onBindViewHolder clears and refills the goods container and the bottom container on
 * every bind, so a recycled card never keeps rows from an earlier order. The static inflate
 * helpers build those rows and bars and can be called without an adapter instance.
 * dataSourceOrderStatus, set by the host, picks the normal action bar (0–4) or the after-sale bar
 * (5–8), and clicks leave through three listener interfaces.
 */
package com.ixlanix.live.widget;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.OrderBaseGoods;
import com.ixlanix.live.bean.OrderListInfo;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.widget.adapter.BaseAdapter;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter<OrderListAdapter.ViewHolder, OrderListInfo.DataItem> {
    /**
     * Status of the list tab this adapter shows. 0–4 select the normal action bar and 5–8 the
     * after-sale bar; any other value leaves the bottom bar empty. The same value also decides
     * which status a card tap reports.
     */
    private int dataSourceOrderStatus;
    /**
     * Receives card taps and after-sale detail button taps. Card taps are wired only if this is
     * non-null when a card is bound.
     */
    private OnOrderDetailListener onOrderDetailListener;
    /**
     * Handed to the normal bottom bar at bind time. When null, or when the order is a group buy
     * still short of people, that bar shows only the status text.
     */
    private OnOrderActionListener onOrderActionListener;
    /**
     * Handed to the after-sale bar at bind time; when null, the refund button stays hidden.
     */
    private OnOrderRefundActionListener onOrderRefundActionListener;

    public OrderListAdapter(BaseActivity activity, List<OrderListInfo.DataItem> dataList) {
        super(activity, dataList);
    }

    public int getDataSourceOrderStatus() {
        return dataSourceOrderStatus;
    }

    /**
     * Rebinds every visible card, because both the bottom bar choice and the status reported on a
     * tap are read from this field during binding.
     */
    public void setDataSourceOrderStatus(int dataSourceOrderStatus) {
        this.dataSourceOrderStatus = dataSourceOrderStatus;
        notifyDataSetChanged();
    }

    public OnOrderDetailListener getOnOrderDetailListener() {
        return onOrderDetailListener;
    }

    /**
     * Cards that are already bound keep the click wiring decided at their last bind, because the
     * null check runs in onBindViewHolder.
     */
    public void setOnOrderDetailListener(OnOrderDetailListener onOrderDetailListener) {
        this.onOrderDetailListener = onOrderDetailListener;
    }

    public OnOrderActionListener getOnOrderActionListener() {
        return onOrderActionListener;
    }

    /**
     * Each bottom bar captures the listener when it is built, so a new listener reaches only cards
     * bound after this call.
     */
    public void setOnOrderActionListener(OnOrderActionListener onOrderActionListener) {
        this.onOrderActionListener = onOrderActionListener;
    }

    public OnOrderRefundActionListener getOnOrderRefundActionListener() {
        return onOrderRefundActionListener;
    }

    public void setOnOrderRefundActionListener(OnOrderRefundActionListener onOrderRefundActionListener) {
        this.onOrderRefundActionListener = onOrderRefundActionListener;
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; the parent is still
        // passed so the layout params from the XML apply.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_list_item, parent, false);
        OrderListAdapter.ViewHolder holder = new OrderListAdapter.ViewHolder(view);

        // The views are looked up once here and kept on the holder, so binding does not repeat
        // findViewById.
        holder.itemSnText = view.findViewById(R.id.order_item_sn_text);
        holder.itemUserNameText = view.findViewById(R.id.order_item_user_name_text);
        holder.goodsContainer = view.findViewById(R.id.order_list_goods_container);
        holder.orderBottomContainer = view.findViewById(R.id.order_bottom_container);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Values are copied into final locals so the anonymous click listeners below can capture
        // them.
        final String orderId = getItem(position).getOrder_id();
        final String orderSn = getItem(position).getSn();
        final String orderType = getItem(position).getType().trim();
        final int expressType = getItem(position).getIs_goods();
        final int expressSendGoodsType = getItem(position).getShipping_type();
        final boolean isMyGoods = getItem(position).getIs_my_goods();
        // Buttons are suppressed only when is_custom is 5 (the group buy badge in
        // inflateGoodsItem) and people are still missing. For example, is_custom 5 with
        // remain_people 2 gives false, while remain_people 0 or any other is_custom gives true.
        final boolean isShowBottomButton = !(getItem(position).getIs_custom() == 5 && getItem(position).getRemain_people() > 0);

        holder.itemSnText.setText(getItem(position).getSn());
        // A null or empty username falls back to the default name string resource.
        if (getItem(position).getUsername() != null && !"".equals(getItem(position).getUsername()))
            holder.itemUserNameText.setText(getItem(position).getUsername());
        else
            holder.itemUserNameText.setText(R.string.order_user_name_default_text);
        // Removes the rows from this holder's previous bind; without this, goods rows would pile
        // up on recycled cards.
        holder.goodsContainer.removeAllViews();
        // Sums the num field of every goods item, so nums "2" and "3" give 5. A num that is not an
        // integer string makes Integer.parseInt throw NumberFormatException.
        int goodsCount = 0;
        for (OrderBaseGoods goods : getItem(position).getGoods()) {
            goodsCount += Integer.parseInt(goods.getNum());
            // For service packages, the subscribe time is written into the goods object's sku_attr
            // so that it shows on the attribute line. This changes the data item itself, and each
            // rebind overwrites it with the same text.
            if ("service_packages".equals(orderType)) {
                goods.setSku_attr(getActivity().getString(R.string.order_subscribe_time_text) + getItem(position).getSubscribe_time());
                holder.goodsContainer.addView(inflateGoodsItem(getActivity(), holder.goodsContainer, goods, getItem(position).getIs_custom()));
            } else if ("subscribe".equals(orderType)) {
                // Subscribe orders pass the subscribe time as subscribeText, so the price line
                // shows that time instead of a money amount.
                holder.goodsContainer.addView(inflateGoodsItem(getActivity(), holder.goodsContainer, goods, getItem(position).getIs_custom(), getActivity().getString(R.string.order_subscribe_time_text) + getItem(position).getSubscribe_time()));
            } else {
                // The order-level is_custom is passed as the badge type. Only a negative value
                // would make inflateGoodsItem fall back to each goods item's own is_custom.
                holder.goodsContainer.addView(inflateGoodsItem(getActivity(), holder.goodsContainer, goods, getItem(position).getIs_custom()));
            }
        }
        // Social security orders put their total service price into the fee slot in place of the
        // shipping fee. Either value then goes through StrUtils.formatDecimal before display.
        String shippingFee = "social_security".equals(getItem(position).getType().trim()) ? getItem(position).getTotal_service_price() : getItem(position).getShipping_fee();
        shippingFee = StrUtils.formatDecimal(shippingFee, true);
        // The summary row is added after the loop, so it is always the last child of the goods
        // container.
        holder.goodsContainer.addView(inflateGoodsAmount(getActivity(), holder.goodsContainer, orderType, String.valueOf(goodsCount), getItem(position).getOrder_money(), shippingFee));
        // Cleared for the same reason as the goods container, because a recycled card would
        // otherwise keep its old bar.
        holder.orderBottomContainer.removeAllViews();
        // Tabs 0–4 get the normal action bar and tabs 5–8 get the after-sale bar. Any other tab
        // value leaves the bottom container empty.
        switch (dataSourceOrderStatus) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // When isShowBottomButton is false, null is passed in place of the listener, so
                // inflateOrderBottom hides every action button but still shows the status text.
                holder.orderBottomContainer.addView(inflateOrderBottom(getActivity(), holder.orderBottomContainer, orderId, orderSn, orderType, getItem(position).getOrderStatus(), getItem(position).getZhuangtai(), expressType, expressSendGoodsType, isMyGoods, getItem(position).getMobile(), isShowBottomButton ? onOrderActionListener : null));
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                // The after-sale bar gets the refund listener. The detail button in that layout is
                // then made visible and wired to the detail listener.
                View orderBottomView = inflateAfterSaleOrderBottom(getActivity(), holder.orderBottomContainer, orderId, getItem(position).getOrderStatus(), getItem(position).getZhuangtai(), onOrderRefundActionListener);
                Button orderDetailButton = orderBottomView.findViewById(R.id.order_detail_button);
                orderDetailButton.setVisibility(View.VISIBLE);
                orderDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order's own status is read through getItem(position) when the tap
                        // happens, using the position captured at bind time.
                        onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, getItem(position).getOrderStatus(), expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                    }
                });
                holder.orderBottomContainer.addView(orderBottomView);
                break;
            default:
                break;
        }
        // The whole goods area is the card's tap target. It gets a listener only when a detail
        // listener exists at bind time.
        if (onOrderDetailListener != null) {
            holder.goodsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tabs 0 and 5 report the order's own status. Tabs 1–4 and 6–8 report the tab
                    // number itself as the status, so a card tapped in tab 3 reports 3 whatever
                    // its own status is. Other tab values report nothing.
                    switch (dataSourceOrderStatus) {
                        case 0:
                            onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, getItem(position).getOrderStatus(), expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                            break;
                        case 1:
                            onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, 1, expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                            break;
                        case 2:
                            onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, 2, expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                            break;
                        case 3:
                            onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, 3, expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                            break;
                        case 4:
                            onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, 4, expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                            break;
                        case 5:
                            onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, getItem(position).getOrderStatus(), expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                            break;
                        case 6:
                            onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, 6, expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                            break;
                        case 7:
                            onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, 7, expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                            break;
                        case 8:
                            onOrderDetailListener.onOrderDetailClick(orderId, orderSn, orderType, 8, expressType, expressSendGoodsType, isMyGoods, isShowBottomButton);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Passes no subscribe text, so the price line shows the currency unit followed by the goods
     * price.
     */
    public static View inflateGoodsItem(final BaseActivity activity, ViewGroup parent, OrderBaseGoods goods, int orderGoodsType) {
        return inflateGoodsItem(activity, parent, goods, orderGoodsType, null);
    }

    /**
     * Builds one goods row. orderGoodsType picks the badge; if it is negative, the goods item's
     * own is_custom is used. Types 0, 1, 3, 4 and 5 get a label with a coloured background. Type 2
     * and unknown values hide the badge with INVISIBLE, so its space in the row is kept. A
     * non-null subscribeText replaces the price text.
     */
    public static View inflateGoodsItem(final BaseActivity activity, ViewGroup parent, OrderBaseGoods goods, int orderGoodsType, String subscribeText) {
        View view = LayoutInflater.from(activity).inflate(R.layout.order_list_goods_item, parent, false);
        ImageView goodsImageView = view.findViewById(R.id.goods_item_image);
        TextView goodsTypeTextView = view.findViewById(R.id.goods_item_type_text);
        TextView goodsNumTextView = view.findViewById(R.id.goods_item_num_text);
        TextView goodsNameTextView = view.findViewById(R.id.goods_item_name_text);
        TextView goodsAttrTextView = view.findViewById(R.id.goods_item_sku_attr_text);
        TextView goodsPriceTextView = view.findViewById(R.id.goods_item_price_text);
        activity.loadImage(goodsImageView, goods.getImage());
        // The badge is made visible first; only case 2 and the default case hide it again.
        goodsTypeTextView.setVisibility(View.VISIBLE);
        switch (orderGoodsType >= 0 ? orderGoodsType : goods.getIs_custom()) {
            case 0:
                goodsTypeTextView.setText(R.string.goods_distribution_text);
                goodsTypeTextView.setBackgroundResource(R.drawable.button_square_yellow_normal);
                break;
            case 1:
                goodsTypeTextView.setText(R.string.goods_custom_text);
                goodsTypeTextView.setBackgroundResource(R.drawable.button_square_green_normal);
                break;
            case 2:
                goodsTypeTextView.setVisibility(View.INVISIBLE);
                break;
            case 3:
                goodsTypeTextView.setText(R.string.goods_agency_text);
                goodsTypeTextView.setBackgroundResource(R.drawable.button_square_blue_normal);
                break;
            case 4:
                goodsTypeTextView.setText(R.string.goods_proxy_text);
                goodsTypeTextView.setBackgroundResource(R.drawable.button_square_black_normal);
                break;
            case 5:
                goodsTypeTextView.setText(R.string.goods_group_buy_text);
                goodsTypeTextView.setBackgroundResource(R.drawable.button_square_red_normal);
                break;
            default:
                goodsTypeTextView.setVisibility(View.INVISIBLE);
                break;
        }
        goodsNumTextView.setText("\u00D7" + goods.getNum());
        goodsNameTextView.setText(goods.getPhoto_name());
        goodsAttrTextView.setText(goods.getSku_attr());
        // The subscribe text takes precedence over the price; a null subscribeText falls back to
        // the unit string plus getGoods_price().
        if (subscribeText != null)
            goodsPriceTextView.setText(subscribeText);
        else
            goodsPriceTextView.setText(activity.getString(R.string.unit_money_text) + goods.getGoods_price());
        return view;
    }

    /**
     * Builds the summary row; orderType decides which of its three text views are filled. goods
     * and social_security fill count, money and fee. virtual_goods and service_packages fill count
     * and money. subscribe fills only the count, with its own format. Any other type leaves all
     * three as the layout defines them.
     */
    public static View inflateGoodsAmount(final BaseActivity activity, ViewGroup parent, String orderType, String goodsCount, String orderPrice, String shippingFee) {
        View view = LayoutInflater.from(activity).inflate(R.layout.order_list_goods_amount, parent, false);
        TextView goodsCountTextView = view.findViewById(R.id.goods_count_text);
        TextView goodsAmountMoneyTextView = view.findViewById(R.id.goods_amount_money_text);
        TextView goodsAmountFeeTextView = view.findViewById(R.id.goods_amount_fee_text);
        if ("goods".equals(orderType)) {
            // Each text is made with String.format on a string resource, with the passed value as
            // its argument.
            String goodsCountText = String.format(activity.getString(R.string.goods_item_count_text), goodsCount);
            String goodsFeeText = String.format(activity.getString(R.string.goods_item_shipping_fee_text), shippingFee);
            goodsCountTextView.setText(goodsCountText);
            goodsAmountMoneyTextView.setText(String.format(activity.getString(R.string.goods_item_money_text), orderPrice));
            goodsAmountFeeTextView.setText(goodsFeeText);
        } else if ("virtual_goods".equals(orderType)) {
            goodsCountTextView.setText(String.format(activity.getString(R.string.goods_item_count_text), goodsCount));
            goodsAmountMoneyTextView.setText(String.format(activity.getString(R.string.goods_item_money_text), orderPrice));
        } else if ("service_packages".equals(orderType)) {
            goodsCountTextView.setText(String.format(activity.getString(R.string.goods_item_count_text), goodsCount));
            goodsAmountMoneyTextView.setText(String.format(activity.getString(R.string.goods_item_money_text), orderPrice));
        } else if ("social_security".equals(orderType)) {
            // Social security uses service-specific formats for count and fee. Here shippingFee
            // carries the total service price chosen by onBindViewHolder.
            String goodsCountText = String.format(activity.getString(R.string.goods_item_count_service_text), goodsCount);
            String goodsFeeText = String.format(activity.getString(R.string.goods_item_service_fee_text), shippingFee);
            goodsCountTextView.setText(goodsCountText);
            goodsAmountMoneyTextView.setText(String.format(activity.getString(R.string.goods_item_money_text), orderPrice));
            goodsAmountFeeTextView.setText(goodsFeeText);
        } else if ("subscribe".equals(orderType)) {
            goodsCountTextView.setText(String.format(activity.getString(R.string.goods_item_count_subscribe_text), goodsCount));
        }
        return view;
    }

    /**
     * 订单底部操作栏，按订单状态和发货方式显示对应按钮
     */
    public static View inflateOrderBottom(final BaseActivity activity, ViewGroup parent, final String orderId, final String orderSn, final String orderType, final int orderStatus, String orderStatusText, final int expressType, final int expressSendGoodsType, final boolean isMyGoods, final OnOrderActionListener onOrderActionListener) {
        // Delegates with a null mobile, so subscribe orders built through this overload get no
        // phone row.
        return inflateOrderBottom(activity, parent, orderId, orderSn, orderType, orderStatus, orderStatusText, expressType, expressSendGoodsType, isMyGoods, null, onOrderActionListener);
    }

    /**
     * Builds the normal bottom bar. Every action button starts hidden, and a null listener keeps
     * them all hidden. Subscribe orders get only a phone row. Other types get at most one control,
     * chosen by orderStatus and, while pending shipment, by express type and ownership.
     */
    public static View inflateOrderBottom(final BaseActivity activity, ViewGroup parent, final String orderId, final String orderSn, final String orderType, final int orderStatus, String orderStatusText, final int expressType, final int expressSendGoodsType, final boolean isMyGoods, final String mobile, final OnOrderActionListener onOrderActionListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.order_bottom, parent, false);
        TextView orderStatusTextView = view.findViewById(R.id.order_status_text);
        Button orderCancelButton = view.findViewById(R.id.order_cancel_button);
        Button orderServiceFinishButton = view.findViewById(R.id.order_service_finish_button);
        Button orderSendGoodsButton = view.findViewById(R.id.order_send_goods_button);
        Button orderCancelAfterVerificationButton = view.findViewById(R.id.order_cancel_after_verification_button);
        Button orderExpressMessageButton = view.findViewById(R.id.order_express_message_button);
        Button orderDeleteButton = view.findViewById(R.id.order_delete_button);
        TextView orderCustomButton = view.findViewById(R.id.order_custom_button);
        // The status text is shown only when non-empty; otherwise the text view keeps the
        // visibility set in the layout.
        if (orderStatusText != null && !"".equals(orderStatusText)) {
            orderStatusTextView.setText(orderStatusText);
            orderStatusTextView.setVisibility(View.VISIBLE);
        }
        // Each button is hidden up front so that each branch below only has to reveal the one
        // control it uses.
        orderCancelButton.setVisibility(View.GONE);
        orderServiceFinishButton.setVisibility(View.GONE);
        orderSendGoodsButton.setVisibility(View.GONE);
        orderCancelAfterVerificationButton.setVisibility(View.GONE);
        orderExpressMessageButton.setVisibility(View.GONE);
        orderDeleteButton.setVisibility(View.GONE);
        orderCustomButton.setVisibility(View.GONE);
        if (onOrderActionListener != null) {
            // Subscribe orders skip the status switch. If a mobile number is given, they show it
            // with a trailing arrow, and a tap passes the number to activity.call.
            if ("subscribe".equals(orderType)) {
                if (mobile != null && !"".equals(mobile)) {
                    orderCustomButton.setVisibility(View.VISIBLE);
                    orderCustomButton.setText(activity.getString(R.string.order_subscribe_user_phone_text) + mobile);
                    Drawable nextDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_next);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first; without bounds the arrow would not show.
                    nextDrawable.setBounds(0, 0, nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());
                    orderCustomButton.setCompoundDrawables(null, null, nextDrawable, null);
                    orderCustomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.call(mobile);
                        }
                    });
                }
            } else {
                switch (orderStatus) {
                    // An unpaid order offers only cancellation, keyed by orderId.
                    case IxlanixApi.ORDER_STATUS_PENDING_PAY:
                        orderCancelButton.setVisibility(View.VISIBLE);
                        orderCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onOrderActionListener.onOrderCancelClick(orderId);
                            }
                        });
                        break;
                    case IxlanixApi.ORDER_STATUS_PENDING_SHIP:
                        // Shipping choice for a pending-ship order: no express gets a
                        // service-finish button, and send-goods gets a ship button only for the
                        // seller's own goods. Pick-up by the customer gets a verification button,
                        // and any other express type shows nothing.
                        if (expressType == IxlanixApi.ORDER_EXPRESS_TYPE_NONE) {
                            orderServiceFinishButton.setVisibility(View.VISIBLE);
                            orderServiceFinishButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onOrderActionListener.onServiceFinishClick(orderId);
                                }
                            });
                        } else if (IxlanixApi.ORDER_EXPRESS_TYPE_SEND_GOODS == expressType) {
                            if (isMyGoods) {
                                orderSendGoodsButton.setVisibility(View.VISIBLE);
                                orderSendGoodsButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onOrderActionListener.onSendGoodsClick(orderId);
                                    }
                                });
                            } else {
                                // For goods that are not the seller's own, the custom view shows
                                // an agency-shipping label instead of a ship button.
                                orderCustomButton.setVisibility(View.VISIBLE);
                                orderCustomButton.setText(R.string.order_agency_send_goods_button_text);
                                // The click listener is cleared so the label does nothing when
                                // tapped.
                                orderCustomButton.setOnClickListener(null);
                            }
                        } else if (IxlanixApi.ORDER_EXPRESS_TYPE_PICK_UP_BY_CUSTOMER == expressType) {
                            orderCancelAfterVerificationButton.setVisibility(View.VISIBLE);
                            orderCancelAfterVerificationButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Passes the order serial, not the id, to the verification
                                    // callback.
                                    onOrderActionListener.onOrderCancelAfterVerificationClick(orderSn);
                                }
                            });
                        }
                        break;
                    case IxlanixApi.ORDER_STATUS_SHIPPED:
                        // Only goods orders shipped with the default send-goods type get an
                        // express tracking button.
                        if ("goods".equals(orderType)) {
                            if (expressSendGoodsType == IxlanixApi.ORDER_EXPRESS_SEND_GOODS_TYPE_DEFAULT) {
                                orderExpressMessageButton.setVisibility(View.VISIBLE);
                                orderExpressMessageButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onOrderActionListener.onExpressMessageClick(orderId);
                                    }
                                });
                            }
                        }
                        break;
                    case IxlanixApi.ORDER_STATUS_FINISHED:
                        if ("goods".equals(orderType)) {
                            orderDeleteButton.setVisibility(View.INVISIBLE);
                            orderDeleteButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onOrderActionListener.onOrderDeleteClick(orderId);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return view;
    }

    /**
     * Builds the after-sale bar. The refund button appears only when a refund listener is given
     * and the status is refunding or refund failed, and a tap passes orderId to that listener. The
     * status text follows the same non-empty rule as the normal bar.
     */
    public static View inflateAfterSaleOrderBottom(BaseActivity activity, ViewGroup parent, final String orderId, final int orderStatus, String orderStatusText, final OnOrderRefundActionListener onOrderRefundActionListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.order_bottom_after_sale, parent, false);
        TextView orderStatusTextView = view.findViewById(R.id.order_status_text);
        Button orderRefundButton = view.findViewById(R.id.order_refund_button);
        if (orderStatusText != null && !"".equals(orderStatusText)) {
            orderStatusTextView.setText(orderStatusText);
            orderStatusTextView.setVisibility(View.VISIBLE);
        }
        orderRefundButton.setVisibility(View.GONE);
        if (onOrderRefundActionListener != null) {
            if (orderStatus == IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUNDING || orderStatus == IxlanixApi.ORDER_STATUS_AFTER_SALE_REFUND_FAIL) {
                orderRefundButton.setVisibility(View.VISIBLE);
                orderRefundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onOrderRefundActionListener.onOrderRefundClick(orderId);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Holds the four views found in onCreateViewHolder; the fields are public and filled after the
     * constructor runs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemSnText;
        public TextView itemUserNameText;
        public LinearLayout goodsContainer;
        public FrameLayout orderBottomContainer;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 订单列表项点击回调接口
     */
    public interface OnOrderDetailListener {
        /**
         * isShowBottomButton carries the value computed for the card, so the receiver knows
         * whether the group-buy rule hid the card's action buttons.
         */
        void onOrderDetailClick(String orderId, String orderSn, String orderType, int orderStatus, int expressType, int expressSendGoodsType, boolean isMyGoods, boolean isShowBottomButton);
    }

    /**
     * 订单动作回调接口
     */
    public interface OnOrderActionListener {
        void onOrderCancelClick(String orderId);

        void onServiceFinishClick(String orderId);

        void onSendGoodsClick(String orderId);

        /**
         * Receives the order serial rather than the id, matching what the pick-up verification
         * button passes.
         */
        void onOrderCancelAfterVerificationClick(String orderSn);

        void onExpressMessageClick(String orderId);

        void onOrderDeleteClick(String orderId);
    }

    /**
     * 退款申请动作回调接口
     */
    public interface OnOrderRefundActionListener {
        /**
         * Called only for orders whose status is refunding or refund failed.
         */
        void onOrderRefundClick(String orderId);
    }
}
