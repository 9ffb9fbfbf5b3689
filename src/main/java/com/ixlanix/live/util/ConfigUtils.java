/*
 * Wraps Android SharedPreferences to store app settings and the signed-in user's cached profile.
 * The generic put and get helpers all use the default file. Update-prompt state, the saved phone
 * number and the download id live in a separate user file. Every write uses commit(), which blocks
 * until the data is written and reports whether it succeeded. saveUser writes either the core
 * profile or the agency fields into the default file, and loadUser rebuilds a user from the same
 * key strings, so the keys in the two methods must stay identical.
 */
package com.ixlanix.live.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlanix.live.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigUtils {
    public static final String DEFAULT_CONFIG = "default_config";

    public static final String USER_CONFIG = "user_config";
    /**
     * The day stamp produces eight digits (year, month, day). It limits update-prompt state to a
     * single calendar day.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
    private ConfigUtils() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, DEFAULT_CONFIG);
    }

    public static SharedPreferences getSharedPreferences(Context context, String config) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(config, Context.MODE_PRIVATE);
    }

    public static boolean put(Context context, String key, String value) {
        // Each put opens and commits its own editor. A sequence of puts is therefore a sequence of
        // separate writes, not one atomic transaction.
        return getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean put(Context context, String key, boolean value) {
        return getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean put(Context context, String key, float value) {
        return getSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    public static boolean put(Context context, String key, int value) {
        return getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static boolean put(Context context, String key, long value) {
        return getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A null default lets callers tell a missing key apart from a stored empty string.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, 0f);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getSharedPreferences(context).getFloat(key, defValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key) {
        // The int literal 0 is widened to long for the default value.
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static boolean remove(Context context, String key) {
        return getSharedPreferences(context).edit().remove(key).commit();
    }

    public static boolean clear(Context context) {
        // Only the default file is wiped. Entries in the user file survive.
        return getSharedPreferences(context).edit().clear().commit();
    }

    public static boolean saveUserIsUpdateApp(Context context, boolean isUpdate) {
        String time = getSharedPreferences(context, USER_CONFIG)
                .getString("update_app_time", "");
        // The method writes when clearing the flag, or when setting it while the stored stamp is
        // not today. Setting it a second time on the same day returns false and leaves the stamp
        // alone.
        if((isUpdate && !SDF.format(new Date()).equals(time)) || !isUpdate) {
            return getSharedPreferences(context, USER_CONFIG).edit()
                    .putBoolean("update_app", isUpdate)
                    .putString("update_app_time", SDF.format(new Date())).commit();
        } else {
            return false;
        }
    }

    public static boolean isUpdateApp(Context context) {
        String time = getSharedPreferences(context, USER_CONFIG)
                .getString("update_app_time", "");
        // Any day other than the stamped one turns the prompt back on. After saving false, this
        // returns false for the rest of that day and true from the next. With no stamp stored, the
        // empty string never matches, so the result is true.
        if(!SDF.format(new Date()).equals(time)) {
            return true;
        }
        return getSharedPreferences(context, USER_CONFIG)
                .getBoolean("update_app", true);
    }

    public static boolean saveMobilePhone(Context context, String mobilePhone) {
        return getSharedPreferences(context, USER_CONFIG)
                .edit().putString("mobile_phone", mobilePhone).commit();
    }

    public static String loadMobilePhone(Context context) {
        return getSharedPreferences(context, USER_CONFIG)
                .getString("mobile_phone", "");
    }

    public static boolean saveDownloadId(Context context, long downloadId) {
        return getSharedPreferences(context, USER_CONFIG)
                .edit().putLong("download_id", downloadId).commit();
    }

    public static long loadDownloadId(Context context) {
        // A value of -1 means no download id has been saved.
        return getSharedPreferences(context, USER_CONFIG)
                .getLong("download_id", -1);
    }

    /**
     * Reads back, from the default file, the keys written by both branches of saveUser. Missing
     * ints come back as 0, except is_agency, which defaults to -1. has_password defaults to true.
     */
    public static UserInfo.Data loadUser(Context context) {
        UserInfo.Data data = new UserInfo.Data();
        data.setUid(getInt(context, "uid"));
        data.setName(getString(context, "name"));
        data.setTokenkey(getString(context, "token_key"));
        data.setIm_url(getString(context, "chat_url"));
        data.setHead_pic(getString(context, "head_img"));
        String introduction = getString(context, "introduction");
        // A missing introduction becomes an empty string rather than null.
        data.setIntroduction(introduction == null ? "" : introduction);
        String loginType = getString(context, "login_type");
        // saveUser stores login_type as text, so it is parsed back here. A missing key gives 0.
        data.setLogin_type(loginType != null ? Integer.parseInt(loginType) : 0);
        data.setBalance(getString(context, "balance"));
        data.setHas_password(getBoolean(context, "has_password", true));
        data.setBind_account_url(getString(context, "bind_account_url"));
        data.setIs_agency(getInt(context, "is_agency", -1));
        data.setAgency_user(getString(context, "agency_user"));
        data.setAgency_name(getString(context, "agency_name"));
        data.setAgency_phone(getString(context, "agency_phone"));
        data.setAgency_head_pic(getString(context, "agency_head_pic"));
        data.setProportion(getInt(context, "proportion"));
        data.setAgent_users(getInt(context, "proxy_count"));
        data.setWx_ghid(getString(context, "wx_ghid"));
        // Returns null when the object's own check() rejects it, so callers must handle the case
        // where no user is cached.
        return !data.check() ? null : data;
    }

    /**
     * 保存用户数据
     *
     * @param context
     * @param user 用户对象
     * @param isAll 是否保存全部
     * @return
     */
    public static boolean saveUser(Context context, UserInfo.Data user, boolean isAll) {
        // The full save writes nothing and returns false if any of name, token, chat url or avatar
        // is null.
        if(isAll) {
            if(user.getName()==null ||
                    user.getTokenkey()==null ||
                        user.getIm_url()==null ||
                            user.getHead_pic()==null) {
                return false;
            }
            put(context, "uid", user.getUid());
            put(context, "name", user.getName());
            put(context, "token_key", user.getTokenkey());
            put(context, "chat_url", user.getIm_url());
            put(context, "head_img", user.getHead_pic());
            put(context, "introduction", user.getIntroduction());
            // Stored as text, and loadUser turns it back into a number with Integer.parseInt.
            put(context, "login_type", String.valueOf(user.getLogin_type()));
            put(context, "balance", user.getBalance());
            put(context, "has_password", user.isHas_password());
            put(context, "wx_ghid", user.getWx_ghid());
            return true;
        }
        // On a partial save, if a different user is cached (a positive stored uid not equal to the
        // new one), the whole default file is cleared first, dropping the old profile and token.
        // For example, stored uid 5 with incoming uid 7 clears and then writes 7. A stored 0,
        // meaning nothing cached, skips the clear.
        int uid = getInt(context, "uid");
        if(uid>0 && uid!=user.getUid()) {
            clear(context);
        }
        // uid is rewritten so that the next partial save compares against this user.
        put(context, "uid", user.getUid());
        put(context, "bind_account_url", user.getBind_account_url());
        put(context, "is_agency", user.getIs_agency());
        put(context, "agency_user", user.getAgency_user());
        put(context, "agency_name", user.getAgency_name());
        put(context, "agency_phone", user.getAgency_phone());
        put(context, "agency_head_pic", user.getAgency_head_pic());
        put(context, "proportion", user.getProportion());
        put(context, "proxy_count", user.getAgent_users());
        return true;
    }
}
