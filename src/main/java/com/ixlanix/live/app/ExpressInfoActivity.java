/*
 * Collects a carrier name and a tracking number for an order and submits the shipment to the
 * server. The carrier can be typed, picked on a wheel of names loaded in initView, or filled in by
 * a tracking lookup after a barcode scan. The tracking number can be typed or scanned. sendGoods
 * checks both fields, maps the typed name onto a listed name, and calls shippingOrder with the
 * "order_id" extra of the starting intent. A reply accepted by onBaseInfoIntercept sets RESULT_OK
 * and finishes the screen.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.KdNiaoApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.CaptureActivity;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.ExpressInfo;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.widget.dialog.WheelPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class ExpressInfoActivity extends TitleBarActivity implements
        View.OnClickListener, TextView.OnEditorActionListener, WheelPickerDialog.OnWheelPickedListener {

    public static final String TAG = "ExpressInfoActivity";

    private EditText expressNameText;
    private ImageView expressNamePickButton;
    private EditText expressSnText;
    private ImageView expressSnScanButton;
    private Button sendGoodsButton;

    /**
     * Holds the supported carrier names and is used both as the picker's data and as the list that
     * sendGoods validates against.
     */
    private List<String> expressNameDataSource;
    /**
     * Holds the last name picked on the wheel and is the wheel's starting value. It stays null
     * until the first pick, and typing or a lookup never changes it.
     */
    private String currentExpressNameText;

    /**
     * Created in onCreate, and its blocking lookups are run only on a worker thread.
     */
    private KdNiaoApi kdNiaoApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express_info);

        getTitleBar().setTitleText(R.string.express_info_text);

        kdNiaoApi = new KdNiaoApi();
    }

    @Override
    protected void initView() {
        super.initView();
        expressNameText = findViewById(R.id.express_name_text);
        expressNamePickButton = findViewById(R.id.express_name_pick_button);
        expressSnText = findViewById(R.id.express_sn_text);
        expressSnScanButton = findViewById(R.id.express_sn_scan_button);
        sendGoodsButton = findViewById(R.id.send_goods_button);

        expressSnText.setOnEditorActionListener(this);
        expressNamePickButton.setOnClickListener(this);
        expressSnScanButton.setOnClickListener(this);
        sendGoodsButton.setOnClickListener(this);

        // Order matters here: index 0 is the fallback in onWheelPicked, and the partial match in
        // sendGoods takes the first hit in this order.
        expressNameDataSource = new ArrayList<>();
        expressNameDataSource.add(getString(R.string.express_name_st_text));
        expressNameDataSource.add(getString(R.string.express_name_yt_text));
        expressNameDataSource.add(getString(R.string.express_name_zt_text));
        expressNameDataSource.add(getString(R.string.express_name_sf_text));
        expressNameDataSource.add(getString(R.string.express_name_ys_text));
        expressNameDataSource.add(getString(R.string.express_name_yd_text));
        expressNameDataSource.add(getString(R.string.express_name_tt_text));
        expressNameDataSource.add(getString(R.string.express_name_bs_text));
        expressNameDataSource.add(getString(R.string.express_name_yz_text));
        expressNameDataSource.add(getString(R.string.express_name_db_text));
        expressNameDataSource.add(getString(R.string.express_name_ems_text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.express_name_pick_button:
                new WheelPickerDialog.Builder(this)
                        .setDataSource(expressNameDataSource)
                        .init(currentExpressNameText)
                        .setListener(this)
                        .create()
                        .show();
                break;
            case R.id.express_sn_scan_button:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("title_bar_text", getString(R.string.capture_express_text));
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(intent, 0);
                break;
            case R.id.send_goods_button:
                sendGoods();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // Pressing Done on the keyboard submits the same way as the send button.
            case EditorInfo.IME_ACTION_DONE:
                sendGoods();
                break;
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after sendGoods.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result_string");
            if (result != null) {
                // The scanned code fills the tracking field, and a lookup is then started that may
                // fill in the carrier name.
                expressSnText.setText(result);
                expressSnText.requestFocus();
                getExpressInfo(result);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWheelPicked(String value) {
        // A null pick falls back to the first listed name.
        if (value == null) {
            value = expressNameDataSource.get(0);
        }
        // Only a changed value updates the field and moves focus to the tracking number, so
        // picking the same name again does nothing.
        if (value != null && !value.equals(currentExpressNameText)) {
            currentExpressNameText = value;
            expressNameText.setText(currentExpressNameText);
            expressSnText.requestFocus();
        }
    }

    /**
     * 发货
     */
    public void sendGoods() {
        String expressName = CheckUtils.checkExpressName(this, expressNameText);
        String expressSn = CheckUtils.checkExpressSn(this, expressSnText);
        if (expressName != null && expressSn != null) {
            // An exact match with a listed name is tried before any partial match.
            boolean isValid = false;
            for (String value : expressNameDataSource) {
                if (value.equals(expressName)) {
                    isValid = true;
                    break;
                }
            }
            if (!isValid) {
                // 不完全匹配时取第一个包含输入内容的快递公司名
                for (String value : expressNameDataSource) {
                    // For example, typing only part of a listed name sends the full listed name;
                    // if several names contain the text, the earliest in the list wins.
                    if (value.contains(expressName)) {
                        expressName = value;
                        isValid = true;
                        break;
                    }
                }
            }
            if (isValid) {
                // The order id comes unchanged from the starting intent and is null if that extra
                // is absent.
                String orderId = getIntent().getStringExtra("order_id");
                shippingOrder(orderId, expressName, expressSn);
            } else {
                // If no name matches even partly, the typed name is shown in a toast and nothing
                // is sent.
                showToast(formatString(R.string.express_name_not_support_text, expressName));
            }
        }
    }

    /**
     * 订单发货
     */
    private void shippingOrder(String orderId, String shipperName, String expressSn) {
        // The loading dialog is dismissed in both callbacks, whether the request succeeds or
        // fails.
        showLoadingDialog();
        getIxlanixApi().shippingOrder(AppContext.getUser_2().getTokenkey(), orderId, shipperName, expressSn, new ApiHttpClientCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                BaseInfo baseInfo = BaseActivity.parseObject(data, BaseInfo.class);
                // Only when onBaseInfoIntercept returns true does the screen show the server
                // message, return RESULT_OK and finish. Otherwise the screen stays open for
                // another try.
                if (onBaseInfoIntercept(baseInfo)) {
                    ExpressInfoActivity.this.showToast(baseInfo.getState().getMsg());
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingDialog();
                onFailureShow(error);
            }

        });
    }

    private void getExpressInfo(final String expressSn) {
        // getExpressInfo returns its data directly, so the lookup is run on a ThreadManager thread
        // to keep the network call off the UI thread.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String data = kdNiaoApi.getExpressInfo(expressSn);
                if (data != null) {
                    ExpressInfo expressInfo = BaseActivity.parseObject(data, ExpressInfo.class);
                    if (expressInfo != null && expressInfo.isSuccess()
                            && expressInfo.getShippers() != null && !expressInfo.getShippers().isEmpty()) {
                        // Only the first shipper in the reply is used.
                        ExpressInfo.Shipper shipper = expressInfo.getShippers().get(0);
                        final String expressName = shipper.getShipperName();
                        if (expressName != null && !"".equals(expressName)) {
                            // The view may only be touched on the UI thread, so the name is posted
                            // there. An empty name leaves the field unchanged, and
                            // currentExpressNameText is not updated.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    expressNameText.setText(expressName);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

}
