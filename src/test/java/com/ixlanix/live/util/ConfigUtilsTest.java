/*
 * Runs under Robolectric with a plain Application, so the app's own application class does not
 * start and only ConfigUtils and its preferences are exercised. A login answer is saved in full
 * and a user info answer partly; the tests check that both merge when the uid matches, that a
 * partial save for another uid leaves no loadable user, and that clear drops the user but keeps
 * the stored phone. loginAnswer and userInfoAnswer build the two answers, filling disjoint fields
 * apart from uid.
 */
package com.ixlanix.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixlanix.live.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The stored user: a full save (the login answer) and a partial save (the user info answer) make
 * one record that loads back; clearing or another user's partial save drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigUtilsTest {

    /**
     * Robolectric gives each test a fresh application, so every test starts with empty
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fullAndPartialSaveLoadBackAsOneUser() {
        // saveUser reports success as a boolean; true means the full record was written.
        assertTrue(ConfigUtils.saveUser(context, loginAnswer(7), true));
        // Same uid 7, so this partial save adds to the stored record instead of replacing it.
        assertTrue(ConfigUtils.saveUser(context, userInfoAnswer(7), false));

        UserInfo.Data user = ConfigUtils.loadUser(context);

        // The getters up to the wx id are filled only by the login save and the rest only by the
        // user info save, so each passing check shows the two saves merged.
        assertEquals(7, user.getUid());
        assertEquals("王小明", user.getName());
        assertEquals("token-7", user.getTokenkey());
        assertEquals("http://chat.example/7", user.getIm_url());
        assertEquals("http://media.example/head/7.png", user.getHead_pic());
        // introduction was null: it loads as "". login_type is stored as text and parsed back.
        assertEquals("", user.getIntroduction());
        assertEquals(2, user.getLogin_type());
        assertEquals("12.50", user.getBalance());
        // false must survive the round trip, not fall back to a default.
        assertFalse(user.isHas_password());
        assertEquals("gh_0001", user.getWx_ghid());
        assertEquals("http://www.live-api.example/bind?uid=7", user.getBind_account_url());
        assertEquals(1, user.getIs_agency());
        assertEquals("13800000001", user.getAgency_user());
        assertEquals("上级", user.getAgency_name());
        assertEquals("13800000002", user.getAgency_phone());
        assertEquals("http://media.example/head/1.png", user.getAgency_head_pic());
        assertEquals(30, user.getProportion());
        assertEquals(4, user.getAgent_users());
    }

    @Test
    public void partialSaveOfAnotherUserDropsTheStoredUser() {
        ConfigUtils.saveUser(context, loginAnswer(7), true);

        // uid 8 differs from the stored 7, the case that drops the stored user.
        ConfigUtils.saveUser(context, userInfoAnswer(8), false);

        // The whole default file was cleared before uid 8 was written, so there is no token.
        assertNull(ConfigUtils.loadUser(context));
        // The partial save still wrote its own uid, while the name from the uid 7 login is gone.
        assertEquals(8, ConfigUtils.getInt(context, "uid"));
        assertNull(ConfigUtils.getString(context, "name"));
    }

    @Test
    public void clearDropsTheStoredUser() {
        ConfigUtils.saveUser(context, loginAnswer(7), true);
        // The phone goes to the separate user file that clear leaves alone.
        ConfigUtils.saveMobilePhone(context, "13900000000");

        assertTrue(ConfigUtils.clear(context));

        assertNull(ConfigUtils.loadUser(context));
        // The user file is separate and kept.
        assertEquals("13900000000", ConfigUtils.loadMobilePhone(context));
    }

    /**
     * Holds only what a login answer carries: identity, token, chat and avatar links, login type,
     * balance, password flag and wx id.
     */
    private static UserInfo.Data loginAnswer(int uid) {
        UserInfo.Data user = new UserInfo.Data();
        user.setUid(uid);
        user.setName("王小明");
        user.setTokenkey("token-" + uid);
        user.setIm_url("http://chat.example/" + uid);
        user.setHead_pic("http://media.example/head/" + uid + ".png");
        user.setLogin_type(2);
        user.setBalance("12.50");
        user.setHas_password(false);
        user.setWx_ghid("gh_0001");
        return user;
    }

    /**
     * Sets no name or token, which is why a partial save for a new uid leaves nothing loadUser can
     * return.
     */
    private static UserInfo.Data userInfoAnswer(int uid) {
        UserInfo.Data user = new UserInfo.Data();
        user.setUid(uid);
        user.setBind_account_url("http://www.live-api.example/bind?uid=" + uid);
        user.setIs_agency(1);
        user.setAgency_user("13800000001");
        user.setAgency_name("上级");
        user.setAgency_phone("13800000002");
        user.setAgency_head_pic("http://media.example/head/1.png");
        user.setProportion(30);
        user.setAgent_users(4);
        return user;
    }
}
