/*
 * Tests the settings and first-profile screens against the test server: name and introduction
 * edits, setting a first password, logout, a revoked token, avatar upload, and leaving profile
 * setup. Edits are checked by logging in again, which reloads the user from the server. Logout and
 * token checks look at whether ConfigUtils still returns a saved user. The avatar test writes a
 * real PNG and delivers it as the image picker's result.
 */
package com.ixlanix.live.account;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.LoginActivity;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.app.ModifyPasswordActivity;
import com.ixlanix.live.app.SetPasswordActivity;
import com.ixlanix.live.app.SetUserInfoActivity;
import com.ixlanix.live.app.SettingsActivity;
import com.ixlanix.live.bean.UserInfo;
import com.ixlanix.live.launcher.Launcher;
import com.ixlanix.live.util.ConfigUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile settings, first profile setup, logout and the token-timeout logout. */
public class SettingsTest extends ScreenTestBase {

    /**
     * Screen that logout, a token timeout or leaving profile setup must lead to.
     */
    private static final String LOGIN = LoginActivity.class.getName();

    @Test
    public void nameAndIntroductionChangesReachTheServer() {
        passwordLogin("13900000001", "123456");
        SettingsActivity settings = open(SettingsActivity.class, null);
        click(settings, R.id.modify_nickname_button);
        typeInDialog(R.id.modify_text, "张三丰");
        // In the nickname dialog the negative button is the one the test expects to save.
        clickInDialog(R.id.dialog_negative_button);
        assertToast(settings, "保存成功");
        assertEquals("张三丰", text(settings, R.id.settings_nickname_text));

        click(settings, R.id.modify_introduction_button);
        typeInDialog(R.id.modify_area_text, "只卖自家茶");
        clickInDialog(R.id.modify_area_save_button);
        assertEquals("只卖自家茶", text(settings, R.id.settings_introduction_text));

        // Logging in again replaces the user in AppContext with the server's copy, so matching
        // values prove the edits were stored there.
        passwordLogin("13900000001", "123456");
        assertEquals("张三丰", AppContext.getUser_2().getName());
        assertEquals("只卖自家茶", AppContext.getUser_2().getIntroduction());
    }

    /** The password row: a first password set from there closes its screen; the row then changes it. */
    @Test
    public void aFirstPasswordSetFromSettingsTurnsThePasswordRowIntoChangingIt() {
        passwordLogin("13900000002", "123456");
        // The has_password flag is cleared only on the local user, so settings shows the row as
        // not set.
        AppContext.getUser_2().setHas_password(false);
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertEquals(settings.getString(R.string.not_set_hint), text(settings, R.id.modify_password_hint_text));
        SetPasswordActivity password = open(SetPasswordActivity.class, click(settings, R.id.modify_password_button));
        type(password, R.id.set_new_password_text, "pass12");
        type(password, R.id.set_repeat_password_text, "pass12");
        // Opened from settings, a successful submit starts no screen and finishes the password
        // screen.
        assertNull(click(password, R.id.set_password_submit_button));
        assertToast(password, "保存成功");
        assertTrue(password.isFinishing());

        // A newly opened settings screen reads the updated flag, and the row now opens the
        // change-password screen.
        settings = open(SettingsActivity.class, null);
        assertEquals(settings.getString(R.string.modify_password_text), text(settings, R.id.modify_password_text));
        assertEquals(ModifyPasswordActivity.class.getName(), className(click(settings, R.id.modify_password_button)));
    }

    /** Logout revokes the token: a copy of it kept elsewhere then meets the token timeout. */
    @Test
    public void logoutEndsTheSessionAndAStaleTokenLogsOutWithTheServersMessage() {
        passwordLogin("13900000003", "123456");
        // The user is kept before logout so its revoked token can be put back afterwards.
        UserInfo.Data user = AppContext.getUser_2();
        SettingsActivity settings = open(SettingsActivity.class, null);
        click(settings, R.id.logout_button);
        assertEquals(LOGIN, className(clickInDialog(R.id.dialog_positive_button)));
        assertNull(ConfigUtils.loadUser(settings));

        // Saving and setting the old user makes the app start with the token the logout revoked.
        ConfigUtils.saveUser(settings, user, true);
        AppContext.setUser(user);
        // MainActivity starts with the stale token. The test expects it to leave for login, show
        // the server's message and clear the saved user.
        MainActivity main = (MainActivity) Launcher.start(new Intent(settings, MainActivity.class));
        assertEquals(LOGIN, className(settle()));
        assertToast(main, "登录已过期，请重新登录");
        assertNull(ConfigUtils.loadUser(main));
    }

    @Test
    public void anAvatarPickedOnProfileSetupIsUploadedAndSaved() throws IOException {
        storeSeedUser();
        SetUserInfoActivity info = open(SetUserInfoActivity.class,
                new Intent().putExtra("from_login", true).putExtra("check_has_password", true));
        allowPermissions();
        click(info, R.id.set_head_image_button);
        // The picker Intent is taken from the shadow so that a result can be delivered for it.
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();

        ImageItem picked = new ImageItem();
        picked.path = new File(info.getCacheDir(), "picked.png").getPath();
        try (FileOutputStream out = new FileOutputStream(picked.path)) {
            // A real 64x64 PNG is written to the cache directory, so the upload has a file to
            // send.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        // The result code and item list are the ones ImagePicker itself returns, and they carry
        // the written file.
        shadowOf(info).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        assertToast(info, "保存成功");
        String headPic = AppContext.getUser_2().getHead_pic();
        // The avatar URL must come from the test server's media host, not from the local path.
        assertTrue(headPic, headPic.startsWith("http://media.example/"));

        passwordLogin("13800000000", "123456");
        // A fresh login returns the same avatar URL, so the upload was saved on the server.
        assertEquals(headPic, AppContext.getUser_2().getHead_pic());
    }

    /** First profile setup: an empty name is refused, and closing the screen logs out (its own token). */
    @Test
    public void profileSetupRefusesAnEmptyNameAndItsCloseLogsOut() {
        passwordLogin("13800000000", "123456");
        SetUserInfoActivity info = open(SetUserInfoActivity.class,
                new Intent().putExtra("from_login", true).putExtra("check_has_password", true));
        // With the nickname left empty, submit goes nowhere and the rule hint shows the limit of
        // 10.
        assertNull(click(info, R.id.title_bar_right_button));
        assertToast(info, info.formatString(R.string.nickname_rule_hint, 10));
        // The left button leaves for login and clears the saved user.
        assertEquals(LOGIN, className(click(info, R.id.title_bar_left_button)));
        assertNull(ConfigUtils.loadUser(info));
    }
}
