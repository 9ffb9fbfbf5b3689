/*
 * Walks the retrieve, reset and change-password screens against the test server. Each flow is
 * checked by which password logs in afterwards. Retrieving needs a code that the server sent to a
 * registered number, and its next step opens the reset screen. Both reset and change end on the
 * login screen. Change also clears the saved user, so only a fresh login with the new password
 * reaches main.
 */
package com.ixlanix.live.account;

import android.content.Intent;

import com.ixlanix.live.LoginActivity;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.app.ModifyPasswordActivity;
import com.ixlanix.live.app.ResetPasswordActivity;
import com.ixlanix.live.app.RetrievePasswordActivity;
import com.ixlanix.live.util.ConfigUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Retrieving, resetting, setting and changing the password. */
public class PasswordTest extends ScreenTestBase {

    private static final String MAIN = MainActivity.class.getName();
    /**
     * Screen that a successful reset or change must lead to.
     */
    private static final String LOGIN = LoginActivity.class.getName();

    @Test
    public void aRetrievedPasswordIsResetAndThenLogsIn() {
        // The retrieve screen is opened with the Intent from the login screen's retrieve button,
        // so it gets whatever extras that button sets.
        RetrievePasswordActivity retrieve = open(RetrievePasswordActivity.class,
                click(open(LoginActivity.class, null), R.id.retrieve_password_button));
        type(retrieve, R.id.retrieve_mobile_phone_text, "13900000002");
        click(retrieve, R.id.get_captcha_code_button);
        assertToast(retrieve, "验证码已发送");
        type(retrieve, R.id.captcha_code_text, server.smsCode("13900000002"));
        Intent next = click(retrieve, R.id.retrieve_next_button);
        assertEquals(ResetPasswordActivity.class.getName(), className(next));

        ResetPasswordActivity reset = open(ResetPasswordActivity.class, next);
        type(reset, R.id.reset_new_password_text, "newpass1");
        // The two fields differ, so submit must show the password_are_different string and go
        // nowhere.
        type(reset, R.id.reset_repeat_password_text, "newpass2");
        click(reset, R.id.reset_submit_button);
        assertToast(reset, reset.getString(R.string.password_are_different));
        type(reset, R.id.reset_repeat_password_text, "newpass1");
        next = click(reset, R.id.reset_submit_button);
        assertToast(reset, "密码重置成功，请重新登录");
        // A successful reset returns to login instead of logging in.
        assertEquals(LOGIN, className(next));

        assertEquals(MAIN, className(passwordLogin("13900000002", "newpass1")));
    }

    @Test
    public void retrievingRefusesUnknownNumbersAndWrongCodesAndAsksBeforeLeaving() {
        RetrievePasswordActivity retrieve = open(RetrievePasswordActivity.class, null);
        // 13711112222 has no account, so the server refuses to send a code.
        type(retrieve, R.id.retrieve_mobile_phone_text, "13711112222");
        click(retrieve, R.id.get_captcha_code_button);
        assertToast(retrieve, "该手机号尚未注册");
        retrieve.onBackPressed();
        // With no code sent, back finishes the screen at once.
        assertTrue(retrieve.isFinishing());

        retrieve = open(RetrievePasswordActivity.class, null);
        type(retrieve, R.id.retrieve_mobile_phone_text, "13900000001");
        click(retrieve, R.id.get_captcha_code_button);
        assertToast(retrieve, "验证码已发送");
        type(retrieve, R.id.captcha_code_text, "000000");
        // 000000 is not the issued code, so next must return no Intent.
        assertNull(click(retrieve, R.id.retrieve_next_button));
        assertToast(retrieve, "验证码错误");

        // Once a code went out, back asks first; "not waiting" leaves.
        retrieve.onBackPressed();
        assertFalse(retrieve.isFinishing());
        // The dialog's message must be the wait_captcha_code_hint string.
        assertEquals(retrieve.getString(R.string.wait_captcha_code_hint), dialogText(R.id.dialog_message));
        clickInDialog(R.id.dialog_positive_button);
        assertTrue(retrieve.isFinishing());
    }

    @Test
    public void changingThePasswordLogsOutAndOnlyTheNewOneLogsIn() {
        // A logged-in user is needed so the change screen has a token to send.
        passwordLogin("13900000001", "123456");
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, null);
        type(modify, R.id.modify_old_password_text, "999999");
        type(modify, R.id.modify_new_password_text, "abcdef");
        type(modify, R.id.modify_repeat_password_text, "abcdef");
        // The server refuses the wrong old password, so no screen starts.
        assertNull(click(modify, R.id.modify_submit_button));
        assertToast(modify, "原密码错误");

        // Only the old password is retyped; the new and repeat fields keep "abcdef".
        type(modify, R.id.modify_old_password_text, "123456");
        Intent next = click(modify, R.id.modify_submit_button);
        assertToast(modify, "密码修改成功");
        assertEquals(LOGIN, className(next));
        // A successful change also clears the saved user.
        assertNull(ConfigUtils.loadUser(modify));

        // passwordLogin must return null for the old password, since the server now refuses it.
        assertNull(passwordLogin("13900000001", "123456"));
        assertEquals(MAIN, className(passwordLogin("13900000001", "abcdef")));
    }
}
