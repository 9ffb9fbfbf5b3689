/*
 * Fetches one store receipt by id and shows its amount, type, pay time, serial number and remark.
 * onCreate reads the id from the intent extra store_receipt_id, and initView keeps references to
 * the five text views. executeTask starts the request whose callback fills those views, so the
 * views must be looked up before the response arrives. The outcome is reported to the task base
 * class through setTaskSuccessful or setTaskFailed.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.TaskTitleBarActivity;
import com.ixlanix.live.bean.StoreReceiptDetailInfo;

public class StoreReceiptDetailActivity extends TaskTitleBarActivity {
    @SuppressWarnings("unused")
    public static final String TAG = "StoreReceiptDetailActivity";

    private long storeReceiptId;
    private TextView storeReceiptMoneyText,
            storeReceiptTypeText,
            storeReceiptPayTimeText,
            storeReceiptSnText,
            storeReceiptRemarkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_receipt_detail);

        getTitleBar().setTitleText(R.string.store_receipt_detail_text);

        // Defaults to 0 when the intent carries no store_receipt_id, and that 0 is still sent in
        // the request.
        storeReceiptId = getIntent().getLongExtra("store_receipt_id", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        storeReceiptMoneyText = findViewById(R.id.store_receipt_money_text);
        storeReceiptTypeText = findViewById(R.id.store_receipt_type_text);
        storeReceiptPayTimeText = findViewById(R.id.store_receipt_pay_time_text);
        storeReceiptSnText = findViewById(R.id.store_receipt_sn_text);
        storeReceiptRemarkText = findViewById(R.id.store_receipt_remark_text);
    }

    @Override
    public void executeTask() {
        getStoreReceiptDetail();
    }

    private void getStoreReceiptDetail() {
        showLoadingDialog();
        getIxlanixApi().getStoreReceiptDetail(AppContext.getUser_2().getTokenkey(), storeReceiptId, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                dismissLoadingDialog();
                StoreReceiptDetailInfo storeReceiptDetailInfo = parseObject(t, StoreReceiptDetailInfo.class);

                // onBaseInfoIntercept decides whether the parsed response counts as a success.
                // Only then are the fields filled; otherwise the task is marked failed.
                if (onBaseInfoIntercept(storeReceiptDetailInfo)) {
                    setTaskSuccessful();
                    // The amount is followed by a unit string, so a money value of 12.5 shows as
                    // 12.5 followed by that unit text.
                    storeReceiptMoneyText.setText(storeReceiptDetailInfo.getData().getMoney() + getString(R.string.unit_money_chi_text));
                    storeReceiptTypeText.setText(storeReceiptDetailInfo.getData().getType());
                    storeReceiptPayTimeText.setText(storeReceiptDetailInfo.getData().getPay_time());
                    storeReceiptSnText.setText(storeReceiptDetailInfo.getData().getSn());
                    storeReceiptRemarkText.setText(storeReceiptDetailInfo.getData().getRemark());
                } else {
                    setTaskFailed();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                // The loading dialog is dismissed on both paths, so it does not stay up after a
                // network failure.
                dismissLoadingDialog();
                setTaskFailed();
                onFailureShow(strMsg);
            }
        });
    }
}
