/*
 * Drives LoginActivity against the test server through the password, SMS-code and Weixin sign-ins.
 * Each test checks which screen a path opens and which user the app keeps afterwards. Every test
 * opens the login screen with the load_user extra, then types into its fields and clicks its
 * buttons. codeLogin wraps the code path and types the code the server issued for the number.
 * Refusals are checked by their toast text and by the login button returning no Intent.
 */
package com.ixlanix.live.account;

import android.content.Intent;
import android.view.View;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.LoginActivity;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.app.SetPasswordActivity;
import com.ixlanix.live.app.SetUserInfoActivity;
import com.ixlanix.live.app.SettingsActivity;
import com.ixlanix.live.util.ConfigUtils;

import org.junit.Test;

import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends ScreenTestBase {

    /**
     * Class name that the Intent from a successful login must name.
     */
    private static final String MAIN = MainActivity.class.getName();

    /** The login screen as SplashActivity opens it. */
    private static LoginActivity openFromSplash() {
        return open(LoginActivity.class, new Intent().putExtra("load_user", true));
    }

    /**
     * Runs the whole code login for one number and returns the Intent the login button produced,
     * so each caller checks where that number leads. A new number goes to profile setup; one with
     * a password goes straight to main.
     */
    private static Intent codeLogin(String phone) {
        LoginActivity login = openFromSplash();
        type(login, R.id.login_mobile_phone_text, phone);
        click(login, R.id.get_captcha_code_button);
        assertToast(login, "验证码已发送");
        // Right after a successful send, the get-code button must be disabled.
        assertFalse(login.findViewById(R.id.get_captcha_code_button).isEnabled());
        // server.smsCode gives the code the test server issued for this number, so the login sends
        // a code the server accepts.
        type(login, R.id.captcha_code_text, server.smsCode(phone));
        return click(login, R.id.login_button);
    }

    @Test
    public void passwordLoginOpensMainAsTheServersUser() {
        assertEquals(MAIN, className(passwordLogin("13800000000", "123456")));
        // The user in AppContext must carry the server's name for this number.
        assertEquals(SEED_NAME, AppContext.getUser_2().getName());
        // The login also stores the number through ConfigUtils.
        assertEquals("13800000000", ConfigUtils.loadMobilePhone(AppContext.getInstance()));
    }

    @Test
    public void serverRefusalsShowTheServersMessage() {
        LoginActivity login = openFromSplash();
        click(login, R.id.password_login_tab);
        type(login, R.id.login_mobile_phone_text, "13800000000");
        type(login, R.id.login_password_text, "654321");
        // 654321 is not this number's password, so the click must return no Intent and the
        // server's message must appear as a toast.
        assertNull(click(login, R.id.login_button));
        assertToast(login, "手机号或密码错误");

        // The number typed on the password tab is not typed again; only the code field is filled
        // before the code login.
        click(login, R.id.code_login_tab);
        type(login, R.id.captcha_code_text, "000000");
        assertNull(click(login, R.id.login_button));
        assertToast(login, "验证码错误");
        // After both refusals, ConfigUtils must hold no saved user.
        assertNull(ConfigUtils.loadUser(login));
    }

    @Test
    public void theLoginButtonFollowsTheActiveTabAndTheScreenChecksInput() {
        LoginActivity login = openFromSplash();
        View button = login.findViewById(R.id.login_button);
        type(login, R.id.login_mobile_phone_text, "13800000000");
        type(login, R.id.login_password_text, "123456");
        // The screen starts on the code tab. With a number and a password but no code, the button
        // stays disabled until the password tab is chosen.
        assertFalse(button.isEnabled());
        click(login, R.id.password_login_tab);
        assertTrue(button.isEnabled());
        // A number made only of spaces counts as empty, so the button is disabled again.
        type(login, R.id.login_mobile_phone_text, "   ");
        assertFalse(button.isEnabled());

        // The keyboard's Done logs in even with the button disabled.
        login.onEditorAction(null, IME_ACTION_DONE, null);
        // With the blank number, Done shows the phone-number hint as a toast.
        assertToast(login, login.getString(R.string.user_mobile_phone_hint));
        type(login, R.id.login_mobile_phone_text, "13800000000");
        // Five characters fall short of the 6-12 rule, so Done shows the password-rule hint.
        type(login, R.id.login_password_text, "12345");
        login.onEditorAction(null, IME_ACTION_DONE, null);
        assertToast(login, login.formatString(R.string.password_rule_hint, "6-12"));
        // Neither Done attempt may have started a screen.
        assertNull(settle());
    }

    /** A new number signs up by code: profile, then password, then the main screen. */
    @Test
    public void codeLoginOfANewNumberGoesThroughProfileAndPasswordToMain() {
        // 13700000000 has no account yet, so the code login leads to profile setup instead of
        // main.
        Intent next = codeLogin("13700000000");
        assertEquals(SetUserInfoActivity.class.getName(), className(next));
        SetUserInfoActivity info = open(SetUserInfoActivity.class, next);
        type(info, R.id.set_nickname_text, "新店主");
        // The title bar's right button submits the nickname and must lead to SetPasswordActivity.
        next = click(info, R.id.title_bar_right_button);
        assertEquals(SetPasswordActivity.class.getName(), className(next));

        SetPasswordActivity password = open(SetPasswordActivity.class, next);
        // The password screen receives the nickname just typed and shows it in its top field.
        assertEquals("新店主", text(password, R.id.set_password_mobile_phone_text));
        type(password, R.id.set_new_password_text, "abc123");
        type(password, R.id.set_repeat_password_text, "abc123");
        next = click(password, R.id.set_password_submit_button);
        assertToast(password, "保存成功");
        assertEquals(MAIN, className(next));

        // Logging in afresh with the new password proves that both the password and the name
        // reached the server.
        assertEquals(MAIN, className(passwordLogin("13700000000", "abc123")));
        assertEquals("新店主", AppContext.getUser_2().getName());
    }

    @Test
    public void codeLoginWithAPasswordSetGoesStraightToMain() {
        // 13800000001 already has a password, so the same code login opens main with the server's
        // name for that number.
        assertEquals(MAIN, className(codeLogin("13800000001")));
        assertEquals("王小店", AppContext.getUser_2().getName());
    }

    /** Weixin sign-in through the sign-in stand-in; such an account has no password row in settings. */
    @Test
    public void weixinLoginOpensMainAndSettingsHideThePassword() {
        assertEquals(MAIN, className(click(openFromSplash(), R.id.weixin_login_button)));
        // Login type 2 is the value a Weixin sign-in must store on the user.
        assertEquals(2, AppContext.getUser_2().getLogin_type());
        assertTrue(AppContext.getUser_2().getName().startsWith("微信用户"));
        SettingsActivity settings = open(SettingsActivity.class, null);
        // The change-password row must be GONE, which also removes the space it takes, not just
        // INVISIBLE.
        assertEquals(View.GONE, settings.findViewById(R.id.modify_password_button).getVisibility());
    }
}
