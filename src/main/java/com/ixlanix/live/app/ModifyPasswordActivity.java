/*
 * Lets the signed-in user change their password from a form with old, new and repeat fields,
 * submitted by the button or the Done key on the repeat field. Both inputs are checked through
 * CheckUtils, and a null result from either stops the request. On a reply that passes
 * onBaseInfoIntercept, the server's message is shown as a toast and logout runs from the toast's
 * finish callback.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.widget.listener.OnCustomToastFinishListener;

public class ModifyPasswordActivity extends TitleBarActivity implements TextView.OnEditorActionListener {

    public static final String TAG = "ModifyPasswordActivity";

    private EditText oldPasswordText;
    private EditText repeatPasswordText;

    private EditText newPasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_modify_password);

        getTitleBar().setTitleText(R.string.modify_password_text);
    }

    @Override
    protected void initView() {
        super.initView();

        oldPasswordText = findViewById(R.id.modify_old_password_text);

        newPasswordText = findViewById(R.id.modify_new_password_text);
        repeatPasswordText = findViewById(R.id.modify_repeat_password_text);
        // The hint is formatted with the text "6-12" as the length range.
        newPasswordText.setHint(formatString(R.string.password_rule_hint, "6-12"));
        // Done on the last field submits the form like the button.
        repeatPasswordText.setOnEditorActionListener(this);

        findViewById(R.id.modify_submit_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                modifyPassword();
                break;
        }
        // Returning false leaves the key event to the default editor handling as well.
        return false;
    }

    private void modifyPassword() {
        // Both checks run before the null test, so each field is validated on every submit.
        String oldPassword = CheckUtils.checkUserPassword(this, oldPasswordText);
        String newPassword = CheckUtils.checkUserPassword(this, newPasswordText, repeatPasswordText);

        if (oldPassword == null || newPassword == null) {
            return;
        }

        showLoadingDialog();

        getIxlanixApi().modifyPassword(AppContext.getUser_2().getTokenkey(), oldPassword, newPassword,
                new ApiHttpClientCallBack<String>() {

                    @Override
                    public void onSuccess(String json) {
                        // The dialog is closed on both success and failure before the reply is
                        // handled.
                        dismissLoadingDialog();

                        BaseInfo modifyPasswordInfo = BaseActivity.parseObject(json, BaseInfo.class);
                        if (onBaseInfoIntercept(modifyPasswordInfo)) {
                            // The toast shows the server's state message, and logout runs only
                            // once that toast finishes.
                            showToast(modifyPasswordInfo.getState().getMsg(),
                                    new OnCustomToastFinishListener() {

                                        @Override
                                        public void onCustomToastFinish() {
                                            logout();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(String exception) {
                        dismissLoadingDialog();

                        onFailureShow(exception);
                    }
                });
    }

}
