/*
 * Drives an editable list of SKU rows, each bound to one GoodsSkuData whose first attribute value,
 * price and stock appear in text fields and are written back to the item as they change. getView
 * builds a fresh row on each call and attaches text, focus and delete listeners that capture the
 * row position; price and stock are also reformatted when their field loses focus. appendData and
 * delete change the shared dataSource list and refresh the view, and a delete tap tells the
 * listener whether any row is left. checkGoodsSku validates the whole list in a fixed order and
 * shows a toast for the first problem it finds.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.GoodsSkuData;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.widget.filter.InputFilterDoubleMinMax;
import com.ixlanix.live.widget.filter.InputFilterIntMinMax;
import com.ixlanix.live.widget.listener.OnTextChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑物品的SKU的适配器
 */
public class GoodsSkuAdapter extends BaseAdapter {
    /**
     * SKU列表中的删除监听器
     */
    public interface OnGoodsSkuDeleteListener {
        /**
         * isEmpty is true when no SKU rows remain after the delete.
         */
        public abstract void onGoodsSkuDelete(boolean isEmpty);
    }

    /**
     * 内部类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public EditText goodsSkuText;
        public TextView goodsPricePrefixText;
        public EditText goodsPriceText;
        public EditText goodsStockText;
        public ImageView goodsSkuDeleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private BaseActivity activity;                                          // 上下文对象
    /**
     * Held by reference, not copied, so edits in the rows and calls to appendData or delete change
     * the caller's list.
     */
    private List<GoodsSkuData> dataSource;                                  // 数据源
    private OnGoodsSkuDeleteListener onGoodsSkuDeleteListener;              // SKU列表中的删除监听器

    public GoodsSkuAdapter(BaseActivity activity, List<GoodsSkuData> dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public List<GoodsSkuData> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<GoodsSkuData> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 获得父界面中SKU列表的删除监听器
     */
    public OnGoodsSkuDeleteListener getOnGoodsSkuDeleteListener() {
        return onGoodsSkuDeleteListener;
    }

    /**
     * 设置父界面中SKU列表的删除监听器
     */
    public void setOnGoodsSkuDeleteListener(OnGoodsSkuDeleteListener onGoodsSkuDeleteListener) {
        this.onGoodsSkuDeleteListener = onGoodsSkuDeleteListener;
    }

    @Override
    public GoodsSkuData getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the listeners below are attached to fresh views
        // and never pile up on an older row.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_sku_item, parent, false);
        // Every row reads and writes only the first attribute of its item, so each item must carry
        // at least one attribute or the get(0) calls throw.
        final ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.goodsSkuText = convertView.findViewById(R.id.goods_sku_text);
        viewHolder.goodsPricePrefixText = convertView.findViewById(R.id.goods_price_prefix_text);
        viewHolder.goodsPriceText = convertView.findViewById(R.id.goods_price_text);
        viewHolder.goodsStockText = convertView.findViewById(R.id.goods_stock_text);
        viewHolder.goodsSkuDeleteButton = convertView.findViewById(R.id.goods_sku_delete_button);

        // 填写项的初始化
        viewHolder.goodsSkuText.setText(getItem(position).getAttrs().get(0).getValue());
        viewHolder.goodsPriceText.setText(getItem(position).getPrice());
        viewHolder.goodsPricePrefixText.setTextColor(getActivity().getResources().getColor(R.color.text));
        viewHolder.goodsStockText.setText(getItem(position).getStock());

        // 设置输入控件的格式
        viewHolder.goodsPriceText.setFilters(new InputFilter[]{new InputFilterDoubleMinMax()});
        viewHolder.goodsStockText.setFilters(new InputFilter[]{new InputFilterIntMinMax()});

        // What is typed reaches the item at once, as a save tap takes no focus from the field.
        viewHolder.goodsSkuText.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                getItem(position).getAttrs().get(0).setValue(s.toString());
            }
        });
        viewHolder.goodsPriceText.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                getItem(position).setPrice(s.toString());
            }
        });
        viewHolder.goodsStockText.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                getItem(position).setStock(s.toString());
            }
        });

        // Copies the SKU text both when the field gains focus and when it loses it, a second path
        // to the same write the text watcher already makes.
        viewHolder.goodsSkuText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getItem(position).getAttrs().get(0).setValue(viewHolder.goodsSkuText.getText().toString());
            }
        });

        // 当用户输入完SKU的价格
        viewHolder.goodsPriceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the field, the price is normalised by StrUtils.formatDecimal and
                // written back to both the field and the item; setText also fires the watcher
                // above, so the item ends up with the same formatted value either way.
                if (!hasFocus) {
                    String price = StrUtils.formatDecimal(viewHolder.goodsPriceText.getText().toString());
                    viewHolder.goodsPriceText.setText(price);
                    getItem(position).setPrice(price);
                }
            }
        });

        // 当用户输入完SKU的库存
        viewHolder.goodsStockText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Same pattern for stock, normalised with StrUtils.formatInteger before it is
                    // written to the field and the item.
                    String stock = StrUtils.formatInteger(viewHolder.goodsStockText.getText().toString(), true);
                    viewHolder.goodsStockText.setText(stock);
                    getItem(position).setStock(stock);
                }
            }
        });

        // 删除SKU项按钮的点击响应
        viewHolder.goodsSkuDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read after the removal, so deleting the last remaining row reports
                // isEmpty as true.
                delete(position);
                if (onGoodsSkuDeleteListener != null) {
                    onGoodsSkuDeleteListener.onGoodsSkuDelete(getCount() <= 0);
                }
            }
        });

        return convertView;
    }

    /**
     * 往列表的尾部添加一个默认的实体
     */
    public void appendData() {
        // A default item has empty price and stock and one attribute built from "0" and an empty
        // value, which satisfies the get(0) access in getView.
        GoodsSkuData item = new GoodsSkuData();
        item.setStock("");
        item.setPrice("");

        List<GoodsSkuData.AttrItem> attrItems = new ArrayList<GoodsSkuData.AttrItem>();
        attrItems.add(new GoodsSkuData.AttrItem("0", ""));
        item.setAttrs(attrItems);

        appendData(item);
    }

    /**
     * 在列表的尾部添加指定的实体
     * @param item 指定的实体
     */
    public void appendData(GoodsSkuData item) {
        // A null item falls back to the no-argument overload, so appendData(null) still adds a
        // default row.
        if (item != null) {
            dataSource.add(item);
            notifyDataSetChanged();
        } else {
            appendData();
        }
    }

    /**
     * 删除指定位置的列表项
     * @param position 指定的位置
     */
    public GoodsSkuData delete(int position) {
        // An out-of-range position or a null list returns null and leaves the list unchanged;
        // otherwise the removed item is returned after the refresh.
        if (position < 0 || dataSource == null || position >= dataSource.size()) {
            return null;
        }

        GoodsSkuData item = dataSource.remove(position);
        notifyDataSetChanged();

        return item;
    }

    /**
     * 检查表单的有效性
     * @return 布尔值 true代表正确，false代表错误
     */
    public boolean checkGoodsSku() {
        // 检查表单项是否为空
        if (!checkGoodsSkuEmpty()) {
            return false;
        }

        // 检查SKU的长度是否不超过20个字
        if (!checkGoodsSkuLength()) {
            return false;
        }

        // 检查SKU是否重复
        if (!checkGoodsSkuRepeat()) {
            return false;
        }

        // Reached only when all three checks pass. They run in the order empty, length, repeat and
        // stop at the first failure, so each call shows at most one toast, and the later checks
        // can rely on the non-null values the empty check has confirmed.
        return true;
    }

    /*
     * 检查表单项是否为空
     */
    public boolean checkGoodsSkuEmpty() {
        for (GoodsSkuData item : getDataSource()) {
            // Values are trimmed before the blank test, so entries of only spaces count as empty.
            // The zero test compares the untrimmed price with the exact string "0", so it matches
            // only that text.
            if (item.getAttrs().get(0).getValue() == null || "".equals(item.getAttrs().get(0).getValue().trim()) ||
                    item.getPrice() == null || "".equals(item.getPrice().trim()) ||
                    item.getStock() == null || "".equals(item.getStock().trim()) ) {
                activity.showToast(R.string.goods_sku_empty_hint);
                return false;
            } else if ("0".equals(item.getPrice())) {
                activity.showToast(R.string.goods_price_zero_hint);
                return false;
            }
        }
        return true;
    }

    /*
     * 检查SKU的长度是否不超过20个字
     */
    public boolean checkGoodsSkuLength() {
        for (GoodsSkuData item : getDataSource()) {
            // length() counts UTF-16 units; it needs getValue() to be non-null, which holds once
            // checkGoodsSkuEmpty has passed, as it does inside checkGoodsSku.
            if (item.getAttrs().get(0).getValue().length() > 20) {
                activity.showToast(activity.formatString(R.string.goods_sku_rule_hint, 20));
                return false;
            }
        }
        return true;
    }

    /*
     * 检查SKU是否重复
     */
    public boolean checkGoodsSkuRepeat() {
        // Compares each pair once, with i before j, so n rows take n(n-1)/2 comparisons: 4 rows
        // take 6. TextUtils.equals is exact and case-sensitive and does not trim, so "Red" and
        // "Red " count as different.
        for (int i = 0; i < getCount() - 1; i++) {
            for (int j = i + 1; j < getCount(); j++) {
                if (TextUtils.equals(getItem(i).getAttrs().get(0).getValue(), getItem(j).getAttrs().get(0).getValue())) {
                    activity.showToast(R.string.goods_sku_repeat_hint);
                    return false;
                }
            }
        }

        return true;
    }

}
