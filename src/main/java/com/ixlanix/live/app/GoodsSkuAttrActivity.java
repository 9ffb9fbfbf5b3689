/*
 * Lets the user assign up to three distinct SKU attribute names to a goods type, enter values
 * under each, and pass the result on to the value-entry screen. It first fetches the type's
 * attribute list with the user's token and goodsTypeId, then restores any earlier selection from
 * the launching intent's JSON. Each of the three slots is a select button, a clear button and a
 * grid backed by its own adapter, and the slot's current name lives in a matching text field. The
 * picker, clear, add-value and next-step paths all read and write these fields and adapters.
 * nextStep serializes the filled slots and starts GoodsSkuValueActivity, and an OK result from
 * that screen is copied back to this screen's caller before it finishes.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.GoodsSkuAttrData;
import com.ixlanix.live.bean.GoodsSkuAttrListInfo;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.view.FitHeightGridView;
import com.ixlanix.live.widget.GoodsSkuAttrAdapter;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.dialog.ModifyTextDialog;
import com.ixlanix.live.widget.dialog.WheelPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品 > 添加商品 > 商品SKU属性 页面
 */
public class GoodsSkuAttrActivity extends TitleBarActivity implements View.OnClickListener,
        GoodsSkuAttrAdapter.OnGoodsSkuAttrActionListener {

    public static final String TAG = "GoodsSkuAttrActivity";

    /**
     * Slot indices shared by three things: the onClick dispatch, the ids given to the adapters
     * through setId (which onGoodsSkuAttrAddItem switches on), and the positions of entries in the
     * restored JSON list in initData.
     */
    public static final int GOODS_SKU_ATTR1 = 0;
    public static final int GOODS_SKU_ATTR2 = 1;
    public static final int GOODS_SKU_ATTR3 = 2;

    /**
     * Sent as a string with the attribute-list request; it defaults to 0 when the launching intent
     * carries no "goods_type_id".
     */
    private int goodsTypeId;
    /**
     * Both lists stay null until a fetch succeeds. The name list is built in the same order as the
     * item list, and a null name list is what makes the picker refetch before opening.
     */
    private List<GoodsSkuAttrListInfo.DataItem> goodsSkuAttrList;
    private List<String> goodsSkuAttrNameList;

    /**
     * The attribute name chosen for each slot, or null when the slot has none. Only the picker,
     * initData and clear change these, and nextStep, close and the add-value check all key off
     * null here.
     */
    private String currentGoodsSkuAttr1Text;
    private String currentGoodsSkuAttr2Text;
    private String currentGoodsSkuAttr3Text;

    private TextView goodsSkuAttr1SelectButton;
    private ImageView goodsSkuAttr1ClearButton;
    private FitHeightGridView goodsSkuAttr1Container;
    private GoodsSkuAttrAdapter goodsSkuAttr1Adapter;

    private TextView goodsSkuAttr2SelectButton;
    private ImageView goodsSkuAttr2ClearButton;
    private FitHeightGridView goodsSkuAttr2Container;
    private GoodsSkuAttrAdapter goodsSkuAttr2Adapter;

    private TextView goodsSkuAttr3SelectButton;
    private ImageView goodsSkuAttr3ClearButton;
    private FitHeightGridView goodsSkuAttr3Container;
    private GoodsSkuAttrAdapter goodsSkuAttr3Adapter;

    private Button goodsSkuAttrNextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_sku_attr);
        getTitleBar().setTitleText(R.string.goods_sku_attr_text);
        goodsTypeId = getIntent().getIntExtra("goods_type_id", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        goodsSkuAttr1SelectButton = findViewById(R.id.goods_sku_attr1_select_button);
        goodsSkuAttr1ClearButton = findViewById(R.id.goods_sku_attr1_clear_button);
        goodsSkuAttr1Container = findViewById(R.id.goods_sku_attr1_container);

        goodsSkuAttr2SelectButton = findViewById(R.id.goods_sku_attr2_select_button);
        goodsSkuAttr2ClearButton = findViewById(R.id.goods_sku_attr2_clear_button);
        goodsSkuAttr2Container = findViewById(R.id.goods_sku_attr2_container);

        goodsSkuAttr3SelectButton = findViewById(R.id.goods_sku_attr3_select_button);
        goodsSkuAttr3ClearButton = findViewById(R.id.goods_sku_attr3_clear_button);
        goodsSkuAttr3Container = findViewById(R.id.goods_sku_attr3_container);

        goodsSkuAttrNextButton = findViewById(R.id.goods_sku_attr_next_button);
        goodsSkuAttr1SelectButton.setOnClickListener(this);
        goodsSkuAttr1ClearButton.setOnClickListener(this);
        goodsSkuAttr2SelectButton.setOnClickListener(this);
        goodsSkuAttr2ClearButton.setOnClickListener(this);
        goodsSkuAttr3SelectButton.setOnClickListener(this);
        goodsSkuAttr3ClearButton.setOnClickListener(this);
        goodsSkuAttrNextButton.setOnClickListener(this);

        // Each adapter reports back to this activity as its listener and carries its slot index.
        // onGoodsSkuAttrAddItem later uses that index to choose which slot's name and adapter to
        // work on.
        goodsSkuAttr1Adapter = new GoodsSkuAttrAdapter(this);
        goodsSkuAttr1Adapter.setListener(this);
        goodsSkuAttr1Adapter.setId(GOODS_SKU_ATTR1);
        goodsSkuAttr1Container.setAdapter(goodsSkuAttr1Adapter);

        goodsSkuAttr2Adapter = new GoodsSkuAttrAdapter(this);
        goodsSkuAttr2Adapter.setListener(this);
        goodsSkuAttr2Adapter.setId(GOODS_SKU_ATTR2);
        goodsSkuAttr2Container.setAdapter(goodsSkuAttr2Adapter);

        goodsSkuAttr3Adapter = new GoodsSkuAttrAdapter(this);
        goodsSkuAttr3Adapter.setListener(this);
        goodsSkuAttr3Adapter.setId(GOODS_SKU_ATTR3);
        goodsSkuAttr3Container.setAdapter(goodsSkuAttr3Adapter);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        // Passing null means the list is only loaded, and no click is replayed after it arrives.
        getGoodsSkuAttrList(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.goods_sku_attr1_clear_button:
            clearGoodsSkuAttr(GOODS_SKU_ATTR1);
            break;
        case R.id.goods_sku_attr1_select_button:
            showGoodsSkuAttrPickerDialog(GOODS_SKU_ATTR1);
            break;
        case R.id.goods_sku_attr2_clear_button:
            clearGoodsSkuAttr(GOODS_SKU_ATTR2);
            break;
        case R.id.goods_sku_attr2_select_button:
            showGoodsSkuAttrPickerDialog(GOODS_SKU_ATTR2);
            break;
        case R.id.goods_sku_attr3_clear_button:
            clearGoodsSkuAttr(GOODS_SKU_ATTR3);
            break;
        case R.id.goods_sku_attr3_select_button:
            showGoodsSkuAttrPickerDialog(GOODS_SKU_ATTR3);
            break;
        case R.id.goods_sku_attr_next_button:
            nextStep();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result arriving here is handled. The
        // four extras from the value screen are copied into this screen's own result, and finish
        // then hands them to whoever started this activity.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("goods_sku_attr_data_source", data.getStringExtra("goods_sku_attr_data_source"));
            intent.putExtra("goods_sku_value_price_list", data.getStringExtra("goods_sku_value_price_list"));
            intent.putExtra("goods_sku_value_stock_list", data.getStringExtra("goods_sku_value_stock_list"));
            intent.putExtra("goods_sku_data", data.getStringExtra("goods_sku_data"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 获取商品SKU属性列表
     */
    private void getGoodsSkuAttrList(final View view) {
        // When view is non-null it is the select button of a slot the user tapped before the list
        // was loaded. After a successful fetch, performClick sends that tap through onClick again,
        // which now finds the name list set and opens the picker.
        showLoadingDialog();
        getIxlanixApi().getGoodsSkuAttrList(
                AppContext.getUser_2().getTokenkey(),
                String.valueOf(goodsTypeId),
                new ApiHttpClientCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        dismissLoadingDialog();
                        GoodsSkuAttrListInfo goodsSkuAttrListInfo = parseObject(t, GoodsSkuAttrListInfo.class);
                        // The response is used only when onBaseInfoIntercept returns true.
                        // Otherwise neither list is set and no data is restored, so a later picker
                        // tap fetches again.
                        boolean intercept = onBaseInfoIntercept(goodsSkuAttrListInfo);
                        if (intercept) {
                            goodsSkuAttrList = goodsSkuAttrListInfo.getData();
                            // 初始化商品SKU属性
                            goodsSkuAttrNameList = new ArrayList<String>();
                            for (GoodsSkuAttrListInfo.DataItem dataItem : goodsSkuAttrList) {
                                goodsSkuAttrNameList.add(dataItem.getGa_name());
                            }
                            // initData has to run after the name list is built, because it only
                            // restores saved attributes whose names appear in that list.
                            initData();
                            if (view != null) {
                                view.performClick();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the lists stay unchanged and no click is replayed. The user
                        // must tap a select button again to retry.
                        dismissLoadingDialog();
                        onFailureShow(message);
                    }});
    }

    private void initData() {
        // Restores an earlier selection passed in by the caller, in the same JSON list shape that
        // nextStep produces. Nothing happens when the extra is absent or does not parse into a
        // list.
        String jsonStr = getIntent().getStringExtra("goods_sku_attr_data_source");
        if (jsonStr != null) {
            List<GoodsSkuAttrData> list = parseArray(jsonStr, GoodsSkuAttrData.class);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < goodsSkuAttrNameList.size(); j++) {
                        // An entry is kept only if its name matches a fetched attribute name. The
                        // slot comes from the entry's position i, not from where the name sits in
                        // the fetched list, and only positions 0 to 2 are placed. For example,
                        // with the saved list [Size, Color] both entries known, Size fills slot 1
                        // and Color fills slot 2. An unknown name at position 0 leaves slot 1
                        // empty instead of moving later entries up.
                        if (list.get(i).getAttr_name().equals(goodsSkuAttrNameList.get(j))) {
                            switch (i) {
                            case GOODS_SKU_ATTR1:
                                currentGoodsSkuAttr1Text = list.get(i).getAttr_name();
                                goodsSkuAttr1SelectButton.setText(currentGoodsSkuAttr1Text);
                                goodsSkuAttr1Adapter.setDataSource(list.get(i).getValues());
                                break;
                            case GOODS_SKU_ATTR2:
                                currentGoodsSkuAttr2Text = list.get(i).getAttr_name();
                                goodsSkuAttr2SelectButton.setText(currentGoodsSkuAttr2Text);
                                goodsSkuAttr2Adapter.setDataSource(list.get(i).getValues());
                                break;
                            case GOODS_SKU_ATTR3:
                                currentGoodsSkuAttr3Text = list.get(i).getAttr_name();
                                goodsSkuAttr3SelectButton.setText(currentGoodsSkuAttr3Text);
                                goodsSkuAttr3Adapter.setDataSource(list.get(i).getValues());
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 商品SKU属性选择对话框
     * 
     * @param goodsSkuAttrIndex
     *            商品SKU属性索引
     */
    private void showGoodsSkuAttrPickerDialog(final int goodsSkuAttrIndex) {
        if (goodsSkuAttrNameList != null) {
            // The wheel starts at the slot's current name, or gets null when the slot has none
            // yet.
            String goodsSkuAttrText = null;
            switch (goodsSkuAttrIndex) {
            case GOODS_SKU_ATTR1:
                goodsSkuAttrText = currentGoodsSkuAttr1Text;
                break;
            case GOODS_SKU_ATTR2:
                goodsSkuAttrText = currentGoodsSkuAttr2Text;
                break;

            case GOODS_SKU_ATTR3:
                goodsSkuAttrText = currentGoodsSkuAttr3Text;
                break;
            default:
                break;
            }
            new WheelPickerDialog.Builder(this)
                    .setDataSource(goodsSkuAttrNameList)
                    .init(goodsSkuAttrText)
                    .setListener(new WheelPickerDialog.OnWheelPickedListener() {

                        @Override
                        public void onWheelPicked(String text) {
                            // The choice goes through onGoodsSkuAttrPick, which can still reject
                            // it as a duplicate of another slot.
                            onGoodsSkuAttrPick(goodsSkuAttrIndex, text);
                        }})
                    .create()
                    .show();
        } else {
            // The name list is not loaded yet, so the list is fetched with this slot's button.
            // Once the fetch succeeds, the button is clicked again automatically.
            switch (goodsSkuAttrIndex) {
            case GOODS_SKU_ATTR1:
                getGoodsSkuAttrList(goodsSkuAttr1SelectButton);
                break;
            case GOODS_SKU_ATTR2:
                getGoodsSkuAttrList(goodsSkuAttr2SelectButton);
                break;
            case GOODS_SKU_ATTR3:
                getGoodsSkuAttrList(goodsSkuAttr3SelectButton);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 商品SKU属性选择回调
     * 
     * @param goodsSkuAttrIndex
     *            商品SKU属性索引
     * @param goodsSkuAttrText
     *            商品SKU属性文字
     */
    public void onGoodsSkuAttrPick(int goodsSkuAttrIndex, String goodsSkuAttrText) {
        // A name already chosen in one of the other two slots is refused with a toast, so no two
        // slots ever share a name. The current slot's own name is not compared. Re-picking the
        // same name is accepted and still clears that slot's values. For example, with slot 1
        // "Color" and slot 2 "Size", picking "Size" for slot 1 shows the repeat hint, while
        // picking "Color" again empties slot 1's grid.
        if (goodsSkuAttrText != null) {
            switch (goodsSkuAttrIndex) {
            case GOODS_SKU_ATTR1:
                if ((currentGoodsSkuAttr2Text != null && currentGoodsSkuAttr2Text.equals(goodsSkuAttrText)) || (currentGoodsSkuAttr3Text != null
                        && currentGoodsSkuAttr3Text.equals(goodsSkuAttrText))) {
                    showToast(R.string.goods_sku_attr_select_repeat_hint);
                } else {
                    currentGoodsSkuAttr1Text = goodsSkuAttrText;
                    goodsSkuAttr1SelectButton.setText(currentGoodsSkuAttr1Text);
                    // Values entered under the previous name are dropped, since they no longer
                    // belong to the new attribute.
                    goodsSkuAttr1Adapter.clear();
                }
                break;
            case GOODS_SKU_ATTR2:
                if ((currentGoodsSkuAttr1Text != null && currentGoodsSkuAttr1Text.equals(goodsSkuAttrText)) || (currentGoodsSkuAttr3Text != null
                        && currentGoodsSkuAttr3Text.equals(goodsSkuAttrText))) {
                    showToast(R.string.goods_sku_attr_select_repeat_hint);
                } else {
                    currentGoodsSkuAttr2Text = goodsSkuAttrText;
                    goodsSkuAttr2SelectButton.setText(currentGoodsSkuAttr2Text);
                    goodsSkuAttr2Adapter.clear();
                }
                break;
            case GOODS_SKU_ATTR3:
                if ((currentGoodsSkuAttr1Text != null && currentGoodsSkuAttr1Text.equals(goodsSkuAttrText)) || (currentGoodsSkuAttr2Text != null
                        && currentGoodsSkuAttr2Text.equals(goodsSkuAttrText))) {
                    showToast(R.string.goods_sku_attr_select_repeat_hint);
                } else {
                    currentGoodsSkuAttr3Text = goodsSkuAttrText;
                    goodsSkuAttr3SelectButton.setText(currentGoodsSkuAttr3Text);
                    goodsSkuAttr3Adapter.clear();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onGoodsSkuAttrAddItem(int id) {
        switch (id) {
        case GOODS_SKU_ATTR1:
            if (currentGoodsSkuAttr1Text != null) {
                openAndAddGoodsSkuAttrItem(GOODS_SKU_ATTR1);
            } else {
                showToast(R.string.goods_sku_attr_hint);
            }
            break;
        case GOODS_SKU_ATTR2:
            if (currentGoodsSkuAttr2Text != null) {
                openAndAddGoodsSkuAttrItem(GOODS_SKU_ATTR2);
            } else {
                showToast(R.string.goods_sku_attr_hint);
            }
            break;
        case GOODS_SKU_ATTR3:
            if (currentGoodsSkuAttr3Text != null) {
                openAndAddGoodsSkuAttrItem(GOODS_SKU_ATTR3);
            } else {
                showToast(R.string.goods_sku_attr_hint);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onGoodsSkuAttrChanged(int id, boolean isEmpty) {

    }

    private void openAndAddGoodsSkuAttrItem(final int goodsSkuAttrIndex) {
        // The dialog title is the localized "add" text followed by the slot's current name.
        // Callers only get here after checking that this name is non-null.
        String goodsSkuAttrText = getString(R.string.base_add_text);
        switch (goodsSkuAttrIndex) {
        case GOODS_SKU_ATTR1:
            goodsSkuAttrText += currentGoodsSkuAttr1Text;
            break;
        case GOODS_SKU_ATTR2:
            goodsSkuAttrText += currentGoodsSkuAttr2Text;
            break;
        case GOODS_SKU_ATTR3:
            goodsSkuAttrText += currentGoodsSkuAttr3Text;
            break;

        default:
            break;
        }
        // 输入商品SKU属性值对话框
        final ModifyTextDialog modifyTextDialog = new ModifyTextDialog(this);
        modifyTextDialog
                .setTitle(goodsSkuAttrText)
                .setNegativeButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {

                    @Override
                    public void onClick() {
                        // The negative-button callback is the one that validates and stores the
                        // input. The text from CheckUtils is rejected when null or empty, or when
                        // longer than 20 characters. It is also rejected when the slot's adapter
                        // already contains it, so values within one slot stay unique.
                        String text = CheckUtils.checkGoodsSkuAttr(GoodsSkuAttrActivity.this, modifyTextDialog.getModifyEditText());
                        if (text != null && !"".equals(text)) {
                            if (text.length() <= 20) {
                                switch (goodsSkuAttrIndex) {
                                case GOODS_SKU_ATTR1:
                                    if (!goodsSkuAttr1Adapter.contains(text)) {
                                        goodsSkuAttr1Adapter.addData(new GoodsSkuAttrData.AttrItem(text));
                                    } else {
                                        showToast(R.string.goods_sku_attr_exist_hint);
                                    }
                                    break;
                                case GOODS_SKU_ATTR2:
                                    if (!goodsSkuAttr2Adapter.contains(text)) {
                                        goodsSkuAttr2Adapter.addData(new GoodsSkuAttrData.AttrItem(text));
                                    } else {
                                        showToast(R.string.goods_sku_attr_exist_hint);
                                    }
                                    break;
                                case GOODS_SKU_ATTR3:
                                    if (!goodsSkuAttr3Adapter.contains(text)) {
                                        goodsSkuAttr3Adapter.addData(new GoodsSkuAttrData.AttrItem(text));
                                    } else {
                                        showToast(R.string.goods_sku_attr_exist_hint);
                                    }
                                    break;

                                default:
                                    break;
                                }
                            } else {
                                // 文本超过最大长度
                                showToast(formatString(R.string.goods_sku_rule_hint, 20));
                            }
                        } else {
                            // 商品属性为空
                            showToast(R.string.goods_sku_attr_empty_hint);
                        }
                    }})
                .setPositiveButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {

                    // The other button only closes the dialog, without storing anything.
                    @Override
                    public void onClick() {

                    }
                })
                .create()
                .show();
        // Called after show so the edit text is already on screen when the keyboard is requested.
        showSoftInput(modifyTextDialog.getModifyEditText());
    }

    /**
     * 清空商品SKU属性
     */
    private void clearGoodsSkuAttr(int goodsSkuAttrIndex) {
        // Empties the slot completely: its values, its name and its button label. With the name
        // null, the slot is skipped by nextStep, blocks adding values, and counts as empty in
        // close.
        switch (goodsSkuAttrIndex) {
        case GOODS_SKU_ATTR1:
            goodsSkuAttr1Adapter.clear();
            currentGoodsSkuAttr1Text = null;
            goodsSkuAttr1SelectButton.setText(R.string.goods_sku_attr_hint);
            break;
        case GOODS_SKU_ATTR2:
            goodsSkuAttr2Adapter.clear();
            currentGoodsSkuAttr2Text = null;
            goodsSkuAttr2SelectButton.setText(R.string.goods_sku_attr_hint);
            break;
        case GOODS_SKU_ATTR3:
            goodsSkuAttr3Adapter.clear();
            currentGoodsSkuAttr3Text = null;
            goodsSkuAttr3SelectButton.setText(R.string.goods_sku_attr_hint);
            break;

        default:
            break;
        }
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // Proceeds only if at least one slot has both a name and one or more values. A named slot
        // with no values counts the same as an unnamed one.
        if ((currentGoodsSkuAttr1Text == null || goodsSkuAttr1Adapter.getGoodsSkuAttrSize() <= 0)
                && (currentGoodsSkuAttr2Text == null || goodsSkuAttr2Adapter.getGoodsSkuAttrSize() <= 0)
                && (currentGoodsSkuAttr3Text == null || goodsSkuAttr3Adapter.getGoodsSkuAttrSize() <= 0)) {
            showToast(R.string.goods_sku_attr_hint);
        } else {
            // Complete slots are appended in slot order and incomplete ones are skipped, so
            // positions in the list do not match slot numbers. For example, if only slots 2 and 3
            // are complete, they become entries 0 and 1. When this JSON is later restored through
            // initData, they fill slots 1 and 2.
            List<GoodsSkuAttrData> list = new ArrayList<GoodsSkuAttrData>();
            if (currentGoodsSkuAttr1Text != null && goodsSkuAttr1Adapter.getGoodsSkuAttrSize() > 0) {
                GoodsSkuAttrData attrData1 = new GoodsSkuAttrData();
                // The id is looked up by name in the fetched list. Any name set here came from
                // that list, through either the picker or initData, so the list is already loaded.
                attrData1.setAttr_id(findAttrIdByAttrName(currentGoodsSkuAttr1Text));
                attrData1.setAttr_name(currentGoodsSkuAttr1Text);
                List<GoodsSkuAttrData.AttrItem> attrItemList1 = new ArrayList<GoodsSkuAttrData.AttrItem>();
                for (int i = 0; i < goodsSkuAttr1Adapter.getGoodsSkuAttrSize(); i++) {
                    attrItemList1.add(goodsSkuAttr1Adapter.getItem(i));
                }
                attrData1.setValues(attrItemList1);
                list.add(attrData1);
            }
            if (currentGoodsSkuAttr2Text != null && goodsSkuAttr2Adapter.getGoodsSkuAttrSize() > 0) {
                GoodsSkuAttrData attrData2 = new GoodsSkuAttrData();
                attrData2.setAttr_id(findAttrIdByAttrName(currentGoodsSkuAttr2Text));
                attrData2.setAttr_name(currentGoodsSkuAttr2Text);
                List<GoodsSkuAttrData.AttrItem> attrItemList2 = new ArrayList<GoodsSkuAttrData.AttrItem>();
                for (int i = 0; i < goodsSkuAttr2Adapter.getGoodsSkuAttrSize(); i++) {
                    attrItemList2.add(goodsSkuAttr2Adapter.getItem(i));
                }
                attrData2.setValues(attrItemList2);
                list.add(attrData2);
            }

            if (currentGoodsSkuAttr3Text != null && goodsSkuAttr3Adapter.getGoodsSkuAttrSize() > 0) {
                GoodsSkuAttrData attrData3 = new GoodsSkuAttrData();
                attrData3.setAttr_id(findAttrIdByAttrName(currentGoodsSkuAttr3Text));
                attrData3.setAttr_name(currentGoodsSkuAttr3Text);
                List<GoodsSkuAttrData.AttrItem> attrItemList3 = new ArrayList<GoodsSkuAttrData.AttrItem>();
                for (int i = 0; i < goodsSkuAttr3Adapter.getGoodsSkuAttrSize(); i++) {
                    attrItemList3.add(goodsSkuAttr3Adapter.getItem(i));
                }
                attrData3.setValues(attrItemList3);
                list.add(attrData3);
            }

            Intent intent = new Intent(GoodsSkuAttrActivity.this, GoodsSkuValueActivity.class);
            intent.putExtra("goods_sku_attr_data_source", toJSONString(list));
            // The incoming selection is passed on as the old data source next to the new one,
            // together with the caller's price and stock lists. The value screen therefore gets
            // both versions.
            intent.putExtra("goods_sku_attr_old_data_source", getIntent().getStringExtra("goods_sku_attr_data_source"));
            intent.putExtra("goods_sku_value_price_list", getIntent().getStringExtra("goods_sku_value_price_list"));
            intent.putExtra("goods_sku_value_stock_list", getIntent().getStringExtra("goods_sku_value_stock_list"));
            // The result of this request comes back through onActivityResult, which forwards it to
            // this screen's caller.
            startActivityForResult(intent, Constants.REQUEST_CODE_GOODS_SKU_VALUE);
        }
    }

    private String findAttrIdByAttrName(String attrName) {
        // Does a linear scan and returns the gaid of the first entry whose name matches exactly.
        // It returns null for a null or empty name or when no entry matches.
        if (attrName != null && !"".equals(attrName)) {
            for (GoodsSkuAttrListInfo.DataItem dataItem : goodsSkuAttrList) {
                if (attrName.equals(dataItem.getGa_name())) {
                    return dataItem.getGaid();
                }
            }
        }
        return null;
    }

    @Override
    public void close() {
        // Result code -10 is set only when all three slots have no name. In every other case the
        // screen finishes without setting a result here.
        if (currentGoodsSkuAttr1Text == null && currentGoodsSkuAttr2Text == null && currentGoodsSkuAttr3Text == null) {
            setResult(-10);
        }
        finish();
    }
}
