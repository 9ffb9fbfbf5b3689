/*
 * Shows the parent account's goods as a paged list with two goods per row, and lets the user
 * change the status of each one. Each page request fetches one page for the current user's token;
 * the first response creates the adapter and later ones append to it. A status change from the
 * adapter sends status 1 at once, or sends status 0 only after a confirmation dialog, and then
 * updates the adapter. After each successful change the activity sets a result holding the changed
 * goods id and the list of ids set to 0 so far, as JSON, for the caller.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.ListActivity;
import com.ixlanix.live.bean.AgencyGoodsListInfo;
import com.ixlanix.live.bean.AgencyGoodsWrapper;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.widget.AgencyGoodsListAdapter;
import com.ixlanix.live.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理商品列表界面
 */
public class AgencyGoodsListActivity extends ListActivity implements AgencyGoodsListAdapter.OnAgencyGoodsStatusChangeListener {

    public static final String TAG = "AgencyGoodsListActivity";

    private AgencyGoodsListAdapter goodsListAdapter;
    /**
     * Holds the ids whose status was changed to 0 while this screen is open; entries are only ever
     * added, so each result carries every such id seen so far.
     */
    private List<Integer> removeGoodsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitleText(R.string.goods_add_agency_text);
    }

    @Override
    protected void initView() {
        super.initView();
        initListManager();
        getListContainer().setEmptyText(R.string.agency_goods_list_empty);
        removeGoodsList = new ArrayList<>();
    }

    @Override
    public void onPageDataRequest(int current, int pageCount, int page) {
        showLoadingDialog();
        getIxlanixApi().getParentAccountGoodsList(AppContext.getUser_2().getTokenkey(), page, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoadingDialog();
                AgencyGoodsListInfo agencyGoodsListInfo = parseObject(s, AgencyGoodsListInfo.class);
                // onBaseInfoIntercept gates the update; when it returns false the list and the
                // adapter stay as they were.
                if (onBaseInfoIntercept(agencyGoodsListInfo)) {
                    getListManager().handlePageDataResponse(agencyGoodsListInfo.getData().getTotal_page());
                    // The first successful page creates and attaches the adapter, and rows from
                    // later pages are appended after the existing ones.
                    if (goodsListAdapter != null) {
                        goodsListAdapter.appendDataSource(agencyGoodsToAgencyGoodsWrapper(agencyGoodsListInfo.getData().getList()));
                        goodsListAdapter.notifyDataSetChanged();
                    } else {
                        goodsListAdapter = new AgencyGoodsListAdapter(AgencyGoodsListActivity.this,
                                agencyGoodsToAgencyGoodsWrapper(agencyGoodsListInfo.getData().getList()));
                        goodsListAdapter.setOnAgencyGoodsStatusChangeListener(AgencyGoodsListActivity.this);
                        getListManager().setListAdapter(goodsListAdapter, false);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                dismissLoadingDialog();
                onFailureShow(s);
            }
        });
    }

    @Override
    public void onAgencyGoodsStatusChange(final int bid, int status) {
        if (status == 0) {
            sellRemoveParentAccountGoods(bid, 1);
        } else {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.agency_goods_remove_title_text)
                    .setMessage(R.string.agency_goods_remove_hint)
                    .setNegativeButton(R.string.base_wait_minute_text, new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // Nothing.
                        }
                    }).setPositiveButton(R.string.agency_goods_remove_text, new CustomDialog.OnClickListener() {
                @Override
                public void onClick() {
                    sellRemoveParentAccountGoods(bid, 0);
                }
            }).create().show();
        }

    }

    /**
     * Sends the new status for goods bid while the forced loading dialog is shown; on a rejected
     * response or a failure, the adapter and the activity result are left unchanged.
     */
    private void sellRemoveParentAccountGoods(final int bid, final int status) {
        showForceLoadingDialog();
        getIxlanixApi().sellRemoveParentAccountGoods(AppContext.getUser_2().getTokenkey(), bid, status,
                new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        dismissLoadingDialog();
                        BaseInfo baseInfo = parseObject(s, BaseInfo.class);
                        if (onBaseInfoIntercept(baseInfo)) {
                            goodsListAdapter.handleAgencyGoodsStatusChangeResponse(bid, status);
                            if (status == 0) {
                                removeGoodsList.add(bid);
                            }
                            // The result is replaced after every successful change. add_goods_id
                            // holds only the latest bid, whatever its status, while
                            // agency_remove_goods_json holds every id set to 0 so far; for
                            // example, sending 0 for 7 and then for 9 gives JSON for a list
                            // containing 7 and 9.
                            Intent intent = new Intent();
                            intent.putExtra("add_goods_id", bid);
                            if (removeGoodsList.size() > 0) {
                                intent.putExtra("agency_remove_goods_json", toJSONString(removeGoodsList));
                            }
                            setResult(RESULT_OK, intent);
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        dismissLoadingDialog();
                        onFailureShow(s);
                    }
                });
    }

    /**
     * Pairs goods into rows of two: item 2i goes in the first slot and item 2i+1 in the second
     * when it exists. With 5 items, recordCount is 5/2+1 = 3, giving rows (0,1), (2,3) and (4)
     * with the second slot unset; null or empty input gives an empty list.
     */
    private List<AgencyGoodsWrapper> agencyGoodsToAgencyGoodsWrapper(List<AgencyGoodsListInfo.DataItem> agencyGoodsList) {
        List<AgencyGoodsWrapper> agencyGoodsWrapperList = new ArrayList<>();
        if (agencyGoodsList != null && agencyGoodsList.size() > 0) {
            int recordCount = (agencyGoodsList.size() % 2 == 0) ? (agencyGoodsList.size() / 2) : ((agencyGoodsList.size() / 2) + 1);
            for (int i = 0; i < recordCount; i++) {
                AgencyGoodsWrapper agencyGoodsWrapper = new AgencyGoodsWrapper();
                agencyGoodsWrapper.setAgencyGoods1(agencyGoodsList.get(i * 2));
                if (i * 2 + 1 < agencyGoodsList.size()) {
                    agencyGoodsWrapper.setAgencyGoods2(agencyGoodsList.get(i * 2 + 1));
                }
                agencyGoodsWrapperList.add(agencyGoodsWrapper);
            }
        }
        return agencyGoodsWrapperList;
    }

}
