/*
 * Sets a new password for the logged-in user and sends it with the user's token key. When opened
 * with the "from_login" extra, the back button is hidden, a "next time" button appears on the
 * right, and every exit goes to MainActivity. A successful save shows a toast, and when the toast
 * finishes records has_password in both the config and the in-memory user before leaving.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.widget.listener.OnCustomToastFinishListener;

/**
 * 设置密码
 */
public class SetPasswordActivity extends TitleBarActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    public static final String TAG = "SetPasswordActivity";

    private TextView mobilePhoneText;
    private EditText newPasswordText;
    private EditText repeatPasswordText;
    private Button setPasswordSubmitButton;

    /**
     * Decides in redirect() whether leaving should open MainActivity.
     */
    private boolean isFromLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        getTitleBar().setTitleText(R.string.set_password_text);
        Intent intent = getIntent();
        // Without the extra, the default false keeps the normal title bar and a plain finish on
        // exit.
        if (intent.getBooleanExtra("from_login", false)) {
            getTitleBar().setLeftButtonInvisible();
            getTitleBar().setRightButton(R.string.set_password_next_time_text, this);
            isFromLogin = true;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mobilePhoneText = findViewById(R.id.set_password_mobile_phone_text);
        newPasswordText = findViewById(R.id.set_new_password_text);
        repeatPasswordText = findViewById(R.id.set_repeat_password_text);
        setPasswordSubmitButton = findViewById(R.id.set_password_submit_button);

        // Shows the current user's name, or an empty string when there is no user object.
        mobilePhoneText.setText(AppContext.getUser_2() != null ? AppContext.getUser_2().getName() : "");
        // Fills the password rule hint with the length range "6-12".
        newPasswordText.setHint(formatString(R.string.password_rule_hint, "6-12"));

        repeatPasswordText.setOnEditorActionListener(this);
        setPasswordSubmitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_password_submit_button:
                saveUserPassword();
                break;
            // The "next time" button registered in onCreate when coming from login; it skips
            // setting a password.
            case R.id.title_bar_right_button:
                redirect();
                break;
            default:
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                saveUserPassword();
                break;
            default:

        }
        return false;
    }

    /**
     * Back goes through redirect(), so when coming from login it also opens MainActivity.
     */
    @Override
    public void onBackPressed() {
        redirect();
    }

    /**
     * 重定向(从登录页过来时跳转到首页)
     */
    private void redirect() {
        if (isFromLogin) { // 从登录页过来
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity in the task, clearing
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Finishes in every case, whether or not MainActivity was started.
        finish();
    }

    /**
     * 保存新密码
     */
    private void saveUserPassword() {
        // Returns the password only when both fields pass the check; on null nothing is sent.
        final String password = CheckUtils.checkUserPassword(this, newPasswordText, repeatPasswordText); // 检测密码
        if (password != null) {
            showLoadingDialog();
            // Reads the token key from AppContext.getUser_2() with no null check.
            getIxlanixApi().saveUserPassword(AppContext.getUser_2().getTokenkey(), password, new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDialog();
                    BaseInfo baseInfo = parseObject(response, BaseInfo.class);
                    if (onBaseInfoIntercept(baseInfo)) {
                        // The flag is stored and redirect() runs only when the toast finishes, so
                        // the success message is seen before the screen closes.
                        showToast(baseInfo.getState().getMsg(), new OnCustomToastFinishListener() {
                            @Override
                            public void onCustomToastFinish() {
                                // Stores has_password both in the persistent config and on the
                                // in-memory user, so both copies agree.
                                ConfigUtils.put(SetPasswordActivity.this, "has_password", true);
                                AppContext.getUser_2().setHas_password(true);
                                redirect();
                            }
                        });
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
