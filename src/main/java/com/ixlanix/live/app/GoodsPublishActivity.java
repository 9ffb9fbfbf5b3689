/*
 * Lets a user create a new goods listing, or edit an existing one when a non-blank "goods_id"
 * extra is given, and submits it through publishOrEditGoods. onCreate picks the mode and initView
 * wires the form. In edit mode onCreated starts getGoodsDetail, whose initData fills the fields
 * and resolves the goods type name through a second type-list request. Description, proxy
 * proportions and multi-attribute SKU settings are edited in child activities, and
 * onActivityResult stores what they return as strings. publishGoods checks the form in a fixed
 * order, and if some images have no upload URL yet it re-uploads them and waits. The upload
 * callbacks then call publishGoods again, with isPublishGoodsStarted and isPublishGoodsRetried
 * keeping the steps from overlapping.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.ImagePickerActivity;
import com.ixlanix.live.base.RichEditorActivity;
import com.ixlanix.live.bean.AddGoodsInfo;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.GoodsData;
import com.ixlanix.live.bean.GoodsDetailInfo;
import com.ixlanix.live.bean.GoodsSkuAttrData;
import com.ixlanix.live.bean.GoodsSkuData;
import com.ixlanix.live.bean.GoodsTypeListInfo;
import com.ixlanix.live.bean.ImageInfo;
import com.ixlanix.live.util.AppUtils;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.view.FitHeightGridView;
import com.ixlanix.live.widget.GoodsImageAdapter;
import com.ixlanix.live.widget.GoodsSkuAdapter;
import com.ixlanix.live.widget.GoodsTypePickerDialog;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.dialog.SpinnerDialog;
import com.ixlanix.live.widget.filter.InputFilterDoubleMinMax;
import com.ixlanix.live.widget.filter.InputFilterIntMinMax;
import com.ixlanix.live.widget.listener.OnCustomToastFinishListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsPublishActivity extends ImagePickerActivity implements View.OnClickListener, View.OnFocusChangeListener, GoodsImageAdapter.OnGoodsImageActionListener, GoodsTypePickerDialog.OnGoodsTypePickedListener, GoodsSkuAdapter.OnGoodsSkuDeleteListener {

    /**
     * Delay in milliseconds before the retry dialog runs publishGoods again; the call is posted
     * through the handler rather than made inside the click callback.
     */
    private static final int PUBLISH_GOODS_RETRY_DELAY = 100;

    public static final String TAG = "GoodsPublishActivity";

    private ScrollView goodsContainer;
    private FitHeightGridView goodsImageContainer;
    private TextView goodsImageHintText;
    private GoodsImageAdapter goodsImageAdapter;
    private EditText goodsNameText;
    private LinearLayout goodsTypeContainer;
    private ImageView goodsTypeNextImage;
    private TextView goodsTypeText;
    private LinearLayout goodsPriceStockContainer;
    private TextView goodsShippingFeePrefixText;
    private EditText goodsShippingFeeText;
    private TextView goodsPricePrefixText;
    private EditText goodsPriceText;
    private EditText goodsStockText;
    private FitHeightGridView goodsSkuContainer;
    private GoodsSkuAdapter goodsSkuAdapter;
    private LinearLayout goodsSkuAddContainer;
    private LinearLayout goodsSkuOldEditContainer;
    private LinearLayout goodsDescContainer;
    private TextView goodsDescHint;
    private LinearLayout goodsProxySettingsContainer;
    private TextView goodsProxySettingsHint;

    /**
     * Set once in onCreate. It switches the title, locks the type row, triggers the detail load
     * and adds the bid to the submitted data.
     */
    private boolean isEditGoods;

    private String goodsId;
    /**
     * goodsTypeParentId and goodsTypeId hold the picked type; 0 means none, and publishGoods and
     * openGoodsSkuSettings both refuse to go on until a type is set.
     */
    private int goodsTypeParentId;
    private int goodsTypeId;
    /**
     * The server's gtid in edit mode, which initGoodsTypeData turns into the picked ids and the
     * displayed names.
     */
    private int oldGoodsTypeId;
    private String goodsDesc;

    /**
     * These four JSON strings come from GoodsSkuAttrActivity or from initGoodsSku. A non-empty
     * goodsSkuData overrides both the SKU adapter rows and the plain price fields in publishGoods.
     */
    private String goodsSkuAttrDataSource;
    private String goodsSkuValuePriceList;
    private String goodsSkuValueStockList;
    private String goodsSkuData;
    /**
     * The three proportions are null until set. They are passed unchanged to the proxy settings
     * screen and to the publish request.
     */
    private String goodsSellerProportion;
    private String goodsSellerUpProportion;
    private String goodsSellerUpUpProportion;

    /**
     * Blocks a second submission while one is running. Every early return in publishGoods and both
     * request callbacks clear it again.
     */
    private boolean isPublishGoodsStarted;
    /**
     * True while publishGoods is waiting for re-uploads of images that had no URL; the upload
     * callbacks act only while it is set.
     */
    private boolean isPublishGoodsRetried;

    /**
     * Created only when a publish must wait for uploads, and cancelled by whichever upload
     * callback ends the wait.
     */
    private SpinnerDialog uploadImageSpinnerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_publish);

        goodsId = getIntent().getStringExtra("goods_id");
        // An id that is null, empty or only whitespace means a new listing.
        isEditGoods = goodsId != null && !"".equals(goodsId.trim());

        getTitleBar().setTitleText(isEditGoods ? R.string.goods_edit_text : R.string.goods_publish_text);
        getTitleBar().setRightButton(R.string.base_submit_text, this);
    }

    @Override
    protected void initView() {
        super.initView();
        goodsContainer = findViewById(R.id.goods_container);
        goodsImageContainer = findViewById(R.id.goods_image_container);
        goodsImageHintText = findViewById(R.id.goods_image_hint_text);
        goodsNameText = findViewById(R.id.goods_name_text);
        goodsTypeContainer = findViewById(R.id.goods_type_container);
        goodsTypeText = findViewById(R.id.goods_type_text);
        goodsTypeNextImage = findViewById(R.id.goods_type_next_image);
        goodsPriceStockContainer = findViewById(R.id.goods_price_stock_container);
        goodsShippingFeePrefixText = findViewById(R.id.goods_shipping_fee_prefix_text);
        goodsShippingFeeText = findViewById(R.id.goods_shipping_fee_text);
        goodsPricePrefixText = findViewById(R.id.goods_price_prefix_text);
        goodsPriceText = findViewById(R.id.goods_price_text);
        goodsStockText = findViewById(R.id.goods_stock_text);
        goodsSkuContainer = findViewById(R.id.goods_sku_container);
        goodsSkuAddContainer = findViewById(R.id.goods_sku_add_container);
        goodsSkuOldEditContainer = findViewById(R.id.goods_sku_old_edit_container);
        goodsDescContainer = findViewById(R.id.goods_desc_container);
        goodsDescHint = findViewById(R.id.goods_desc_hint);
        goodsProxySettingsContainer = findViewById(R.id.goods_proxy_settings_container);
        goodsProxySettingsHint = findViewById(R.id.goods_proxy_settings_hint);

        goodsImageAdapter = new GoodsImageAdapter(this);
        goodsImageAdapter.setListener(this);
        goodsImageAdapter.setTitleResId(R.string.goods_image_cover_text);
        // The limit of 5 matches the first number put into the image hint on the next lines.
        goodsImageAdapter.setMaxCount(5);
        goodsImageContainer.setAdapter(goodsImageAdapter);
        goodsImageHintText.setText(formatString(R.string.goods_image_hint, Integer.valueOf(5), Integer.valueOf(2)));
        goodsNameText.setHint(formatString(R.string.goods_name_hint, Integer.valueOf(30)));
        goodsSkuAddContainer.setOnClickListener(this);
        goodsSkuOldEditContainer.setOnClickListener(this);
        goodsDescContainer.setOnClickListener(this);
        goodsProxySettingsContainer.setOnClickListener(this);

        // On losing focus, shipping fee and price are normalized by onFocusChange. Stock gets the
        // input filter only and no focus handling.
        goodsShippingFeeText.setOnFocusChangeListener(this);
        goodsShippingFeeText.setFilters(new InputFilter[]{new InputFilterIntMinMax()});
        goodsPriceText.setOnFocusChangeListener(this);
        goodsPriceText.setFilters(new InputFilter[]{new InputFilterDoubleMinMax()});
        goodsStockText.setFilters(new InputFilter[]{new InputFilterIntMinMax()});

        // When editing, the type row is greyed out and gets no click listener, so the picker
        // cannot be opened from it. The description and proxy hints are left for initData to set.
        if (isEditGoods) {
            goodsTypeText.setTextColor(getResources().getColor(R.color.text_hint));
            goodsTypeNextImage.setVisibility(View.INVISIBLE);
        } else {
            goodsTypeContainer.setOnClickListener(this);
            goodsDescHint.setText(R.string.not_set_hint);
            goodsProxySettingsHint.setText(R.string.not_set_hint);
        }
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        // The detail request starts only after initView, because initData writes straight into the
        // views found there.
        if (isEditGoods) {
            getGoodsDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are reloaded on every resume, and onLoadUserPermissionsSuccess then shows or
        // hides the proxy settings row.
        loadUserPermissions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_button:
                publishGoods();
                break;
            case R.id.goods_type_container:
                showGoodsTypePickerDialog();
                break;
            case R.id.goods_sku_add_container:
                addGoodsSku(null);
                break;
            case R.id.goods_sku_old_edit_container:
                openGoodsSkuSettings();
                break;
            case R.id.goods_desc_container:
                openGoodsDescEditor();
                break;
            case R.id.goods_proxy_settings_container:
                openGoodsProxySettings();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs only on blur, and initData also calls it directly to apply the same formatting.
        // Shipping fee goes through Integer.parseInt, so "007" is written back as "7". An empty
        // field is cleared and its currency prefix greyed.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.goods_shipping_fee_text:
                    String shippingFee = goodsShippingFeeText.getText().toString().trim();
                    if (shippingFee == null || "".equals(shippingFee)) {
                        goodsShippingFeeText.setText(null);
                        goodsShippingFeePrefixText.setTextColor(getResources().getColor(R.color.text_hint));
                    } else {
                        goodsShippingFeeText.setText(String.valueOf(Integer.parseInt(shippingFee)));
                        goodsShippingFeePrefixText.setTextColor(getResources().getColor(R.color.text));
                    }
                    break;
                case R.id.goods_price_text:
                    String price = goodsPriceText.getText().toString().trim();
                    // The price is replaced by StrUtils.formatDecimal's result. A null or empty
                    // result clears the field and greys the prefix, as for shipping.
                    price = StrUtils.formatDecimal(price);
                    if (price == null || "".equals(price)) {
                        goodsPriceText.setText(null);
                        goodsPricePrefixText.setTextColor(getResources().getColor(R.color.text_hint));
                    } else {
                        goodsPriceText.setText(price);
                        goodsPricePrefixText.setTextColor(getResources().getColor(R.color.text));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a confirmed multi-attribute SKU setup, the four strings are kept and the plain
            // price/stock block and add-SKU row are swapped for the row that reopens those
            // settings.
            case Constants.REQUEST_CODE_GOODS_SKU_ATTR:
                if (resultCode == RESULT_OK) {
                    goodsSkuAttrDataSource = data.getStringExtra("goods_sku_attr_data_source");
                    goodsSkuValuePriceList = data.getStringExtra("goods_sku_value_price_list");
                    goodsSkuValueStockList = data.getStringExtra("goods_sku_value_stock_list");
                    goodsSkuData = data.getStringExtra("goods_sku_data");

                    goodsPriceStockContainer.setVisibility(View.GONE);
                    goodsSkuAddContainer.setVisibility(View.GONE);
                    goodsSkuOldEditContainer.setVisibility(View.VISIBLE);
                } else if (resultCode == -10) {
                    // SKU settings were cleared: fall back to plain price and stock
                    goodsSkuAttrDataSource = null;
                    goodsSkuValuePriceList = null;
                    goodsSkuValueStockList = null;
                    goodsSkuData = null;

                    goodsPriceStockContainer.setVisibility(View.VISIBLE);
                    goodsSkuAddContainer.setVisibility(View.VISIBLE);
                    goodsSkuOldEditContainer.setVisibility(View.GONE);
                }
                break;
            // An empty returned HTML counts as no description, and publishGoods will then refuse
            // to submit.
            case Constants.REQUEST_CODE_RICH_EDITOR:
                if (resultCode == RESULT_OK && data != null) {
                    goodsDesc = data.getStringExtra("rich_editor_html");
                    if (goodsDesc == null || "".equals(goodsDesc)) {
                        goodsDescHint.setText(R.string.not_set_hint);
                    } else {
                        goodsDescHint.setText(R.string.already_set_hint);
                    }
                }
                break;
            // The hint reads "already set" only when all three proportions came back non-null.
            case Constants.REQUEST_CODE_GOODS_PROXY_SETTINGS:
                if (resultCode == RESULT_OK && data != null) {
                    goodsSellerProportion = data.getStringExtra("goods_seller_proportion");
                    goodsSellerUpProportion = data.getStringExtra("goods_seller_up_proportion");
                    goodsSellerUpUpProportion = data.getStringExtra("goods_seller_up_up_proportion");
                    if (goodsSellerProportion == null || goodsSellerUpProportion == null || goodsSellerUpUpProportion == null) {
                        goodsProxySettingsHint.setText(R.string.not_set_hint);
                    } else {
                        goodsProxySettingsHint.setText(R.string.already_set_hint);
                    }
                }
                break;
        }
    }

    @Override
    public void close() {
        // The negative button does nothing, so the screen stays open. Only the positive button
        // finishes, and it sets no result.
        new CustomDialog.Builder(this)
                .setMessage(isEditGoods ? R.string.goods_edit_cancel_hint : R.string.goods_publish_cancel_hint)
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

    @Override
    public void onLoadUserPermissionsSuccess() {
        // The proxy settings row is visible only to users holding the proxy permission.
        goodsProxySettingsContainer.setVisibility(AppContext.isContainUserPermission(IxlanixApi.USER_PERMISSION_PROXY) ? View.VISIBLE : View.GONE);
    }

    /**
     * The picked image appears in the grid at once and its upload starts immediately. publishGoods
     * later asks getUploadImageUrl for the URL of this upload.
     */
    @Override
    public void onImagePicked(String data) {
        super.onImagePicked(data);
        goodsImageAdapter.addData(new ImageInfo(data));
        uploadImage(data, 1);
    }

    @Override
    public void onUploadImageSuccess(String data) {
        // Uploads report one at a time. Publishing resumes only while a publish is waiting and
        // checkUploadImage returns true, and the flag is cleared first so later callbacks do not
        // submit again.
        if (isPublishGoodsRetried && checkUploadImage()) {
            isPublishGoodsRetried = false;
            uploadImageSpinnerDialog.cancel();
            publishGoods();
        }
    }

    @Override
    public void onUploadImageFailure(String data) {
        // Any failure during a pending publish ends the wait and offers a retry. Failures of
        // uploads started by picking an image are ignored here.
        if (isPublishGoodsRetried) {
            isPublishGoodsRetried = false;
            uploadImageSpinnerDialog.cancel();
            showPublishGoodsRetryDialog();
        }
    }

    /**
     * Checks in this order: images, name, type, price source, description, and only then image
     * URLs. Each failed check resets isPublishGoodsStarted so the submit button works again.
     */
    private void publishGoods() {
        if (isPublishGoodsStarted) {
            return;
        }
        isPublishGoodsStarted = true;
        // An adapter count of one or less is treated as having no images.
        if (goodsImageAdapter.getCount() <= 1) {
            showToast(R.string.goods_image_empty);
            isPublishGoodsStarted = false;
            return;
        }
        final String goodsName = CheckUtils.checkGoodsName(this, goodsNameText);
        // CheckUtils.checkGoodsName returns null for a name it rejects, which aborts the publish.
        if (goodsName == null) {
            isPublishGoodsStarted = false;
            return;
        }
        if (goodsTypeId == 0) {
            showToast(R.string.goods_type_empty);
            isPublishGoodsStarted = false;
            return;
        }
        // These locals shadow the goodsSkuData field. At the end either the SKU JSON is set, or
        // shipping, price and stock are set, never both.
        String goodsSkuData = null;
        String shippingFee = null;
        String price = null;
        String stock = null;
        // Three price sources, in priority order: multi-attribute SKU JSON from
        // GoodsSkuAttrActivity, single-attribute rows in goodsSkuAdapter, then the plain shipping,
        // price and stock fields.
        if (this.goodsSkuData == null || "".equals(this.goodsSkuData)) {
            if (goodsSkuAdapter == null || goodsSkuAdapter.getCount() <= 0) {
                shippingFee = goodsShippingFeeText.getText().toString().trim();
                if ("".equals(shippingFee)) {
                    showToast(R.string.goods_shipping_fee_hint);
                    isPublishGoodsStarted = false;
                    return;
                }
                price = goodsPriceText.getText().toString().trim();
                if ("".equals(price)) {
                    showToast(R.string.goods_price_hint);
                    isPublishGoodsStarted = false;
                    return;
                } else if ("0".equals(price)) {
                    showToast(R.string.goods_price_zero_hint);
                    isPublishGoodsStarted = false;
                    return;
                }
                stock = goodsStockText.getText().toString().trim();
                if ("".equals(stock)) {
                    showToast(R.string.goods_stock_hint);
                    isPublishGoodsStarted = false;
                    return;
                }
            } else {
                // checkGoodsSku returning false aborts. Otherwise the adapter rows are serialized
                // to JSON as the skus value.
                if (goodsSkuAdapter.checkGoodsSku()) {
                    goodsSkuData = toJSONString(goodsSkuAdapter.getDataSource());
                } else {
                    isPublishGoodsStarted = false;
                    return;
                }
            }
        } else {
            goodsSkuData = this.goodsSkuData;
        }
        if (goodsDesc == null || "".equals(goodsDesc)) {
            showToast(R.string.goods_desc_edit_hint);
            isPublishGoodsStarted = false;
            return;
        }
        // Images whose getData is null are skipped. Each image without a recorded URL is uploaded
        // again and flags the wait. Example: three images with one URL missing give two URLs and
        // one upload; after it succeeds, publishGoods runs again and collects all three URLs.
        isPublishGoodsRetried = false;
        final List<String> urlList = new ArrayList<>();
        for (ImageInfo imageInfo : goodsImageAdapter.getDataSource()) {
            if (imageInfo.getData() != null) {
                String url = getUploadImageUrl(imageInfo.getData());
                if (url != null) {
                    urlList.add(url);
                } else {
                    isPublishGoodsRetried = true;
                    uploadImage(imageInfo.getData(), 1);
                }
            }
        }
        if (isPublishGoodsRetried) {
            uploadImageSpinnerDialog = new SpinnerDialog.Builder(this).setMessageBottom(R.string.goods_image_uploading_hint).create();
            uploadImageSpinnerDialog.show();
            // Clearing the started flag here lets the call from onUploadImageSuccess get past the
            // guard at the top.
            isPublishGoodsStarted = false;
            return;
        }
        final GoodsData publishGoodsData = new GoodsData();
        // Edit requests carry goodsId as bid, while new listings leave it unset.
        if (isEditGoods) {
            publishGoodsData.setBid(goodsId);
        }
        publishGoodsData.setGoodsName(goodsName);
        publishGoodsData.setGoodsTypeId(String.valueOf(goodsTypeId));
        publishGoodsData.setSkus(goodsSkuData);
        publishGoodsData.setShippingFee(shippingFee);
        publishGoodsData.setPrice(price);
        publishGoodsData.setStock(stock);
        publishGoodsData.setDesc(goodsDesc);
        publishGoodsData.setGoodsImages(urlList);
        publishGoodsData.setSellerProportion(goodsSellerProportion);
        publishGoodsData.setSellerUpProportion(goodsSellerUpProportion);
        publishGoodsData.setSellerUpUpProportion(goodsSellerUpUpProportion);
        showLoadingDialog();
        // onBaseInfoIntercept gates the success path. After the server's message toast finishes,
        // the returned goods_id goes back as "add_goods_id" with RESULT_OK and the screen closes.
        getIxlanixApi().publishOrEditGoods(AppContext.getUser_2().getTokenkey(), publishGoodsData, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                isPublishGoodsStarted = false;
                dismissLoadingDialog();
                final AddGoodsInfo data = BaseActivity.parseObject(response, AddGoodsInfo.class);
                if (onBaseInfoIntercept(data)) {
                    showToast(data.getState().getMsg(), new OnCustomToastFinishListener() {
                        @Override
                        public void onCustomToastFinish() {
                            Intent intent = new Intent();
                            intent.putExtra("add_goods_id", data.getData().getGoods_id());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error) {
                // Failure clears the started flag, so the user can submit again after the error is
                // shown.
                isPublishGoodsStarted = false;
                dismissLoadingDialog();
                onFailureShow(error);
            }
        });
    }

    /**
     * The type row is made unclickable until the list arrives, so repeated taps cannot start
     * parallel requests; both callbacks restore it.
     */
    private void showGoodsTypePickerDialog() {
        goodsTypeContainer.setClickable(false);
        showLoadingDialog();
        getIxlanixApi().getGoodsTypeList(AppContext.getUser_2().getTokenkey(), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                goodsTypeContainer.setClickable(true);
                dismissLoadingDialog();
                GoodsTypeListInfo data = BaseActivity.parseObject(response, GoodsTypeListInfo.class);
                if (onBaseInfoIntercept(data)) {
                    // If an edited goods' type is still unresolved, it is resolved first so the
                    // picker opens with the saved parent and child preselected.
                    if (isEditGoods && goodsTypeId == 0 && oldGoodsTypeId > 0) {
                        initGoodsTypeData(data.getData());
                    }
                    new GoodsTypePickerDialog.Builder(GoodsPublishActivity.this)
                            .setDataSource(data.getData())
                            .init(goodsTypeParentId, goodsTypeId)
                            .setListener(GoodsPublishActivity.this)
                            .create().show();
                }
            }

            @Override
            public void onFailure(String error) {
                goodsTypeContainer.setClickable(true);
                dismissLoadingDialog();
                onFailureShow(error);
            }
        });
    }

    /**
     * Hides the plain price/stock block and shows the SKU grid, creating its adapter on first use.
     * A null argument appends an empty row; otherwise the given SKU is appended.
     */
    private void addGoodsSku(GoodsSkuData goodsSkuData) {
        goodsPriceStockContainer.setVisibility(View.GONE);
        goodsSkuContainer.setVisibility(View.VISIBLE);
        if (goodsSkuAdapter == null) {
            ArrayList<GoodsSkuData> dataSource = new ArrayList<>();
            goodsSkuAdapter = new GoodsSkuAdapter(this, dataSource);
            goodsSkuAdapter.setOnGoodsSkuDeleteListener(this);
            goodsSkuContainer.setAdapter(goodsSkuAdapter);
        }
        if (goodsSkuData != null) {
            goodsSkuAdapter.appendData(goodsSkuData);
        } else {
            goodsSkuAdapter.appendData();
        }
        // After 500 ms the scroll view jumps to the bottom, bringing the new row into view.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goodsContainer.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 500);
    }

    @Override
    public void onGoodsSkuDelete(boolean isEmpty) {
        // Deleting the last SKU row brings back the plain price and stock fields; initView's
        // filters on them still apply.
        if (isEmpty) {
            goodsPriceStockContainer.setVisibility(View.VISIBLE);
            goodsSkuContainer.setVisibility(View.GONE);
        }
    }

    private void openGoodsSkuSettings() {
        // GoodsSkuAttrActivity needs goods_type_id, so a type must be picked first. Earlier
        // settings are passed back only when all three lists exist; otherwise the screen starts
        // with none.
        if (goodsTypeId > 0) {
            Intent intent = new Intent(this, GoodsSkuAttrActivity.class);
            intent.putExtra("goods_type_id", goodsTypeId);
            if (goodsSkuAttrDataSource != null && goodsSkuValuePriceList != null && goodsSkuValueStockList != null) {
                intent.putExtra("goods_sku_attr_data_source", goodsSkuAttrDataSource);
                intent.putExtra("goods_sku_value_price_list", goodsSkuValuePriceList);
                intent.putExtra("goods_sku_value_stock_list", goodsSkuValueStockList);
            }
            startActivityForResult(intent, Constants.REQUEST_CODE_GOODS_SKU_ATTR);
        } else {
            showToast(R.string.goods_type_empty);
        }
    }

    private void openGoodsDescEditor() {
        Intent intent = new Intent(GoodsPublishActivity.this, RichEditorActivity.class);
        intent.putExtra("title_bar_text", getString(R.string.goods_desc_edit_text));
        // Existing HTML is passed only when present, so a first open starts from the hint text.
        if (goodsDesc != null) {
            intent.putExtra("rich_editor_html", goodsDesc);
        }
        intent.putExtra("rich_editor_hint", getString(R.string.goods_desc_edit_hint));
        intent.putExtra("rich_editor_cancel_hint", getString(R.string.goods_desc_edit_cancel_hint));
        startActivityForResult(intent, Constants.REQUEST_CODE_RICH_EDITOR);
    }

    private void openGoodsProxySettings() {
        Intent intent = new Intent(this, GoodsProxySettingsActivity.class);
        // All three proportions are sent even when null, which the settings screen receives as
        // missing values.
        intent.putExtra("goods_seller_proportion", goodsSellerProportion);
        intent.putExtra("goods_seller_up_proportion", goodsSellerUpProportion);
        intent.putExtra("goods_seller_up_up_proportion", goodsSellerUpUpProportion);
        startActivityForResult(intent, Constants.REQUEST_CODE_GOODS_PROXY_SETTINGS);
    }

    @Override
    public void onGoodsImageAddItem() {
        // Switches the picker to single mode with the goods image width from resources before
        // showing it.
        setImagePickerSingleMode(getResources().getDimensionPixelOffset(R.dimen.goods_image_save_width));
        showImagePicker();
    }

    @Override
    public void onGoodsImageChanged(boolean visibility) {
        // The adapter decides when the image hint should show, and this method only applies that
        // choice.
        if (visibility) {
            goodsImageHintText.setVisibility(View.VISIBLE);
        } else {
            goodsImageHintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGoodsTypePicked(String text, int parentId, int id) {
        this.goodsTypeText.setText(text);
        this.goodsTypeParentId = parentId;
        this.goodsTypeId = id;
    }

    /**
     * Retry sits on the negative button and reruns publishGoods after PUBLISH_GOODS_RETRY_DELAY;
     * the other button only closes the dialog.
     */
    private void showPublishGoodsRetryDialog() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.goods_publish_fail_hint)
                .setNegativeButton(R.string.base_retry_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                publishGoods();
                            }
                        }, PUBLISH_GOODS_RETRY_DELAY);
                    }
                })
                .setPositiveButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .create().show();
    }

    /**
     * Called from onCreated in edit mode. On success initData fills the form; on failure the error
     * is shown and the form stays empty.
     */
    public void getGoodsDetail() {
        showLoadingDialog();
        getIxlanixApi().getGoodsDetail(AppContext.getUser_2().getTokenkey(), goodsId, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                GoodsDetailInfo data = BaseActivity.parseObject(response, GoodsDetailInfo.class);
                if (onBaseInfoIntercept(data)) {
                    initData(data.getData());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingDialog();
                onFailureShow(error);
            }
        });
    }

    /**
     * Fills the form from the server's goods record. Each image URL is also passed to
     * putUploadImageMap before publishGoods looks images up through getUploadImageUrl. A positive
     * gtid starts a type-list request to show the type names.
     */
    private void initData(GoodsDetailInfo.Data data) {
        for (String url : data.getGoods_imgs()) {
            goodsImageAdapter.addData(new ImageInfo(url));
            putUploadImageMap(url);
        }

        goodsNameText.setText(data.getWork_name());

        oldGoodsTypeId = Integer.parseInt(data.getGtid().trim());
        if (oldGoodsTypeId > 0) {
            initGoodsTypeList();
        }

        // One attribute name means the SKUs go into the editable row grid. Several names mean they
        // are turned into GoodsSkuAttrActivity's strings and only the edit-settings row is shown.
        if (data.getSkus() != null && data.getSkus().size() > 0) {
            if (data.getAttr_names().size() == 1) {
                goodsPriceStockContainer.setVisibility(View.GONE);
                goodsSkuAddContainer.setVisibility(View.VISIBLE);
                goodsSkuOldEditContainer.setVisibility(View.GONE);

                initGoodsSkuAdapter(data.getSkus());
            } else {
                goodsPriceStockContainer.setVisibility(View.GONE);
                goodsSkuAddContainer.setVisibility(View.GONE);
                goodsSkuOldEditContainer.setVisibility(View.VISIBLE);

                initGoodsSku(data.getAttr_names(), data.getSkus());
            }
        } else {
            goodsPriceStockContainer.setVisibility(View.VISIBLE);
            goodsSkuAddContainer.setVisibility(View.VISIBLE);
            goodsSkuOldEditContainer.setVisibility(View.GONE);

            goodsShippingFeePrefixText.setTextColor(getResources().getColor(R.color.text));
            goodsShippingFeePrefixText.setVisibility(View.VISIBLE);
            // Shipping is parsed as a double and cut to an int, so "12.50" shows as "12". The
            // direct onFocusChange calls then format both fields as a blur would.
            goodsShippingFeeText.setText(String.valueOf((int) Double.parseDouble(data.getShipping())));
            onFocusChange(goodsShippingFeeText, false);
            goodsPricePrefixText.setTextColor(getResources().getColor(R.color.text));
            goodsPricePrefixText.setVisibility(View.VISIBLE);
            goodsPriceText.setText(data.getPrice());
            onFocusChange(goodsPriceText, false);
            goodsStockText.setText(data.getStock());
        }
        goodsDesc = data.getDesc();
        if (goodsDesc == null || "".equals(goodsDesc)) {
            goodsDescHint.setText(R.string.not_set_hint);
        } else {
            goodsDescHint.setText(R.string.already_set_hint);
        }

        // The server's sell, parent and grandpa earning fields map to the three proportions; any
        // null one makes the hint read not set.
        goodsSellerProportion = data.getSell_earning();
        goodsSellerUpProportion = data.getParent_earning();
        goodsSellerUpUpProportion = data.getGrandpa_earning();
        if (goodsSellerProportion == null || goodsSellerUpProportion == null || goodsSellerUpUpProportion == null) {
            goodsProxySettingsHint.setText(R.string.not_set_hint);
        } else {
            goodsProxySettingsHint.setText(R.string.already_set_hint);
        }
    }

    /**
     * Used only in edit mode, to turn oldGoodsTypeId into names and ids. A failure leaves
     * goodsTypeId at 0.
     */
    private void initGoodsTypeList() {
        showLoadingDialog();
        getIxlanixApi().getGoodsTypeList(AppContext.getUser_2().getTokenkey(), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                GoodsTypeListInfo type = BaseActivity.parseObject(response, GoodsTypeListInfo.class);
                if (onBaseInfoIntercept(type)) {
                    initGoodsTypeData(type.getData());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingDialog();
                onFailureShow(error);
            }
        });
    }

    /**
     * Looks only at second-level children for the id oldGoodsTypeId. The first match sets the
     * label "parent / child" and both ids; with no match goodsTypeId stays 0 and publishGoods will
     * refuse to submit.
     */
    private void initGoodsTypeData(List<GoodsTypeListInfo.Data> data) {
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.get(i).getChild().size(); j++) {
                GoodsTypeListInfo.DataItem child = (GoodsTypeListInfo.DataItem) data.get(i).getChild().get(j);
                if (child.getGoods_id() == oldGoodsTypeId) {
                    goodsTypeText.setText(data.get(i).getGoods_name() + " / " + child.getGoods_name());
                    goodsTypeParentId = data.get(i).getGoods_id();
                    goodsTypeId = child.getGoods_id();
                    return;
                }
            }
        }
    }

    /**
     * Turns server SKUs into the three JSON strings GoodsSkuAttrActivity takes, and sets
     * goodsSkuData so publishGoods sends the SKUs unchanged. Each SKU's attribute values are
     * joined and sorted by AppUtils.joinAndSort into one key string.
     */
    private void initGoodsSku(List<GoodsSkuAttrData> attrDataSource, List<GoodsSkuData> goodsSkuData) {
        goodsSkuAttrDataSource = toJSONString(attrDataSource);

        List<String> fullAttrList = AppUtils.attrDataSourceToFullList(attrDataSource);

        List<Object> valuePriceList = new ArrayList<>();
        List<Object> valueStockList = new ArrayList<>();
        List<String> skuAttrValueList = new ArrayList<>();
        List<Object> skuPriceList = new ArrayList<>();
        List<Object> skuStockList = new ArrayList<>();

        for (int i = 0; i < goodsSkuData.size(); i++) {
            skuPriceList.add(goodsSkuData.get(i).getPrice());
            skuStockList.add(goodsSkuData.get(i).getStock());
            String[] skuAttrValues = new String[goodsSkuData.get(i).getAttrs().size()];
            for (int j = 0; j < goodsSkuData.get(i).getAttrs().size(); j++) {
                skuAttrValues[j] = ((GoodsSkuData.AttrItem) goodsSkuData.get(i).getAttrs().get(j)).getValue();
            }
            String skuAttrValue = AppUtils.joinAndSort(skuAttrValues);
            skuAttrValueList.add(skuAttrValue);
        }

        // order the SKU prices and stocks by the full attribute combination list
        for (int i = 0; i < fullAttrList.size(); i++) {
            // For each combination from attrDataSourceToFullList, every SKU whose key it contains
            // adds its price and stock. Example: full list [red·S, red·M] and SKU keys [red·M,
            // red·S] give prices ordered [price of red·S, price of red·M].
            for (int j = 0; j < skuAttrValueList.size(); j++) {
                if (fullAttrList.get(i).contains(skuAttrValueList.get(j))) {
                    valuePriceList.add(skuPriceList.get(j));
                    valueStockList.add(skuStockList.get(j));
                }
            }
        }

        goodsSkuValuePriceList = toJSONString(valuePriceList);
        goodsSkuValueStockList = toJSONString(valueStockList);
        this.goodsSkuData = toJSONString(goodsSkuData);
    }

    /**
     * Adds one grid row per server SKU through addGoodsSku, so each row also posts its own scroll
     * to the bottom.
     */
    private void initGoodsSkuAdapter(List<GoodsSkuData> dataSource) {
        for (GoodsSkuData goodsSkuData : dataSource) {
            addGoodsSku(goodsSkuData);
        }
    }

}
