/*
 * Screen for editing a goods item's base information: its images, its name and a rich-text
 * description. executeTask loads the saved info through getGoodsBaseInfo, and initData fills the
 * form from it. Each picked image is uploaded as soon as it is chosen. Submitting runs
 * publishGoods, which validates the form and collects an upload URL for every image. If any image
 * still has no URL, publishGoods uploads it again and waits, and the upload callbacks call it
 * again later. Two flags, isPublishGoodsStarted and isPublishGoodsRetried, coordinate this shared
 * flow between publishGoods and the upload callbacks.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.ImagePickerActivity;
import com.ixlanix.live.base.RichEditorActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.GoodsBaseData;
import com.ixlanix.live.bean.GoodsBaseInfo;
import com.ixlanix.live.bean.ImageInfo;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.view.FitHeightGridView;
import com.ixlanix.live.widget.GoodsImageAdapter;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.dialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品基础信息发布Activity
 */
public class GoodsPublishBaseActivity extends ImagePickerActivity implements
        View.OnClickListener, GoodsImageAdapter.OnGoodsImageActionListener {

    public static final String TAG = "GoodsPublishBaseActivity";

    /**
     * Delay passed to postDelayed before the retry dialog re-runs publishGoods.
     */
    private static final int PUBLISH_GOODS_RETRY_DELAY = 100;

    private FitHeightGridView goodsImageContainer;
    private TextView goodsImageHintText;
    private EditText goodsNameText;
    private LinearLayout goodsDescContainer;
    private TextView goodsDescHint;

    private GoodsImageAdapter goodsImageAdapter;

    private SpinnerDialog uploadImageSpinnerDialog;

    /**
     * Taken from the loaded data's bid and sent back as the bid on publish; it stays null if the
     * load returned no data.
     */
    private String goodsId;
    /**
     * HTML from the rich editor or from the loaded data; publishing is refused while it is null or
     * empty.
     */
    private String goodsDesc;
    /**
     * Set when publishGoods finds images without an upload URL. The upload callbacks act only
     * while it is true, and they clear it so that later callbacks are ignored.
     */
    private boolean isPublishGoodsRetried;
    /**
     * Re-entry guard so that repeated submit taps start only one publish. Every early return and
     * both API callbacks reset it.
     */
    private boolean isPublishGoodsStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_publish_base);
        getTitleBar().setTitleText(R.string.goods_service_base_text);
        getTitleBar().setRightButton(R.string.base_submit_text, this);
    }

    @Override
    protected void initView() {
        super.initView();
        goodsImageContainer = findViewById(R.id.goods_image_container);
        goodsImageHintText = findViewById(R.id.goods_image_hint_text);
        goodsNameText = findViewById(R.id.goods_name_text);
        goodsDescContainer = findViewById(R.id.goods_desc_container);
        goodsDescHint = findViewById(R.id.goods_desc_hint);

        goodsImageAdapter = new GoodsImageAdapter(this);
        goodsImageAdapter.setListener(this);
        goodsImageAdapter.setTitleResId(R.string.goods_image_cover_text);
        // The adapter accepts at most 5 images; the hint text below is formatted with the same 5.
        goodsImageAdapter.setMaxCount(5);
        goodsImageContainer.setAdapter(goodsImageAdapter);
        goodsImageHintText.setText(formatString(R.string.goods_image_hint, 5, 2));
        goodsNameText.setHint(formatString(R.string.goods_name_hint, 30));
        goodsDescHint.setText(R.string.not_set_hint);

        // The right title-bar button already uses this activity as its listener from onCreate, so
        // onClick handles both views.
        goodsDescContainer.setOnClickListener(this);
    }

    @Override
    public void executeTask() {
        getGoodsBaseInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goods_desc_container:
                openGoodsDescEditor();
                break;
            case R.id.title_bar_right_button:
                publishGoods();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Constants.REQUEST_CODE_RICH_EDITOR &&
                resultCode == RESULT_OK && intent != null) {
            // Uses the same extra key that openGoodsDescEditor sends, so the edited HTML
            // round-trips. An empty result counts as not set.
            goodsDesc = intent.getStringExtra("rich_editor_html");
            if (goodsDesc != null && !TextUtils.isEmpty(goodsDesc)) {
                goodsDescHint.setText(R.string.already_set_hint);
            } else {
                goodsDescHint.setText(R.string.not_set_hint);
            }
        }
    }

    @Override
    public void close() {
        // Asks for confirmation before leaving. The negative button's empty handler keeps the
        // screen open, and only the positive button finishes it.
        new CustomDialog.Builder(this)
                .setMessage(R.string.goods_publish_cancel_hint)
                .setNegativeButton(R.string.base_neutral_text,
                        new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                            }
                        })
                .setPositiveButton(R.string.base_positive_text,
                        new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        })
                .create().show();
    }

    @Override
    public void onImagePicked(String file) {
        super.onImagePicked(file);
        goodsImageAdapter.addData(new ImageInfo(file));
        // The upload starts right away, so the URL is usually ready by the time the user submits.
        uploadImage(file, 1);
    }

    @Override
    public void onUploadImageSuccess(String file) {
        // Several re-uploads may be in flight. Publishing resumes only when a publish is waiting
        // and checkUploadImage() returns true. The flag is cleared first, so callbacks that arrive
        // later do nothing.
        if (isPublishGoodsRetried && checkUploadImage()) {
            isPublishGoodsRetried = false;
            uploadImageSpinnerDialog.cancel();
            publishGoods();
        }
    }

    @Override
    public void onUploadImageFailure(String file) {
        // Any failure while a publish is waiting ends the wait and offers a retry. Clearing the
        // flag makes the remaining callbacks ignored.
        if (isPublishGoodsRetried) {
            isPublishGoodsRetried = false;
            uploadImageSpinnerDialog.cancel();
            showPublishGoodsRetryDialog();
        }
    }

    private void openGoodsDescEditor() {
        Intent intent = new Intent(this, RichEditorActivity.class);
        intent.putExtra("title_bar_text",
                getString(R.string.goods_desc_edit_text));
        if (goodsDesc != null) {
            intent.putExtra("rich_editor_html", goodsDesc);
        }
        intent.putExtra("rich_editor_hint",
                getString(R.string.goods_desc_edit_hint));
        intent.putExtra("rich_editor_cancel_hint",
                getString(R.string.goods_desc_edit_cancel_hint));
        startActivityForResult(intent, Constants.REQUEST_CODE_RICH_EDITOR);
    }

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

        // A null return means the name was rejected, so the publish stops here.
        String goodsName = CheckUtils.checkGoodsName(this, goodsNameText);
        if (goodsName == null) {
            isPublishGoodsStarted = false;
            return;
        }

        if (goodsDesc == null || TextUtils.isEmpty(goodsDesc)) {
            showToast(R.string.goods_desc_edit_hint);
            isPublishGoodsStarted = false;
            return;
        }

        // Reset before the scan, so that it reflects only the images that are missing right now.
        isPublishGoodsRetried = false;
        List<String> goodsImages = new ArrayList<>();
        for (ImageInfo imageInfo : goodsImageAdapter.getDataSource()) {
            // Entries without data are skipped and contribute no URL.
            if (imageInfo.getData() != null) {
                String uploadImageUrl = getUploadImageUrl(imageInfo.getData());
                if (uploadImageUrl != null) {
                    goodsImages.add(uploadImageUrl);
                } else {
                    // The loop keeps going after a miss, so every missing image starts
                    // re-uploading in this one pass.
                    isPublishGoodsRetried = true;
                    uploadImage(imageInfo.getData(), 1);
                }
            }
        }

        if (isPublishGoodsRetried) {
            uploadImageSpinnerDialog = new SpinnerDialog.Builder(this)
                    .setMessageBottom(R.string.goods_image_uploading_hint)
                    .create();
            uploadImageSpinnerDialog.show();
            // The guard is released so that the publishGoods call from onUploadImageSuccess is not
            // blocked by it.
            isPublishGoodsStarted = false;
            return;
        }

        // Example: with three images that all have URLs, goodsImages holds those three URLs in
        // adapter order and is sent with goodsId, the name and the description.
        GoodsBaseData goodsBaseData = new GoodsBaseData();
        goodsBaseData.setBid(goodsId);
        goodsBaseData.setGoodsName(goodsName);
        goodsBaseData.setDesc(goodsDesc);
        goodsBaseData.setGoodsImages(goodsImages);

        showForceLoadingDialog();
        getIxlanixApi().updateGoodsBaseInfo(AppContext.getUser_2().getTokenkey(),
                goodsBaseData, new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String responseString) {
                        // Cleared in both callbacks so that the user can submit again after a
                        // failure.
                        isPublishGoodsStarted = false;
                        dismissLoadingDialog();
                        BaseInfo baseInfo = BaseActivity.parseObject(responseString, BaseInfo.class);
                        // The screen shows the server message and closes only when
                        // onBaseInfoIntercept accepts the response. Otherwise it stays open with
                        // the form intact.
                        if (onBaseInfoIntercept(baseInfo)) {
                            showToast(baseInfo.getState().getMsg());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        isPublishGoodsStarted = false;
                        dismissLoadingDialog();
                        onFailureShow(errorMessage);
                    }
                });
    }

    @Override
    public void onGoodsImageAddItem() {
        // Each add opens the picker in single mode, sized by the goods image save width.
        setImagePickerSingleMode(getResources()
                .getDimensionPixelOffset(R.dimen.goods_image_save_width));
        showImagePicker();
    }

    @Override
    public void onGoodsImageChanged(boolean isEmpty) {
        if (isEmpty) {
            // The hint shows only while the adapter reports that it has no images.
            goodsImageHintText.setVisibility(View.VISIBLE);
        } else {
            goodsImageHintText.setVisibility(View.GONE);
        }
    }

    private void showPublishGoodsRetryDialog() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.goods_base_publish_fail_hint)
                .setNegativeButton(R.string.base_retry_text,
                        new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                // The retry re-runs the whole publish, including validation and
                                // the re-upload of any image that still lacks a URL.
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        publishGoods();
                                    }
                                }, PUBLISH_GOODS_RETRY_DELAY);
                            }
                        })
                .setPositiveButton(R.string.base_neutral_text,
                        new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                            }
                        })
                .create().show();
    }

    /**
     * Drives the task state: success only when the response passes onBaseInfoIntercept, and
     * failure on a rejected response or a network error.
     */
    public void getGoodsBaseInfo() {
        showForceLoadingDialog();
        getIxlanixApi().getGoodsBaseInfo(AppContext.getUser_2().getTokenkey(),
                new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String responseString) {
                        dismissLoadingDialog();
                        GoodsBaseInfo goodsBaseInfo = BaseActivity.parseObject(responseString,
                                GoodsBaseInfo.class);
                        if (onBaseInfoIntercept(goodsBaseInfo)) {
                            setTaskSuccessful();
                            initData(goodsBaseInfo.getData());
                        } else {
                            setTaskFailed();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        dismissLoadingDialog();
                        setTaskFailed();
                    }
                });
    }

    private void initData(GoodsBaseInfo.Data data) {
        // When there is no data, the form keeps the defaults set in initView.
        if (data != null) {
            goodsId = data.getBid();
            for (String imageUrl : data.getGoods_imgs()) {
                goodsImageAdapter.addData(new ImageInfo(imageUrl));
                // Each loaded URL is also recorded with putUploadImageMap, next to the images
                // uploaded from picks.
                putUploadImageMap(imageUrl);
            }
            goodsNameText.setText(data.getWork_name());
            goodsDesc = data.getDesc();
            // Sets the description hint by the same rule as onActivityResult: an empty or null
            // description shows as not set.
            if (goodsDesc != null && !TextUtils.isEmpty(goodsDesc)) {
                goodsDescHint.setText(R.string.already_set_hint);
            } else {
                goodsDescHint.setText(R.string.not_set_hint);
            }
        }
    }
}
