/*
 * Pages through the user's goods from the server and lets one goods be chosen, with its show flag,
 * for a record slot. It returns an action code, the chosen goods JSON and the slot position. The
 * previous selection and show flag arrive as extras and are handed to the adapter when the first
 * page arrives. The adapter then reports whether a prior selection existed, and that decides the
 * action code. Goods can also be added through the publish or agency screens, and a positive added
 * id reloads the list.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.ListActivity;
import com.ixlanix.live.bean.GoodsListInfo;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.widget.RecordGoodsListAdapter;
import com.ixlanix.live.widget.dialog.CustomBottomMenu;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播商品列表
 */
@Deprecated
public class RecordGoodsListActivity extends ListActivity implements View.OnClickListener, RecordGoodsListAdapter.OnGoodsShowChangedListener {

    public static final String TAG = RecordGoodsListActivity.class.getSimpleName();

    /**
     * Previously linked goods id, -1 when none was passed.
     */
    private int goodsId;
    /**
     * Slot position, echoed back unchanged in every result this screen sets.
     */
    private int goodsPosition;
    /**
     * Show flag of the previous selection; defaults to true when the extra is absent.
     */
    private boolean isGoodsShow;
    private RecordGoodsListAdapter recordGoodsListAdapter;

    private Button recordGoodsConfirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setTitleText(R.string.goods_list_text);
        getTitleBar().setRightButton(R.string.goods_publish_text, this);

        goodsId = getIntent().getIntExtra("goods_id", -1);
        goodsPosition = getIntent().getIntExtra("goods_position", -1);
        isGoodsShow = getIntent().getBooleanExtra("goods_is_show", true);
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before getListContainer is used below.
        initListManager();
        getListContainer().setEmptyText(R.string.goods_list_empty);
        getListContainer().setEmptyButton(R.string.goods_publish_text, this);
        recordGoodsConfirmButton = findViewById(R.id.record_goods_confirm_button);
        recordGoodsConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty-state button and the title bar button both open the add-goods flow.
            case R.id.custom_list_empty_button:
            case R.id.title_bar_right_button:
                addGoods();
                break;
            case R.id.record_goods_confirm_button: {
                List<GoodsListInfo.DataItem> selectedGoodsData = recordGoodsListAdapter.getSelectedItem();
                // Branches on whether the adapter was given a prior selected goods id.
                if (!recordGoodsListAdapter.isBeforeSelectedGoodsId()) {
                    // With no prior selection, one goods must be selected, otherwise a toast shows
                    // and the screen stays open.
                    if (selectedGoodsData.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("goods_action", 1);
                        intent.putExtra("goods_is_show", recordGoodsListAdapter.isGoodsShow());
                        intent.putExtra("goods_position", goodsPosition);
                        // Only the first selected goods is returned.
                        intent.putExtra("goods_json", toJSONString(selectedGoodsData.get(0)));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(R.string.goods_list_no_selected);
                    }
                } else {
                    // With a prior selection, a current selection always gives action 2 with goods
                    // JSON. With nothing selected, the action is 3 when isShowBeforeSelectedGoods
                    // is true and 4 otherwise.
                    if (recordGoodsListAdapter.isShowBeforeSelectedGoods()) {
                        Intent intent = new Intent();
                        if (selectedGoodsData.size() > 0) {
                            intent.putExtra("goods_action", 2);
                            intent.putExtra("goods_is_show", recordGoodsListAdapter.isGoodsShow());
                            intent.putExtra("goods_json", toJSONString(selectedGoodsData.get(0)));
                        } else {
                            intent.putExtra("goods_action", 3);
                        }
                        intent.putExtra("goods_position", goodsPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        if (selectedGoodsData.size() > 0) {
                            intent.putExtra("goods_action", 2);
                            intent.putExtra("goods_is_show", recordGoodsListAdapter.isGoodsShow());
                            intent.putExtra("goods_json", toJSONString(selectedGoodsData.get(0)));
                        } else {
                            intent.putExtra("goods_action", 4);
                        }
                        intent.putExtra("goods_position", goodsPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            } break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        // Redraws every row after the base class handles the click.
        recordGoodsListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both add flows use request code 0, so the code is not checked; only a positive
            // "add_goods_id" reloads from the first page.
            int addGoodsId = data.getIntExtra("add_goods_id", -1);
            if (addGoodsId > 0) {
                getListManager().reloadPage();
            }
        }
    }

    @Override
    public void onGoodsShowChanged(boolean isGoodsShow) {
        if (isGoodsShow) {
            showToast(R.string.goods_is_show_true_hint);
        } else {
            showToast(R.string.goods_is_show_false_hint);
        }
    }

    @Override
    public int useContentView() {
        return  R.layout.record_goods_list;
    }

    @Override
    public void onPageDataRequest(int type, int id, final int page) {
        showLoadingDialog();
        getIxlanixApi().getGoodsList(AppContext.getUser_2().getTokenkey(), page, new ApiHttpClientCallBack<String>(){

            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                GoodsListInfo info = parseObject(response, GoodsListInfo.class);
                if (onBaseInfoIntercept(info)) {
                    // Page number and has_next go to the list manager before the data is shown.
                    getListManager().handlePageDataResponse(info.getData().getPage(), info.getData().isHas_next());
                    // Later pages are appended to the existing adapter.
                    if (recordGoodsListAdapter != null) {
                        recordGoodsListAdapter.appendDataSource(info.getData().getList());
                        recordGoodsListAdapter.notifyDataSetChanged();
                    } else {
                        // The first page creates the adapter, and the prior selection and show
                        // flag are applied only here.
                        recordGoodsListAdapter = new RecordGoodsListAdapter(RecordGoodsListActivity.this, info.getData().getList());
                        recordGoodsListAdapter.setOnItemClickListener(RecordGoodsListActivity.this);
                        recordGoodsListAdapter.setOnGoodsShowChangedListener(RecordGoodsListActivity.this);
                        recordGoodsListAdapter.setBeforeSelectedGoodsId(goodsId);
                        recordGoodsListAdapter.setGoodsShow(isGoodsShow);
                        getListManager().setListAdapter(recordGoodsListAdapter);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoadingDialog();
                onFailureShow(errorMessage);
            }

        });
    }

    private void addGoods() {
        // When getIs_agency() is 1, a menu offers own or agency goods; otherwise the publish
        // screen opens directly.
        if (AppContext.getUser_2().getIs_agency() == 1) {
            List<MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new MenuItem(R.string.goods_add_own_text));
            menuItems.add(new MenuItem(R.string.goods_add_agency_text));
            new CustomBottomMenu.Builder(this)
                    .setDataSource(menuItems)
                    .setItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            // The cases compare the reported value with the string ids the menu
                            // items were built from.
                            switch (position) {
                                case R.string.goods_add_own_text:
                                    startActivityForResult(new Intent(RecordGoodsListActivity.this, GoodsPublishActivity.class), 0);
                                    break;
                                case R.string.goods_add_agency_text:
                                    startActivityForResult(new Intent(RecordGoodsListActivity.this, AgencyGoodsListActivity.class), 0);
                                    break;
                                default:
                                    break;
                            }
                        }

                    })
                    .create().show();
        } else {
            startActivityForResult(new Intent(this, GoodsPublishActivity.class), 0);
        }
    }

}
