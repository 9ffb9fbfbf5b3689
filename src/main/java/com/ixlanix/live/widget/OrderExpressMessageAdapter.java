/*
 * Binds a list of shipment tracking entries as a vertical timeline. Each row shows one dot
 * container, chosen from its position and the list size. The entry at position 0 is colored green
 * and the rest use the normal text color. The first mobile number found in an entry's text is
 * colored red and makes the text tappable to dial it through the activity's call method.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.AppConfig;
import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.OrderDetailInfo;
import com.ixlanix.live.widget.adapter.BaseAdapter;

import java.util.List;
import java.util.regex.Matcher;

public class OrderExpressMessageAdapter extends BaseAdapter<OrderExpressMessageAdapter.ViewHolder, OrderDetailInfo.Wuliu> {

    public OrderExpressMessageAdapter(BaseActivity activity, List<OrderDetailInfo.Wuliu> dataSource) {
        super(activity, dataSource);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_express_message_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.expressOneDotContainer = view.findViewById(R.id.order_express_one_dot_container);
        viewHolder.expressMoreThanTwoFirstDotContainer = view.findViewById(R.id.order_express_more_than_two_first_dot_container);
        viewHolder.expressMoreThanTwoMiddleDotContainer = view.findViewById(R.id.order_express_more_than_two_middle_dot_container);
        viewHolder.expressMoreThanTwoLastDotContainer = view.findViewById(R.id.order_express_more_than_two_last_dot_container);
        viewHolder.expressMessageText = view.findViewById(R.id.order_express_message_text);
        viewHolder.expressMessageTimeText = view.findViewById(R.id.order_express_message_time_text);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // All four dot containers are hidden first because a recycled holder may still show the
        // one from its previous position.
        viewHolder.expressOneDotContainer.setVisibility(View.GONE);
        viewHolder.expressMoreThanTwoFirstDotContainer.setVisibility(View.GONE);
        viewHolder.expressMoreThanTwoMiddleDotContainer.setVisibility(View.GONE);
        viewHolder.expressMoreThanTwoLastDotContainer.setVisibility(View.GONE);

        // Example: one entry uses the single-dot container; two entries give first and last; three
        // give first, middle and last, so every position between the two ends gets the middle dot.
        if (getItemCount() <= 1) {
            if (position == 0) {
                viewHolder.expressOneDotContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (position == 0) {
                viewHolder.expressMoreThanTwoFirstDotContainer.setVisibility(View.VISIBLE);
            } else if (position == getItemCount() - 1) {
                viewHolder.expressMoreThanTwoLastDotContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.expressMoreThanTwoMiddleDotContainer.setVisibility(View.VISIBLE);
            }
        }

        // Position 0 is highlighted; color is set on both branches so a recycled row does not stay
        // green.
        if (position == 0) {
            viewHolder.expressMessageText.setTextColor(getActivity().getResources().getColor(R.color.green));
            viewHolder.expressMessageTimeText.setTextColor(getActivity().getResources().getColor(R.color.green));
        } else {
            viewHolder.expressMessageText.setTextColor(getActivity().getResources().getColor(R.color.text));
            viewHolder.expressMessageTimeText.setTextColor(getActivity().getResources().getColor(R.color.text));
        }

        // The span string and the matcher read the same text, so the match offsets index the span
        // string directly.
        final SpannableString message = new SpannableString(getItem(position).getContext());
        Matcher matcher = AppConfig.MOBILE_PHONE_PATTERN.matcher(getItem(position).getContext());
        // Only the first match is highlighted and dialed; any later numbers in the same entry stay
        // plain.
        if (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            message.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.expressMessageText.setText(message);
            viewHolder.expressMessageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dials the substring between offsets fixed at bind time, taken from the
                    // item's text as read when the click happens.
                    getActivity().call(getItem(position).getContext().substring(start, end));
                }
            });
        } else {
            viewHolder.expressMessageText.setText(getItem(position).getContext());
            // Clearing the listener stops a recycled row from dialing a number from the entry it
            // showed before.
            viewHolder.expressMessageText.setOnClickListener(null);
        }
        viewHolder.expressMessageTimeText.setText(getItem(position).getTime());

    }

    /**
     * Holds the four dot containers and two text views, looked up once in onCreateViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout expressOneDotContainer;
        public RelativeLayout expressMoreThanTwoFirstDotContainer;
        public RelativeLayout expressMoreThanTwoMiddleDotContainer;
        public RelativeLayout expressMoreThanTwoLastDotContainer;
        public TextView expressMessageText;
        public TextView expressMessageTimeText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
