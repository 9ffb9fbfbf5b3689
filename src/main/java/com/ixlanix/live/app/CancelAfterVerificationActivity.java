/*
 * Submits an order number for cancel-after-verification and hands the server's answer to
 * CancelAfterVerificationResultActivity. The number is either typed and checked by CheckUtils, or
 * read from a scanned code that comes back to onActivityResult under request code 0. Both paths
 * end in cancelAfterVerification. That method sends the number with the current user's token, puts
 * the reply's success flag and message into the intent, and closes this screen once the result
 * screen starts.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.CaptureActivity;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.util.CheckUtils;

public class CancelAfterVerificationActivity extends TitleBarActivity implements View.OnClickListener {

    public static final String TAG = "CancelAfterVerificationActivity";

    private EditText orderNumberText;
    private Button confirmButton;
    private TextView scanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_after_verification);

        getTitleBar().setTitleText(R.string.cancel_after_verification_text);
    }

    @Override
    protected void initView() {
        super.initView();
        orderNumberText = findViewById(R.id.cancel_after_verification_order_number_text);
        confirmButton = findViewById(R.id.cancel_after_verification_confirm_button);
        scanButton = findViewById(R.id.cancel_after_verification_scan_button);

        confirmButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_after_verification_confirm_button:
                // A null result from the check means the typed number was rejected, so no request
                // is sent; only an accepted number reaches the server.
                String orderNumber = CheckUtils.checkOrderNumber(this, orderNumberText);
                if (orderNumber != null) {
                    cancelAfterVerification(orderNumber);
                }
                break;
            case R.id.cancel_after_verification_scan_button:
                // The scanner launch is wrapped in a Runnable and handed to requestPermissions
                // with the camera permission, rather than started directly.
                requestPermissions(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CancelAfterVerificationActivity.this, CaptureActivity.class);
                        // The title_bar_text extra sets the scanner's title, and request code 0 is
                        // the one onActivityResult checks for.
                        intent.putExtra("title_bar_text", getString(R.string.capture_cancel_after_verification_text));
                        startActivityForResult(intent, 0);
                    }
                }, "android.permission.CAMERA");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK and non-null data is handled here, and anything else,
        // such as a cancelled scan, goes to the superclass. The scanned text is sent as the order
        // number without the CheckUtils check that typed input gets.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result_string");
            if (result != null) {
                cancelAfterVerification(result);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 核销订单
     *
     * @param orderNumber 编号
     */
    public void cancelAfterVerification(String orderNumber) {
        // The request uses the token of AppContext.getUser_2(), and the reply arrives through the
        // callback below.
        getIxlanixApi().checkOrder(AppContext.getUser_2().getTokenkey(), orderNumber, new ApiHttpClientCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                BaseInfo baseInfo = BaseActivity.parseObject(data, BaseInfo.class);
                Intent intent = new Intent(CancelAfterVerificationActivity.this, CancelAfterVerificationResultActivity.class);
                // If the reply can't be parsed, no extras are added, so the result screen falls
                // back to its failure view with no message.
                if (baseInfo != null) {
                    int code = baseInfo.getState().getCode();
                    // The success flag is true only when the state code equals 10200. Any other
                    // code shows the failure view with the server's message.
                    intent.putExtra("order_cancel_after_verification", code == 10200);
                    intent.putExtra("order_cancel_after_verification_error_message", baseInfo.getState().getMsg());
                }
                startActivity(intent);
                // This screen is closed, so the result screen replaces it; the result screen's
                // continue button starts a fresh instance of this screen.
                close();
            }

            @Override
            public void onFailure(String error) {
                // On a network failure the user stays on this screen and can retry.
                onFailureShow(error);
            }
        });
    }

}
