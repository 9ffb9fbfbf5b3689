/*
 * Lets the user enter a price and a stock count for every combination of goods attribute values,
 * then returns them to the caller. The attribute list arrives as JSON in the launching intent.
 * initView builds a grid from it: each attribute is a column of merged cells, and the last two
 * columns hold one price field and one stock field per combination. onCreated then looks up the
 * generated fields by id and refills them from earlier entries when the intent carries them. When
 * a batch field loses focus, its value is copied into every cell of its column, and submit
 * validates all cells and packs them into the result intent.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.GoodsSkuAttrData;
import com.ixlanix.live.bean.GoodsSkuData;
import com.ixlanix.live.util.AppUtils;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.filter.InputFilterDoubleMinMax;
import com.ixlanix.live.widget.filter.InputFilterIntMinMax;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * Acts as its own click listener for the title bar submit button and as the focus listener of
 * every generated input field.
 */
public class GoodsSkuValueActivity extends TitleBarActivity implements View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = GoodsSkuValueActivity.class.getSimpleName();

    /**
     * Stored as the view tag of each input field so onFocusChange can tell price fields, which get
     * decimal formatting, from stock fields; both must stay above zero because generateEditText
     * only sets tags greater than zero.
     */
    public static final int PRICE_TAG_ID = 1;
    public static final int STOCK_TAG_ID = 2;

    /**
     * Parsed in onCreate and read by initView and submitSkuData; its order fixes the column order
     * of the grid and, through the product of value counts, the number of price and stock cells.
     */
    private List<GoodsSkuAttrData> goodsSkuAttrDataSource;

    private LinearLayout goodsSkuValueTitleContainer;
    private LinearLayout goodsSkuValueBatchSettingsContainer;
    private EditText goodsSkuValuePriceText;
    private EditText goodsSkuValueStockText;
    private LinearLayout goodsSkuValueSettingsContainer;
    private LinearLayout goodsSkuValuePriceContainer;
    private LinearLayout goodsSkuValueStockContainer;

    /**
     * Pixel sizes read once in initView from dimension resources and reused by the view builders;
     * lineHalf is half the line width, applied as margin on every side so two neighbouring cells
     * end up one full line apart.
     */
    private int lineHalf;
    private int textMicro;
    private int textSmall;
    private int blankSmall;
    private int itemHeight;

    /**
     * Parses the attribute list that initView dereferences, so this assignment must happen before
     * the grid is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.goods_sku_value);

        getTitleBar().setTitleText(R.string.goods_sku_value_text);
        getTitleBar().setRightButton(R.string.base_submit_text, this);

        goodsSkuAttrDataSource = (List<GoodsSkuAttrData>) parseArray(getIntent().getStringExtra("goods_sku_attr_data_source"), GoodsSkuAttrData.class);
    }

    /**
     * Builds three rows. The title row has one weight-1 cell per attribute plus price and stock.
     * The batch row gives its label a weight equal to the attribute count so it spans exactly the
     * attribute columns above it. The settings container gets one vertical column per attribute,
     * then the price and stock columns.
     */
    @Override
    protected void initView() {
        super.initView();

        goodsSkuValueTitleContainer = findViewById(R.id.goods_sku_value_title_container);
        goodsSkuValueBatchSettingsContainer = findViewById(R.id.goods_sku_value_batch_settings_container);
        goodsSkuValueSettingsContainer = findViewById(R.id.goods_sku_value_settings_container);

        lineHalf = getResources().getDimensionPixelOffset(R.dimen.line) / 2;
        textMicro = getResources().getDimensionPixelOffset(R.dimen.text_micro);
        textSmall = getResources().getDimensionPixelOffset(R.dimen.text_small);
        blankSmall = getResources().getDimensionPixelOffset(R.dimen.blank_small);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.item_height);

        //构造标题栏
        for (GoodsSkuAttrData goodsSkuAttrData : goodsSkuAttrDataSource) {
            goodsSkuValueTitleContainer.addView(generateTextView(goodsSkuAttrData.getAttr_name()), generateLayoutParams(0, MATCH_PARENT, 1f));
        }
        goodsSkuValueTitleContainer.addView(generateTextView(getString(R.string.goods_sku_value_price_text)), generateLayoutParams(0, MATCH_PARENT, 1f));
        goodsSkuValueTitleContainer.addView(generateTextView(getString(R.string.goods_stock_text)), generateLayoutParams(0, MATCH_PARENT, 1f));

        //构造批量设置行
        float weight = goodsSkuAttrDataSource.size();
        goodsSkuValueBatchSettingsContainer.addView(generateTextView(getString(R.string.goods_sku_value_batch_settings_text)), generateLayoutParams(0, MATCH_PARENT, weight));
        // The batch fields get fixed ids so onCreated can find them and onFocusChange can route
        // them to batchSetSkuValue; the per-combination fields built below get none.
        goodsSkuValueBatchSettingsContainer.addView(generateEditText(R.id.goods_sku_value_price_text, generatePriceFilters(), this, PRICE_TAG_ID), generateLayoutParams(0, MATCH_PARENT, 1f));
        goodsSkuValueBatchSettingsContainer.addView(generateEditText(R.id.goods_sku_value_stock_text, generateStockFilters(), this, STOCK_TAG_ID), generateLayoutParams(0, MATCH_PARENT, 1f));

        //计算行高
        float minWeight = 15f / (goodsSkuAttrDataSource.size() + 2);
        // Each value name's length divided by minWeight estimates how many text lines it needs,
        // and minWeight shrinks as columns are added: with two attributes it is 15 / 4 = 3.75, so
        // an 8-character name gives 8 / 3.75 ≈ 2.13. maxLine keeps the largest ratio and never
        // drops below 1.
        float maxLine = 1;
        int layoutHeight = itemHeight;
        for (GoodsSkuAttrData goodsSkuAttrData : goodsSkuAttrDataSource) {
            // Multiplying by each attribute's value count makes layoutHeight the total column
            // height, one itemHeight per combination: with value counts 2 and 3 and an itemHeight
            // of 100 it becomes 600. An attribute with no values makes it zero.
            layoutHeight = layoutHeight * goodsSkuAttrData.getValues().size();

            for (GoodsSkuAttrData.AttrItem attrItem : goodsSkuAttrData.getValues()) {
                float line = (float) (attrItem.getGav_name().length()) / minWeight;

                if(line > maxLine) {
                    maxLine = line;
                }
            }
        }
        // Adds two fifths of the height for each extra rounded line: maxLine 2.13 rounds to 2, so
        // 600 grows by 1 * 600 * 2 / 5 = 240 to 840. The integer division happens last, after the
        // multiplications.
        layoutHeight = layoutHeight + (Math.round(maxLine) - 1) * layoutHeight * 2 / 5;

        //构造属性值行
        for (int i = 0; i < goodsSkuAttrDataSource.size(); i++) {
            // count is the product of the value counts of all earlier columns; column i repeats
            // its own values that many times so each cell sits beside the block of finer cells it
            // groups. With value counts 2 and 3, column 0 gets 2 cells and column 1 gets 2 * 3 =
            // 6.
            int count = 1;

            for(int j = 0; j < i; j++){
                count = count * goodsSkuAttrDataSource.get(j).getValues().size();
            }

            // Every column has the same total height and its cells share it with weight 1 and
            // height 0, so a cell in column 0 is as tall as all the cells of column 1 beside it,
            // which gives the merged-cell look.
            LinearLayout linearLayout = generateLinearLayout(layoutHeight);

            for (int j = 0; j < count; j++) {
                for(int k = 0; k < goodsSkuAttrDataSource.get(i).getValues().size(); k ++) {
                    linearLayout.addView(generateTextView(goodsSkuAttrDataSource.get(i).getValues().get(k).getGav_name()), generateLayoutParams(MATCH_PARENT, 0, 1f));
                }
            }
            goodsSkuValueSettingsContainer.addView(linearLayout);

            //构造属性值可编辑行
            if (i == goodsSkuAttrDataSource.size() - 1) {
                count = count * goodsSkuAttrDataSource.get(i).getValues().size();
                for(int j = 0; j < 2; j++) {
                    switch (j) {
                        case 0:
                            linearLayout = generateLinearLayout(layoutHeight);
                            // The id lets onCreated find this column; its fields stay without ids,
                            // so their position is the only link to a combination.
                            linearLayout.setId(R.id.goods_sku_value_price_container);

                            for (int k = 0; k < count; k++) {
                                linearLayout.addView(generateEditText(generatePriceFilters(), this, PRICE_TAG_ID), generateLayoutParams(MATCH_PARENT, 0, 1f));
                            }
                            break;
                        case 1:
                            linearLayout = generateLinearLayout(layoutHeight);
                            linearLayout.setId(R.id.goods_sku_value_stock_container);

                            for (int k = 0; k < count; k++) {
                                linearLayout.addView(generateEditText(generateStockFilters(), this, STOCK_TAG_ID), generateLayoutParams(MATCH_PARENT, 0, 1f));
                            }
                            break;
                    }
                    goodsSkuValueSettingsContainer.addView(linearLayout);
                }
            }
        }
    }

    @Override
    protected void onCreated() {
        super.onCreated();

        goodsSkuValuePriceText = findViewById(R.id.goods_sku_value_price_text);
        goodsSkuValueStockText = findViewById(R.id.goods_sku_value_stock_text);
        goodsSkuValuePriceContainer = findViewById(R.id.goods_sku_value_price_container);
        goodsSkuValueStockContainer = findViewById(R.id.goods_sku_value_stock_container);

        // Restoring happens only when all three old extras are present, which are the same keys
        // submitSkuData puts into its result.
        String goodsSkuAttrOldDataSource = getIntent().getStringExtra("goods_sku_attr_old_data_source");
        String goodsSkuValuePriceList = getIntent().getStringExtra("goods_sku_value_price_list");
        String goodsSkuValueStockList = getIntent().getStringExtra("goods_sku_value_stock_list");
        if (goodsSkuAttrOldDataSource != null && goodsSkuValuePriceList != null && goodsSkuValueStockList != null) {

            List<GoodsSkuAttrData> goodsSkuAttrOldDataSourceList = (List<GoodsSkuAttrData>) parseArray(goodsSkuAttrOldDataSource, GoodsSkuAttrData.class);
            List<String> goodsSkuValuePriceOldList = (List<String>) parseArray(goodsSkuValuePriceList, String.class);
            List<String> goodsSkuValueStockOldList = (List<String>) parseArray(goodsSkuValueStockList, String.class);

            List<String> goodsSkuAttrFullList = AppUtils.attrDataSourceToFullList(goodsSkuAttrDataSource);
            List<String> goodsSkuAttrOldFullList = AppUtils.attrDataSourceToFullList(goodsSkuAttrOldDataSourceList);

            for (int i = 0; i < goodsSkuAttrFullList.size(); i++) {
                for (int j = 0; j < goodsSkuAttrOldFullList.size(); j++) {
                    // A match is a substring test between the combination strings built by
                    // AppUtils, so several old entries can hit one cell; the last matching j wins
                    // because later writes overwrite earlier ones.
                    if (goodsSkuAttrFullList.get(i).contains(goodsSkuAttrOldFullList.get(j))) {
                        // Cell i is taken to belong to combination i of the full list;
                        // onFocusChange with false formats the copied value and swaps the
                        // background just as a real focus loss would.
                        View view = goodsSkuValuePriceContainer.getChildAt(i);
                        ((EditText) view).setText(goodsSkuValuePriceOldList.get(j));
                        onFocusChange(view, false);
                        view = goodsSkuValueStockContainer.getChildAt(i);
                        ((EditText) view).setText(goodsSkuValueStockOldList.get(j));
                        onFocusChange(view, false);
                    }
                }
            }
        }
    }

    /**
     * Only the title bar's right button is handled; it triggers validation and the return of the
     * grid values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_button:
                submitSkuData();
                break;
        }
    }

    /**
     * Runs for real focus changes and is also called directly with hasFocus false to normalise a
     * field after its text was set in code. A focused field always shows a white background; an
     * unfocused field is white only while it holds text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;

        if(!hasFocus) {
            String value = editText.getText().toString().trim();

            // Only the batch fields carry these ids, so a normal cell never reaches
            // batchSetSkuValue, and the calls batchSetSkuValue makes back into this method cannot
            // loop.
            switch (v.getId()) {
                case R.id.goods_sku_value_price_text:
                    batchSetSkuValue(R.id.goods_sku_value_price_text);
                    break;
                case R.id.goods_sku_value_stock_text:
                    batchSetSkuValue(R.id.goods_sku_value_stock_text);
                    break;
            }

            if (value != null && !"".equals(value)) {
                // Every field made by generateEditText here is tagged, so the cast yields 1 or 2.
                // Price text is rewritten through StrUtils.formatDecimal; stock text is only
                // trimmed.
                switch ((int) editText.getTag()) {
                    case PRICE_TAG_ID:
                        value = StrUtils.formatDecimal(value);
                        editText.setText(value);
                        break;
                    case STOCK_TAG_ID:
                        editText.setText(value);
                        break;
                }
                editText.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                // Whitespace-only input is cleared and the edit drawable restored, so an emptied
                // field looks the same as an untouched one.
                editText.setText(null);
                editText.setBackgroundResource(R.drawable.ic_edit);
            }
        } else {
            editText.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Overrides the title bar's close action to ask for confirmation; only the positive button
     * finishes the activity and drops the entered values, while the negative handler does nothing
     * itself.
     */
    @Override
    public void close() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.goods_sku_value_cancel_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * Builds a grid column with width 0 and weight 1, so all columns in the parent share its width
     * equally, and with the fixed height computed in initView.
     */
    private LinearLayout generateLinearLayout(int height) {
        return generateLinearLayout(0, height, 1f);
    }

    /**
     * Children are stacked vertically and centred; weight is always written here, unlike
     * generateLayoutParams, which skips zero.
     */
    private LinearLayout generateLinearLayout(int width, int height, float weight) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).weight = weight;

        return linearLayout;
    }

    /**
     * Read-only grid cell used for titles, the batch label and attribute value names; its sizes
     * come from fields loaded in initView, so it must not be called before those are set.
     */
    private TextView generateTextView(String text) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(blankSmall, blankSmall, blankSmall, blankSmall);
        textView.setBackgroundColor(getResources().getColor(R.color.gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMicro);
        textView.setTextColor(getResources().getColor(R.color.text_hint));
        textView.setText(text);

        return textView;
    }

    /**
     * An id of -1 is never applied, since only positive ids are set below, so these fields keep no
     * id.
     */
    private EditText generateEditText(InputFilter[] inputFilters, View.OnFocusChangeListener onFocusChangeListener, int tagId) {
        return generateEditText(-1, null, inputFilters, onFocusChangeListener, tagId);
    }

    private EditText generateEditText(int id, InputFilter[] inputFilters, View.OnFocusChangeListener onFocusChangeListener, int tagId) {
        return generateEditText(id, null, inputFilters, onFocusChangeListener, tagId);
    }

    /**
     * Both price and stock fields accept digits and a decimal point from the keyboard; the filters
     * passed in are the only further restriction. Each optional argument is applied only when it
     * is non-null or positive.
     */
    private EditText generateEditText(int id, String text, InputFilter[] inputFilters, View.OnFocusChangeListener onFocusChangeListener, int tagId) {
        EditText editText = new EditText(this);
        editText.setGravity(Gravity.CENTER);
        editText.setPadding(blankSmall, blankSmall, blankSmall, blankSmall);
        editText.setBackgroundResource(R.drawable.ic_edit);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmall);
        editText.setTextColor(getResources().getColor(R.color.text));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setSingleLine(true);
        editText.setMaxLines(1);
        if(id > 0) {
            editText.setId(id);
        }
        if(text != null) {
            editText.setText(text);
        }
        if(inputFilters != null) {
            editText.setFilters(inputFilters);
        }
        if(onFocusChangeListener != null) {
            editText.setOnFocusChangeListener(onFocusChangeListener);
        }
        if(tagId > 0) {
            editText.setTag(tagId);
        }

        return editText;
    }

    /**
     * Every grid cell gets a margin of half a line on each side.
     */
    private LinearLayout.LayoutParams generateLayoutParams(int width, int height, float weight) {
        return generateLayoutParams(width, height, weight, lineHalf, lineHalf, lineHalf, lineHalf);
    }

    /**
     * A weight of zero or less leaves the default weight in place; for the batch label this
     * happens when no attribute was passed.
     */
    private LinearLayout.LayoutParams generateLayoutParams(int width, int height, float weight, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        if(weight > 0) {
            layoutParams.weight = weight;
        }
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        return layoutParams;
    }

    /**
     * A new filter array is built per field, so no filter instance is shared between fields.
     */
    private InputFilter[] generatePriceFilters() {
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilterDoubleMinMax();

        return inputFilters;
    }

    private InputFilter[] generateStockFilters() {
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilterIntMinMax();

        return inputFilters;
    }

    /**
     * Copies the trimmed batch value into every field of the matching column and normalises each
     * through onFocusChange; an empty batch value leaves the column untouched.
     */
    private void batchSetSkuValue(int id) {
        switch (id) {
            case R.id.goods_sku_value_price_text:
                String goodsSkuValuePrice = goodsSkuValuePriceText.getText().toString().trim();

                if(!"".equals(goodsSkuValuePrice)) {
                    for (int i = 0; i < goodsSkuValuePriceContainer.getChildCount(); i++) {
                        View view = goodsSkuValuePriceContainer.getChildAt(i);
                        ((EditText) view).setText(goodsSkuValuePrice);
                        onFocusChange(view, false);
                    }
                }
                break;

            case R.id.goods_sku_value_stock_text:
                String goodsSkuValueStock = goodsSkuValueStockText.getText().toString().trim();

                if(!"".equals(goodsSkuValueStock)) {
                    for (int i = 0; i < goodsSkuValueStockContainer.getChildCount(); i++) {
                        View view = goodsSkuValueStockContainer.getChildAt(i);
                        ((EditText) view).setText(goodsSkuValueStock);
                        onFocusChange(view, false);
                    }
                }
                break;
        }
    }

    /**
     * Validates every price and stock cell in order and stops at the first failure with a toast,
     * returning nothing to the caller. A price must be non-empty and not the text 0; a stock need
     * only be non-empty.
     */
    private void submitSkuData() {
        List<String> goodsSkuValuePriceList = new ArrayList<>();
        List<String> goodsSkuValueStockList = new ArrayList<>();
        for (int i = 0; i < goodsSkuValuePriceContainer.getChildCount(); i++) {
            View view = goodsSkuValuePriceContainer.getChildAt(i);
            String value = ((EditText) view).getText().toString().trim();

            if("".equals(value)) {
                showToast(R.string.goods_sku_value_empty_hint);
                return;
            }

            // The comparison is on the text, so only the exact string 0 is rejected here.
            if("0".equals(value)) {
                showToast(R.string.goods_price_zero_hint);
                return;
            }

            goodsSkuValuePriceList.add(value);
        }

        for (int i = 0; i < goodsSkuValueStockContainer.getChildCount(); i++) {
            View view = goodsSkuValueStockContainer.getChildAt(i);
            String value = ((EditText) view).getText().toString().trim();

            if("".equals(value)) {
                showToast(R.string.goods_sku_value_empty_hint);
                return;
            }

            goodsSkuValueStockList.add(value);
        }

        List<GoodsSkuData> goodsSkuDataList = new ArrayList<>();
        // Pairs combination i with price i and stock i, so the combinations from AppUtils must
        // come in the same order as the cells of the price and stock columns.
        List<List<GoodsSkuData.AttrItem>> attrDataSource = AppUtils.attrDataSourceToSkuAttrDataSource(goodsSkuAttrDataSource);
        for (int i = 0; i < attrDataSource.size(); i++) {
            GoodsSkuData goodsSkuData = new GoodsSkuData();
            goodsSkuData.setAttrs(attrDataSource.get(i));
            goodsSkuData.setPrice(goodsSkuValuePriceList.get(i));
            goodsSkuData.setStock(goodsSkuValueStockList.get(i));

            goodsSkuDataList.add(goodsSkuData);
        }

        // Returns the original attribute JSON unchanged together with the price and stock lists,
        // under the keys onCreated reads for restoring, plus the assembled SKU list.
        Intent data = new Intent();
        data.putExtra("goods_sku_attr_data_source", getIntent().getStringExtra("goods_sku_attr_data_source"));
        data.putExtra("goods_sku_value_price_list", toJSONString(goodsSkuValuePriceList));
        data.putExtra("goods_sku_value_stock_list", toJSONString(goodsSkuValueStockList));
        data.putExtra("goods_sku_data", toJSONString(goodsSkuDataList));
        setResult(RESULT_OK, data);
        finish();
    }
}
