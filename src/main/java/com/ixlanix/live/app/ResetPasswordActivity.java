/*
 * Sets a new password for the phone number and ticket passed in the starting intent. The submit
 * button and the keyboard's done action both run resetPassword, which validates the two fields
 * through CheckUtils and sends the password twice with the ticket. On success the server's message
 * is shown as a toast and the user is logged out when the toast finishes.
 */
package com.ixlanix.live.app;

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
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.widget.listener.OnCustomToastFinishListener;

public class ResetPasswordActivity extends TitleBarActivity implements TextView.OnEditorActionListener {

	public static final String TAG = "ResetPasswordActivity";

	private EditText newPasswordText;

	private EditText repeatPasswordText;

	private String mobilePhone;

	private String ticket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		
		getTitleBar().setTitleText(R.string.reset_password_text);
		
		// Both extras come from the screen that started this one; they are read once and sent
		// unchanged with the reset request.
		mobilePhone = getIntent().getStringExtra("mobile_phone");
		ticket = getIntent().getStringExtra("ticket");
	}

	@Override
	protected void initView() {
		super.initView();
		newPasswordText = findViewById(R.id.reset_new_password_text);
		repeatPasswordText = findViewById(R.id.reset_repeat_password_text);

		// Fills the hint's placeholder with the allowed length range; the range itself is checked
		// by CheckUtils.
		newPasswordText.setHint(formatString(R.string.password_rule_hint, "6-12"));
		repeatPasswordText.setOnEditorActionListener(this);

		findViewById(R.id.reset_submit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			resetPassword();
			break;
		default:
			break;
		}
		// Returning false lets the system still apply its default handling of the action.
		return false;
	}

	private void resetPassword() {
		final String password = CheckUtils
				.checkUserPassword(this, newPasswordText, repeatPasswordText);
		if (password != null) {
			showLoadingDialog();
			getIxlanixApi().resetPassword(mobilePhone, password, password, ticket,
					new ApiHttpClientCallBack<String>() {

						@Override
						public void onSuccess(String content) {
							// The loading dialog is dismissed first in both callbacks so it never
							// stays open after a response.
							dismissLoadingDialog();
							BaseInfo user = parseObject(content, BaseInfo.class);
							if (onBaseInfoIntercept(user)) {
								showToast(user.getState().getMsg(), new OnCustomToastFinishListener() {

									@Override
									public void onCustomToastFinish() {
										logout();
									}
								});
							}
						}

						@Override
						public void onFailure(String content) {
							dismissLoadingDialog();
							onFailureShow(content);
						}
					});
		}
	}
}
