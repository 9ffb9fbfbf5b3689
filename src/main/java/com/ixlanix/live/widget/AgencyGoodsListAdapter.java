/*
 * Fills a RecyclerView in which each row shows up to two goods from one AgencyGoodsWrapper side by
 * side. Each goods shows its price, sales count and name, plus an add or remove button chosen by
 * its exist flag. A button click sends the goods' bid and its current exist value to the
 * registered listener, and the adapter does not change the flag itself. When the caller has a
 * result, it passes the bid and the new value to handleAgencyGoodsStatusChangeResponse, which
 * updates the matching goods and redraws the list. The button therefore changes only after that
 * call.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.AgencyGoodsWrapper;
import com.ixlanix.live.widget.adapter.BaseAdapter;

import java.util.List;

public class AgencyGoodsListAdapter extends BaseAdapter<AgencyGoodsListAdapter.ViewHolder, AgencyGoodsWrapper> {

    /**
     * Holds the two slots of a row: item1 for the wrapper's first goods and item2 for the second.
     * The fields are filled once in onCreateViewHolder, so binding needs no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout item1;
        public ImageView item1GoodsImage;
        public TextView item1GoodsPrice;
        public TextView item1GoodsSaleNum;
        public TextView item1GoodsName;
        public TextView item1Button;
        public RelativeLayout item2;
        public ImageView item2GoodsImage;
        public TextView item2GoodsPrice;
        public TextView item2GoodsSaleNum;
        public TextView item2GoodsName;
        public TextView item2Button;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Pixel size of the blank_small dimension, read once in the constructor and used as the
     * padding on all sides of both buttons.
     */
    private int blankSmall;
    /**
     * Receives button clicks. It may stay null, and then clicks do nothing.
     */
    private OnAgencyGoodsStatusChangeListener onAgencyGoodsStatusChangeListener;

    public AgencyGoodsListAdapter(BaseActivity activity, List<AgencyGoodsWrapper> dataSource) {
        super(activity, dataSource);
        blankSmall = activity.getResources().getDimensionPixelOffset(R.dimen.blank_small);
    }

    public OnAgencyGoodsStatusChangeListener getOnAgencyGoodsStatusChangeListener() {
        return onAgencyGoodsStatusChangeListener;
    }

    public void setOnAgencyGoodsStatusChangeListener(OnAgencyGoodsStatusChangeListener onAgencyGoodsStatusChangeListener) {
        this.onAgencyGoodsStatusChangeListener = onAgencyGoodsStatusChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 主视图
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.agency_goods_list_item, parent, false);

        // 子视图
        ViewHolder viewHolder = new ViewHolder(view);
        // Both slots come from the same inflated row layout. The ids mix the agency_goods_list_
        // and goods_list_ prefixes and have to match the layout exactly as written.
        viewHolder.item1 = view.findViewById(R.id.agency_goods_list_item1);
        viewHolder.item1GoodsImage = view.findViewById(R.id.agency_goods_list_item1_goods_image);
        viewHolder.item1GoodsPrice = view.findViewById(R.id.agency_goods_list_item1_goods_price);
        viewHolder.item1GoodsSaleNum = view.findViewById(R.id.agency_goods_list_item1_goods_sale_num);
        viewHolder.item1GoodsName = view.findViewById(R.id.goods_list_item1_goods_name);
        viewHolder.item1Button = view.findViewById(R.id.goods_list_item1_button);
        viewHolder.item2 = view.findViewById(R.id.agency_goods_list_item2);
        viewHolder.item2GoodsImage = view.findViewById(R.id.agency_goods_list_item2_goods_image);
        viewHolder.item2GoodsPrice = view.findViewById(R.id.agency_goods_list_item2_goods_price);
        viewHolder.item2GoodsSaleNum = view.findViewById(R.id.agency_goods_list_item2_goods_sale_num);
        viewHolder.item2GoodsName = view.findViewById(R.id.goods_list_item2_goods_name);
        viewHolder.item2Button = view.findViewById(R.id.goods_list_item2_button);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // 加载商品图片
        if (getItem(position).isItemFirstLoaded()) {
            if (getItem(position).getAgencyGoods1() != null) {
                getActivity().loadImage(holder.item1GoodsImage, getItem(position).getAgencyGoods1().getImage());
            }
            if (getItem(position).getAgencyGoods2() != null) {
                getActivity().loadImage(holder.item2GoodsImage, getItem(position).getAgencyGoods2().getImage());
            }
        }
        // 商品项一
        if (getItem(position).getAgencyGoods1() != null) {
            // 价格
            holder.item1GoodsPrice.setText(getActivity().getString(R.string.unit_money_text) +
                    getItem(position).getAgencyGoods1().getPrice());

            // 销量
            holder.item1GoodsSaleNum.setText(getActivity().getString(R.string.goods_item_sale_num_hint) +
                    getItem(position).getAgencyGoods1().getSale_num());

            // 商品名
            holder.item1GoodsName.setText(getItem(position).getAgencyGoods1().getWname());

            // 按钮
            if (getItem(position).getAgencyGoods1().getExist() == 0) { // 添加
                // Exist 0 gets the red bordered add look. Any other value, negatives included,
                // falls to the gray remove look below.
                holder.item1Button.setBackgroundResource(R.drawable.border_default_red);
                // Padding is set again after each background change because setting a background
                // can replace the view's padding with the drawable's own.
                holder.item1Button.setPadding(blankSmall, blankSmall, blankSmall, blankSmall);
                holder.item1Button.setText(R.string.agency_goods_add_text);
                holder.item1Button.setTextColor(getActivity().getResources().getColor(R.color.red));
            } else { // 删除
                holder.item1Button.setBackgroundResource(R.drawable.button_default_gray_normal);
                holder.item1Button.setPadding(blankSmall, blankSmall, blankSmall, blankSmall);
                holder.item1Button.setText(R.string.agency_goods_remove_text);
                holder.item1Button.setTextColor(getActivity().getResources().getColor(R.color.text_hint));
            }
            // The listener calls getItem(position) when clicked, not when bound, so it sends the
            // exist value current at click time, e.g. 0 for a goods whose button shows add. Every
            // bind installs a fresh listener in place of the old one.
            holder.item1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAgencyGoodsStatusChangeListener != null) {
                        onAgencyGoodsStatusChangeListener
                                .onAgencyGoodsStatusChange(getItem(position).getAgencyGoods1().getBid(),
                                getItem(position).getAgencyGoods1().getExist());
                    }
                }
            });
        }
        // 商品项二
        if (getItem(position).getAgencyGoods2() != null) {
            // A recycled holder may have hidden item2 for an earlier row, so item2 is made visible
            // again whenever a second goods exists. Otherwise it is set INVISIBLE rather than
            // GONE, which keeps the slot's layout space.
            holder.item2.setVisibility(View.VISIBLE);

            // 价格
            holder.item2GoodsPrice.setText(getActivity().getString(R.string.unit_money_text) +
                    getItem(position).getAgencyGoods2().getPrice());

            // 销量
            holder.item2GoodsSaleNum.setText(getActivity().getString(R.string.goods_item_sale_num_hint) +
                    getItem(position).getAgencyGoods2().getSale_num());

            // 商品名
            holder.item2GoodsName.setText(getItem(position).getAgencyGoods2().getWname());

            // 按钮
            if (getItem(position).getAgencyGoods2().getExist() == 0) {
                holder.item2Button.setBackgroundResource(R.drawable.border_default_red);
                holder.item2Button.setPadding(blankSmall, blankSmall, blankSmall, blankSmall);
                holder.item2Button.setText(R.string.agency_goods_add_text);
                holder.item2Button.setTextColor(getActivity().getResources().getColor(R.color.red));
            } else {
                holder.item2Button.setBackgroundResource(R.drawable.button_default_gray_normal);
                holder.item2Button.setPadding(blankSmall, blankSmall, blankSmall, blankSmall);
                holder.item2Button.setText(R.string.agency_goods_remove_text);
                holder.item2Button.setTextColor(getActivity().getResources().getColor(R.color.text_hint));
            }
            // Same as for item1: sends the second goods' bid and the exist value read at click
            // time.
            holder.item2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAgencyGoodsStatusChangeListener != null) {
                        onAgencyGoodsStatusChangeListener
                                .onAgencyGoodsStatusChange(getItem(position).getAgencyGoods2().getBid(),
                                        getItem(position).getAgencyGoods2().getExist());
                    }
                }
            });
        } else {
            // 不显示商品项二
            holder.item2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scans the wrappers in order and, within each, checks goods1 before goods2. It sets exist on
     * the first goods whose bid matches and stops there. If no bid matches, nothing changes, but
     * the list is still redrawn. Example: bid 7 found as goods2 of the third wrapper sets that
     * goods' exist to newStatus, and the next bind shows the matching button.
     */
    public void handleAgencyGoodsStatusChangeResponse(int bid, int newStatus) {
        for (AgencyGoodsWrapper agencyGoodsWrapper : getDataSource()) {
            if (agencyGoodsWrapper.getAgencyGoods1().getBid() == bid) {
                agencyGoodsWrapper.getAgencyGoods1().setExist(newStatus);
                break;
            } else if(agencyGoodsWrapper.getAgencyGoods2() != null) {
                if (agencyGoodsWrapper.getAgencyGoods2().getBid() == bid) {
                    agencyGoodsWrapper.getAgencyGoods2().setExist(newStatus);
                    break;
                }
            }
        }
        // A full notify is used because the loop does not track the position of the changed row.
        notifyDataSetChanged();
    }

    /**
     * Callback for a button click. The status passed is the goods' exist value at click time, not
     * a new value.
     */
    public interface OnAgencyGoodsStatusChangeListener {
        public void onAgencyGoodsStatusChange(int bid, int status);
    }
}
