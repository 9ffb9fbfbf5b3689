/*
 * Runs the first step of password recovery: the user enters a phone number, requests a captcha
 * code, then submits phone and code to get a reset ticket. Requesting a code disables the code
 * button and starts a once-per-second countdown on the activity's handler, while the code request
 * runs in parallel. A successful send sets a flag that makes closing the screen ask for
 * confirmation. A successful ticket request opens ResetPasswordActivity with the phone number and
 * ticket.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.RegisterTicketInfo;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.widget.dialog.CustomDialog;

/**
 * 找回密码
 */
public class RetrievePasswordActivity extends TitleBarActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    public static final String TAG = "RetrievePasswordActivity";
    /**
     * Length of the resend countdown, in one-second ticks.
     */
    private final static int COUNT_DOWN_INIT = 60;
    /**
     * Shared between successive countdown ticks; it is put back to COUNT_DOWN_INIT only when the
     * countdown reaches zero.
     */
    private int currentCountDown = COUNT_DOWN_INIT;

    private EditText mobilePhoneText;
    private EditText captchaCodeText;
    private TextView getCaptchaCodeButton;

    /**
     * Set only after the server accepts a code request; close() reads it to decide whether to warn
     * before finishing.
     */
    private boolean isSentCaptchaCode; // 是否已经发送验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_password);
        getTitleBar().setTitleText(R.string.retrieve_password_text);
    }

    @Override
    protected void initView() {
        super.initView();
        mobilePhoneText = findViewById(R.id.retrieve_mobile_phone_text);
        captchaCodeText = findViewById(R.id.captcha_code_text);
        getCaptchaCodeButton = findViewById(R.id.get_captcha_code_button);

        findViewById(R.id.retrieve_next_button).setOnClickListener(this);
        // Pre-fills the phone number last saved in the app config.
        mobilePhoneText.setText(ConfigUtils.loadMobilePhone(this));
        // Lets the keyboard's Go action on the captcha field submit the ticket request, the same
        // as the next button.
        captchaCodeText.setOnEditorActionListener(this);
        getCaptchaCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retrieve_next_button:
                getRetrieveTicket();
                break;
            case R.id.get_captcha_code_button:
                getRetrieveCode();
                break;
            default:

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                getRetrieveTicket();
                break;
            default:

        }
        // Returning false leaves the event unconsumed, so the editor can still run its default
        // handling.
        return false;
    }

    @Override
    public void close() {
        // Once a code has been sent, the user is asked whether to keep waiting; only the positive
        // button finishes the activity.
        if (isSentCaptchaCode) {
            new CustomDialog.Builder(this)
                    .setMessage(R.string.wait_captcha_code_hint)
                    .setNegativeButton(R.string.base_wait_minute_text, new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // Do nothing
                        }
                    })
                    .setPositiveButton(R.string.base_not_wait_text, new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }).create().show();
        } else {
            finish();
        }
    }

    private void getRetrieveCode() {
        // Returns null when the number fails validation, and in that case nothing below runs.
        final String mobilePhone = CheckUtils.checkMobilePhone(this, mobilePhoneText);
        if (mobilePhone != null) {
            // The button is disabled before the countdown starts, so taps during the countdown
            // cannot start a second countdown or request.
            getCaptchaCodeButton.setEnabled(false);
            getCaptchaCodeButton.setTextColor(getResources().getColor(R.color.text));
            // The first tick runs at once and later ticks are posted 1000 ms apart. Trace: the
            // button shows "60s", the count drops to 59, then "59s", and so on down to "1s". On
            // the next tick the count is 0, so the button is re-enabled and the count is reset.
            // The countdown runs whatever the outcome of the code request.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (currentCountDown > 0) {
                        getCaptchaCodeButton.setText(String.valueOf(currentCountDown) + "s");
                        getHandler().postDelayed(this, 1000);
                    } else {
                        getCaptchaCodeButton.setEnabled(true);
                        getCaptchaCodeButton.setTextColor(getResources().getColor(R.color.main));
                        getCaptchaCodeButton.setText(R.string.get_captcha_code_text);
                        // Resetting here lets the next tap start again from 60.
                        currentCountDown = COUNT_DOWN_INIT;
                        // Returning skips the decrement below and posts no further tick, which
                        // ends the countdown.
                        return;
                    }
                    // Runs on every tick except the one that resets the count.
                    currentCountDown--;
                }
            });
            getIxlanixApi().getRetrieveCode(mobilePhone, new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    BaseInfo baseInfo = parseObject(response, BaseInfo.class);
                    // The flag is set only when onBaseInfoIntercept accepts the parsed response;
                    // otherwise no state changes here.
                    if (onBaseInfoIntercept(baseInfo)) {
                        isSentCaptchaCode = true;
                        showToast(baseInfo.getState().getMsg());
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    onFailureShow(errorMessage);
                }
            });
        }
    }

    /**
     * 获取重置密码票
     */
    private void getRetrieveTicket() {
        // Both fields are checked before the combined test, so each check can report its own
        // problem. The request is sent only when both checks return non-null.
        final String mobilePhone = CheckUtils.checkMobilePhone(this, mobilePhoneText);
        String captchaCode = CheckUtils.checkCaptchaCode(this, captchaCodeText);
        if (mobilePhone != null && captchaCode != null) {
            // The loading dialog is dismissed in both the success and the failure callback.
            showLoadingDialog();
            getIxlanixApi().getRetrieveTicket(mobilePhone, captchaCode, new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDialog();
                    RegisterTicketInfo registerTicketInfo = parseObject(response, RegisterTicketInfo.class);
                    if (onBaseInfoIntercept(registerTicketInfo)) {
                        Intent intent = new Intent();
                        intent.setClass(RetrievePasswordActivity.this, ResetPasswordActivity.class);
                        // Passes the number under "mobile_phone" and the ticket from the response
                        // under "ticket" for the reset screen.
                        intent.putExtra("mobile_phone", mobilePhone);
                        intent.putExtra("ticket", registerTicketInfo.getData().getTicket());
                        startActivity(intent);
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
}
