/*
 * Edits three proxy proportions received as intent extras, each defaulting to "0" when missing,
 * and returns them to the caller. Input is limited by a numeric filter and reformatted when a
 * field loses focus. The save button checks every field with CheckUtils and requires the three
 * values to total less than 100. It then finishes with RESULT_OK, returning the values under the
 * same keys it read.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.ixlanix.live.AppConfig;
import com.ixlanix.live.R;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.widget.filter.InputFilterDoubleMinMax;

public class GoodsProxySettingsActivity extends TitleBarActivity implements View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = "GoodsProxySettingsActivity";

    private EditText sellerProportionText;
    private EditText sellerUpProportionText;
    private EditText sellerUpUpProportionText;

    /**
     * Incoming proportions, kept as text; they fill the three fields in initView.
     */
    private String goodsSellerProportion;
    private String goodsSellerUpProportion;
    private String goodsSellerUpUpProportion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_proxy_settings);
        getTitleBar().setTitleText(R.string.proxy_settings_text);
        getTitleBar().setRightButton(R.string.base_save_text, this);

        Intent getIntent = getIntent();
        goodsSellerProportion = getIntent.getStringExtra("goods_seller_proportion");
        goodsSellerUpProportion = getIntent.getStringExtra("goods_seller_up_proportion");
        goodsSellerUpUpProportion = getIntent.getStringExtra("goods_seller_up_up_proportion");
        // A missing extra becomes "0", so every field starts with a number.
        if (goodsSellerProportion == null) {
            goodsSellerProportion = "0";
        }
        if (goodsSellerUpProportion == null) {
            goodsSellerUpProportion = "0";
        }
        if (goodsSellerUpUpProportion == null) {
            goodsSellerUpUpProportion = "0";
        }
    }

    @Override
    protected void initView() {
        super.initView();
        sellerProportionText = findViewById(R.id.goods_proxy_settings_seller_proportion_text);
        sellerUpProportionText = findViewById(R.id.goods_proxy_settings_seller_up_proportion_text);
        sellerUpUpProportionText = findViewById(R.id.goods_proxy_settings_seller_up_up_proportion_text);

        // Each field gets its own filter instance, bounded by AppConfig.PROXY_PROPORTION_MAX_SIZE.
        sellerProportionText.setFilters(new InputFilter[]{new InputFilterDoubleMinMax(AppConfig.PROXY_PROPORTION_MAX_SIZE)});
        sellerUpProportionText.setFilters(new InputFilter[]{new InputFilterDoubleMinMax(AppConfig.PROXY_PROPORTION_MAX_SIZE)});
        sellerUpUpProportionText.setFilters(new InputFilter[]{new InputFilterDoubleMinMax(AppConfig.PROXY_PROPORTION_MAX_SIZE)});

        // This activity handles focus for all three fields and reformats them in onFocusChange.
        sellerProportionText.setOnFocusChangeListener(this);
        sellerUpProportionText.setOnFocusChangeListener(this);
        sellerUpUpProportionText.setOnFocusChangeListener(this);

        sellerProportionText.setText(goodsSellerProportion);
        sellerUpProportionText.setText(goodsSellerUpProportion);
        sellerUpUpProportionText.setText(goodsSellerUpUpProportion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_button:
                // All three fields are checked before any result is tested, and a null from any of
                // them stops the save.
                String sellerProportion = CheckUtils.checkProxyProportion(this, sellerProportionText);
                String sellerUpProportion = CheckUtils.checkProxyProportion(this, sellerUpProportionText);
                String sellerUpUpProportion = CheckUtils.checkProxyProportion(this, sellerUpUpProportionText);
                if (sellerProportion == null || sellerUpProportion == null || sellerUpUpProportion == null) {
                    return;
                }
                double sellerProportionValue = Double.parseDouble(sellerProportion);
                double sellerUpProportionValue = Double.parseDouble(sellerUpProportion);
                double sellerUpUpProportionValue = Double.parseDouble(sellerUpUpProportion);
                // The total must stay strictly below 100: 30, 30 and 40 sum to 100 and show the
                // hint, while 30, 30 and 39.5 are saved.
                if ((sellerProportionValue + sellerUpProportionValue + sellerUpUpProportionValue) < 100) {
                    saveProxySettings(sellerProportion, sellerUpProportion, sellerUpUpProportion);
                } else {
                    showToast(R.string.proxy_proportion_count_hint);
                }
                break;
        }
    }

    /**
     * Returns the checked strings, not the parsed doubles, under the same keys onCreate reads.
     */
    private void saveProxySettings(String sellerProportion, String sellerUpProportion, String sellerUpUpProportion) {
        Intent intent = new Intent();
        intent.putExtra("goods_seller_proportion", sellerProportion);
        intent.putExtra("goods_seller_up_proportion", sellerUpProportion);
        intent.putExtra("goods_seller_up_up_proportion", sellerUpUpProportion);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The trimmed text is replaced by StrUtils.formatDecimal(text, true) only when the field
        // loses focus; gaining focus leaves the text as typed.
        if (!hasFocus) {
            EditText editText = (EditText) v;
            String text = editText.getText().toString().trim();
            editText.setText(StrUtils.formatDecimal(text, true));
        }
    }
}
