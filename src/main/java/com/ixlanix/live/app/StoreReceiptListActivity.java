/*
 * Pages through the logged-in user's store receipts, shows the total amount above the list and
 * opens StoreReceiptDetailActivity for a tapped row. The ListActivity base drives loading by
 * calling onPageDataRequest. Each response either reports the page count to the list manager and
 * grows one shared adapter, or installs an empty adapter when there are no receipts. Row taps
 * reach onItemClick because the adapter gets this activity as its listener when it is first
 * created.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.ListActivity;
import com.ixlanix.live.bean.StoreReceiptListInfo;
import com.ixlanix.live.widget.StoreReceiptListAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

public class StoreReceiptListActivity extends ListActivity implements OnItemClickListener {
    @SuppressWarnings("unused")
    public static final String TAG = "StoreReceiptListActivity";

    private TextView storeReceiptTotalText,
            storeReceiptTotalHintText;
    /**
     * Created on the first non-empty page and reused for later pages, so rows build up across
     * pages.
     */
    private StoreReceiptListAdapter storeReceiptListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setTitleText(R.string.store_receipt_list_text);
    }

    @Override
    protected void initView() {
        super.initView();
        initListManager();
        getListContainer().setEmptyText(R.string.store_receipt_list_empty_hint);
        storeReceiptTotalText = findViewById(R.id.store_receipt_total_text);
        storeReceiptTotalHintText = findViewById(R.id.store_receipt_total_hint_text);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, StoreReceiptDetailActivity.class);
        // The extra key must match the one StoreReceiptDetailActivity reads, and the id comes from
        // the adapter row at the tapped position.
        intent.putExtra("store_receipt_id", storeReceiptListAdapter.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    public int useContentView() {
        return R.layout.store_receipt_list;
    }

    @Override
    public void onPageDataRequest(int pageIndex, int pageSize, final int page) {
        showLoadingDialog();
        getIxlanixApi().getStoreReceiptList(AppContext.getUser_2().getTokenkey(), page, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                dismissLoadingDialog();
                StoreReceiptListInfo storeReceiptListInfo = parseObject(t, StoreReceiptListInfo.class);

                if (onBaseInfoIntercept(storeReceiptListInfo)) {
                    // A total_count of 0 takes the else branch, which neither calls the list
                    // manager nor updates the total text.
                    if (storeReceiptListInfo.getData().getTotal_count() > 0) {
                        getListManager().handlePageDataResponse(storeReceiptListInfo.getData().getTotal_page());

                        // The total line is the hint text, then the currency unit, then
                        // total_money; a total of 300 reads as the hint, the unit and then 300.
                        storeReceiptTotalText.setText(getString(R.string.store_receipt_total_hint)
                                + getString(R.string.unit_money_text)
                                + storeReceiptListInfo.getData().getTotal_money());
                        storeReceiptTotalHintText.setVisibility(View.VISIBLE);

                        if (storeReceiptListAdapter != null) {
                            storeReceiptListAdapter.appendDataSource(storeReceiptListInfo.getData().getList());
                            storeReceiptListAdapter.notifyDataSetChanged();
                        } else {
                            storeReceiptListAdapter = new StoreReceiptListAdapter(StoreReceiptListActivity.this, storeReceiptListInfo.getData().getList());
                            storeReceiptListAdapter.setOnItemClickListener(StoreReceiptListActivity.this);
                            getListManager().setListAdapter(storeReceiptListAdapter);
                        }
                    } else {
                        // A null data source here replaces any existing adapter. It is set on the
                        // container directly rather than through the list manager.
                        storeReceiptListAdapter = new StoreReceiptListAdapter(StoreReceiptListActivity.this, null);
                        getListContainer().getContainer().setAdapter(storeReceiptListAdapter);
                    }
                }
            }

            @Override
            public void onFailure(String strMsg) {
                dismissLoadingDialog();
                onFailureShow(strMsg);
            }
        });
    }
}
