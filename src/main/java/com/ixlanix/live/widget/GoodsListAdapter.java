/*
 * Binds goods records to RecyclerView rows, using getActivity and getItem from the shared adapter
 * base to load each image, name and type badge and, depending on the goods type, the price, sales
 * and stock lines. The holder's views are looked up once in onCreateViewHolder and refilled on
 * every bind, which is why their visibility is reset before the branches run. A click on a row
 * passes the goods id, custom flag, goods type and whether overhead is above zero to the listener
 * set through setOnGoodsClickListener.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.GoodsListInfo;
import com.ixlanix.live.widget.adapter.BaseAdapter;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter<GoodsListAdapter.ViewHolder, GoodsListInfo.DataItem> {

    /**
     * Keeps direct references to a row's views so binding does not repeat findViewById; the fields
     * are filled in onCreateViewHolder, not in this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public ImageView itemGoodsImage;
        public TextView itemGoodsName;
        public TextView itemGoodsType;
        public TextView itemGoodsPrice;
        public TextView itemGoodsSaleNum;
        public TextView itemGoodsStock;
        public FrameLayout itemOperateButton;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnGoodsClickListener {
        /**
         * hasOverhead is true when the item's overhead value is greater than zero.
         */
        public void onGoodsClick(int goodsId, int isCustom, int goodsType, boolean hasOverhead);
    }

    private OnGoodsClickListener onGoodsClickListener;

    public void setOnGoodsClickListener(OnGoodsClickListener onGoodsClickListener) {
        this.onGoodsClickListener = onGoodsClickListener;
    }

    public GoodsListAdapter(BaseActivity activity, List<GoodsListInfo.DataItem> dataSource) {
        super(activity, dataSource);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, so RecyclerView can add the view itself.
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_list_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.item = itemView.findViewById(R.id.goods_list_item);
        holder.itemGoodsImage = itemView.findViewById(R.id.goods_list_item_goods_image);
        holder.itemGoodsName = itemView.findViewById(R.id.goods_list_item_goods_name);
        holder.itemGoodsType = itemView.findViewById(R.id.goods_list_item_goods_type);
        holder.itemGoodsPrice = itemView.findViewById(R.id.goods_list_item_goods_price);
        holder.itemGoodsSaleNum = itemView.findViewById(R.id.goods_list_item_goods_sale_num);
        holder.itemGoodsStock = itemView.findViewById(R.id.goods_list_item_goods_stock);
        holder.itemOperateButton = itemView.findViewById(R.id.goods_list_item_operate_button);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // 加载物品图片
        getActivity().loadImage(viewHolder.itemGoodsImage, getItem(position).getImage());
        viewHolder.itemGoodsName.setText(getItem(position).getGoods_name());

        // 显示物品的类型
        viewHolder.itemGoodsType.setVisibility(View.VISIBLE);
        // getIs_custom picks the badge text and colour: 0, 1, 3 and 4 each get their own string
        // and background, while 2 and any other value hide the badge with INVISIBLE, which keeps
        // its space in the layout.
        switch (getItem(position).getIs_custom()) {
            case 0:
                viewHolder.itemGoodsType.setText(R.string.goods_distribution_text);
                viewHolder.itemGoodsType.setBackgroundResource(R.drawable.button_square_yellow_normal);
                break;
            case 1:
                viewHolder.itemGoodsType.setText(R.string.goods_custom_text);
                viewHolder.itemGoodsType.setBackgroundResource(R.drawable.button_square_green_normal);
                break;
            case 2:
                viewHolder.itemGoodsType.setVisibility(View.INVISIBLE);
                break;
            case 3:
                viewHolder.itemGoodsType.setText(R.string.goods_agency_text);
                viewHolder.itemGoodsType.setBackgroundResource(R.drawable.button_square_blue_normal);
                break;
            case 4:
                viewHolder.itemGoodsType.setText(R.string.goods_proxy_text);
                viewHolder.itemGoodsType.setBackgroundResource(R.drawable.button_square_red_normal);
                break;
            default:
                viewHolder.itemGoodsType.setVisibility(View.INVISIBLE);
                break;
        }

        // Rows are recycled, so all three fields are made visible again before the branches below
        // hide the ones a type does not use; without this, a GONE left by an earlier item would
        // stick.
        viewHolder.itemGoodsPrice.setVisibility(View.VISIBLE);
        viewHolder.itemGoodsSaleNum.setVisibility(View.VISIBLE);
        viewHolder.itemGoodsStock.setVisibility(View.VISIBLE);

        // Type 1 shows price, sales and stock; type 2 drops stock; type 4 hides price and sales
        // and reuses the stock field for the description; type 3 hides all three; type 5 shows a
        // formatted price line plus sales. For any other value the three fields stay visible and
        // keep the text from the previous bind.
        if (getItem(position).getGoodsType() == 1) {
            viewHolder.itemGoodsPrice.setText(getActivity().getString(R.string.unit_money_text) + getItem(position).getPrice());
            viewHolder.itemGoodsSaleNum.setText(getActivity().getString(R.string.goods_item_sale_num_hint)+getItem(position).getSale_num());
            viewHolder.itemGoodsStock.setText(getActivity().getString(R.string.goods_item_stock_hint)+getItem(position).getStock());
        } else if (getItem(position).getGoodsType() == 2) {
            viewHolder.itemGoodsPrice.setText(getActivity().getString(R.string.unit_money_text) + getItem(position).getPrice());
            viewHolder.itemGoodsSaleNum.setText(getActivity().getString(R.string.goods_item_sale_num_hint)+getItem(position).getSale_num());
            viewHolder.itemGoodsStock.setVisibility(View.GONE);
        } else if (getItem(position).getGoodsType() == 4) {
            viewHolder.itemGoodsPrice.setVisibility(View.GONE);
            viewHolder.itemGoodsSaleNum.setVisibility(View.GONE);
            viewHolder.itemGoodsStock.setText(getItem(position).getDesc());
        } else if (getItem(position).getGoodsType() == 3) {
            viewHolder.itemGoodsPrice.setVisibility(View.GONE);
            viewHolder.itemGoodsSaleNum.setVisibility(View.GONE);
            viewHolder.itemGoodsStock.setVisibility(View.GONE);
        } else if (getItem(position).getGoodsType() == 5) {
            // Uses a format resource that takes the price as its argument, instead of prefixing
            // the currency text as types 1 and 2 do.
            viewHolder.itemGoodsPrice.setText(getActivity().formatString(R.string.record_link_service_goods_item_price_text, getItem(position).getPrice()));
            viewHolder.itemGoodsSaleNum.setText(getActivity().getString(R.string.goods_item_sale_num_hint)+getItem(position).getSale_num());
            viewHolder.itemGoodsStock.setVisibility(View.GONE);
        }

        // The click handler is attached only when a listener is already set at bind time; a
        // listener set later takes effect on the next bind of that row.
        if (onGoodsClickListener != null) {
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again inside the handler because the listener can be set to null
                    // after the row was bound.
                    if (onGoodsClickListener != null) {
                        onGoodsClickListener.onGoodsClick(getItem(position).getGoods_id(),
                                                          getItem(position).getIs_custom(),
                                                          getItem(position).getGoodsType(),
                                                          getItem(position).getOverhead() > 0);
                    }
                }
            });
        }
    }

}
