/*
 * Loads one record by its id, shows its cover, title, share description and linked goods, and
 * sends the edited record back to the server. State lives in two JSON strings, one for the whole
 * record and one for the linked-goods list. These are passed to the info-edit and link-goods child
 * screens, replaced by their results, and finally rebuilt into the submit request by editRecord.
 * Both edit buttons stay disabled until the first successful load fills those strings in
 * updateView.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.GoodsListInfo;
import com.ixlanix.live.bean.RecordData;
import com.ixlanix.live.bean.RecordInfo;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.RecordLinkGoodsAdapter;
import com.ixlanix.live.widget.adapter.LineDecoration;
import com.ixlanix.live.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 直播编辑保存
 */

public class RecordEditActivity extends TitleBarActivity implements View.OnClickListener {

    public static final String TAG = RecordEditActivity.class.getSimpleName();

    /**
     * Orders goods ascending by itemId, which updateView sets to each goods' index in the loaded
     * list.
     */
    private static Comparator<GoodsListInfo.DataItem> RECORD_GOODS_COMPARATOR = new Comparator<GoodsListInfo.DataItem>() {

        @Override
        public int compare(GoodsListInfo.DataItem o1, GoodsListInfo.DataItem o2) {
            return o1.getItemId() - o2.getItemId();
        }

    };

    /**
     * Read from the "record_id" extra; -1 when the extra is absent.
     */
    private int recordId;
    /**
     * JSON of the full RecordInfo.Data. It is null until the load succeeds, and editRecord does
     * nothing while it is null. Its goods list keeps the originally loaded show flags and times
     * that editRecord merges from.
     */
    private String recordDataJson;
    /**
     * JSON array of the linked goods in display order; set by updateView and replaced by the
     * link-goods screen's result.
     */
    private String goodsListJson;
    /**
     * Created on the first updateRecordLinkGoods call and reused afterwards.
     */
    private RecordLinkGoodsAdapter recordLinkGoodsAdapter;

    private TextView recordInfoEditButton;
    private ImageView recordCoverImage;
    private TextView recordTitleText;
    private TextView recordDescText;
    private TextView recordLinkGoodsEditButton;
    private CustomRecyclerView recordLinkGoodsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_edit);
        getTitleBar().setTitleText(R.string.record_edit_text);
        getTitleBar().setRightButton(R.string.base_submit_text, this);
        recordId = getIntent().getIntExtra("record_id", -1);
    }

    @Override
    protected void initView() {
        super.initView();
        recordInfoEditButton = findViewById(R.id.record_info_edit_button);
        recordCoverImage = findViewById(R.id.record_cover_image);
        recordTitleText = findViewById(R.id.record_title_text);
        recordDescText = findViewById(R.id.record_desc_text);
        recordLinkGoodsEditButton = findViewById(R.id.record_link_goods_edit_button);
        recordLinkGoodsContainer = findViewById(R.id.record_link_goods_container);
        recordLinkGoodsContainer.setOrientation(LinearLayout.VERTICAL);
        recordLinkGoodsContainer.setEmptyText(R.string.goods_list_empty);
        // Kept disabled until updateView, so a child screen is never opened with a null JSON
        // extra.
        recordInfoEditButton.setEnabled(false);
        recordLinkGoodsEditButton.setEnabled(false);
        recordInfoEditButton.setOnClickListener(this);
        recordLinkGoodsEditButton.setOnClickListener(this);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        // Runs after initView, because the response handler writes into the views found there.
        getRecordInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's submit button, registered in onCreate.
            case R.id.title_bar_right_button:
                editRecord();
                break;
            case R.id.record_info_edit_button:
                Intent recordEditInfoActivityIntent = new Intent(this, RecordEditInfoActivity.class);
                // Passes the latest JSON, so reopening the screen starts from the previous edit
                // rather than the server copy.
                recordEditInfoActivityIntent.putExtra("record_data_json", recordDataJson);
                startActivityForResult(recordEditInfoActivityIntent, Constants.REQUEST_CODE_RECORD_EDIT_INFO);
                break;
            case R.id.record_link_goods_edit_button:
                Intent recordLinkGoodsActivityIntent = new Intent(this, RecordLinkGoodsActivity.class);
                recordLinkGoodsActivityIntent.putExtra("goods_list_json", goodsListJson);
                startActivityForResult(recordLinkGoodsActivityIntent, Constants.REQUEST_CODE_RECORD_LINK_GOODS);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored and leave both JSON strings unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_CODE_RECORD_EDIT_INFO:
                    // The child changes only title and share description, so the goods inside this
                    // JSON still hold the originally loaded show state.
                    recordDataJson = data.getStringExtra("record_data_json");
                    RecordInfo.Data recordInfoData = parseObject(recordDataJson, RecordInfo.Data.class);
                    updateRecordInfo(recordInfoData.getTitle(), recordInfoData.getShare_desc());
                    break;
                case Constants.REQUEST_CODE_RECORD_LINK_GOODS:
                    // This list becomes the set and order of goods that editRecord submits.
                    goodsListJson = data.getStringExtra("goods_list_json");
                    List<GoodsListInfo.DataItem> goodsDataList = parseArray(goodsListJson, GoodsListInfo.DataItem.class);
                    updateRecordLinkGoods(goodsDataList);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void close() {
        // Leaving asks for confirmation; only the positive button finishes, and the negative
        // handler does nothing.
        new CustomDialog.Builder(this).setMessage(R.string.record_edit_cancel_hint)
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

    private void getRecordInfo() {
        // Shows the loading dialog for the request, and both callbacks dismiss it before doing
        // anything else.
        showForceLoadingDialog();
        getIxlanixApi().getRecordInfo(AppContext.getUser_2().getTokenkey(), recordId, new ApiHttpClientCallBack<String>(){

            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                RecordInfo info = parseObject(response, RecordInfo.class);
                // The view is filled only when onBaseInfoIntercept accepts the response.
                if (onBaseInfoIntercept(info)) {
                    updateView(info.getData());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoadingDialog();
                onFailureShow(errorMessage);
            }

        });
    }

    /**
     * Enables editing, shows the record, and derives both JSON strings from the loaded data.
     */
    public void updateView(RecordInfo.Data data) {
        recordInfoEditButton.setEnabled(true);
        recordLinkGoodsEditButton.setEnabled(true);
        loadImage(recordCoverImage, data.getCover());
        updateRecordInfo(data.getTitle(), data.getShare_desc());
        List<GoodsListInfo.DataItem> goodsDataList = new ArrayList<>();
        if (data.getGoods() != null) {
            for (int i = 0; i < data.getGoods().size(); i++) {
                // Writes the index into the record's own goods objects, e.g. goods A, B, C get
                // itemId 0, 1, 2.
                data.getGoods().get(i).setItemId(i); //排序用
                goodsDataList.add(data.getGoods().get(i));
            }
        }
        // Serialized after the itemIds are set, so both JSON strings carry the indexes.
        recordDataJson = toJSONString(data);
        goodsListJson = toJSONString(goodsDataList);
        updateRecordLinkGoods(goodsDataList);
    }

    public void updateRecordInfo(String title, String desc) {
        recordTitleText.setText(title);
        recordDescText.setText(desc);
    }

    /**
     * Later calls swap the adapter's data in place, so the divider decoration is added only once,
     * on the first call.
     */
    public void updateRecordLinkGoods(List<GoodsListInfo.DataItem> dataList) {
        if (recordLinkGoodsAdapter != null) {
            recordLinkGoodsAdapter.clearDataSource();
            recordLinkGoodsAdapter.appendDataSource(dataList);
            recordLinkGoodsAdapter.notifyDataSetChanged();
        } else {
            recordLinkGoodsAdapter = new RecordLinkGoodsAdapter(this, dataList);
            // The list here is display-only, so selection checkboxes are hidden.
            recordLinkGoodsAdapter.setHideCheckBox(true);
            recordLinkGoodsContainer.getContainer().setAdapter(recordLinkGoodsAdapter);
            recordLinkGoodsContainer.getContainer().addItemDecoration(new LineDecoration(this, LinearLayout.VERTICAL));
        }
    }

    private void editRecord() {
        // Nothing is loaded yet, so there is nothing to submit.
        if (recordDataJson == null) {
            return;
        }
        RecordInfo.Data recordData = parseObject(recordDataJson, RecordInfo.Data.class);
        // goodsListJson is set together with recordDataJson in updateView, so it is non-null here.
        List<GoodsListInfo.DataItem> goodsDataList = parseArray(goodsListJson, GoodsListInfo.DataItem.class);
        List<RecordInfo.DataItem> goodsData = new ArrayList<>();
        RecordData data = new RecordData();
        data.setId(recordData.getId());
        data.setTitle(recordData.getTitle());
        // The share title always repeats the record title.
        data.setShareTitle(recordData.getTitle());
        data.setShareDesc(recordData.getShare_desc());
        for (int i = 0; i < goodsDataList.size(); i++) {
            RecordInfo.DataItem itemData = new RecordInfo.DataItem(goodsDataList.get(i));
            // Carries over the show state. Each new goods takes isShow and show_time from the
            // first shown original goods with the same goods_id. Example: original [5 shown at
            // time 100, 7 not shown], new [7, 5, 9] gives 5 shown at 100. Goods 7 and 9 keep
            // whatever the DataItem constructor set.
            for (int j = 0; recordData.getGoods() != null && j < recordData.getGoods().size(); j++) { //合并原有的推荐状态
                if ((goodsDataList.get(i).getGoods_id() == recordData.getGoods().get(j).getGoods_id()) &&
                        recordData.getGoods().get(j).isShow()) {
                    itemData.setIsShow(true);
                    itemData.setShow_time(recordData.getGoods().get(j).getShow_time()); //保持推荐时间一致
                    break;
                }
            }
            goodsData.add(itemData);
        }
        // Goods are sent as a JSON string field of RecordData.
        data.setGoods(toJSONString(goodsData));
        showForceLoadingDialog();
        getIxlanixApi().editRecord(AppContext.getUser_2().getTokenkey(), data, new ApiHttpClientCallBack<String>(){

            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                RecordInfo info = parseObject(response, RecordInfo.class);
                if (onBaseInfoIntercept(info)) {
                    showToast(info.getState().getMsg());
                    // Tells the caller the record was saved before closing.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoadingDialog();
                onFailureShow(errorMessage);
            }

        });
    }

}
