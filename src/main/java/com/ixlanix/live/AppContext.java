/*
 * Application subclass that stores itself in a static field on creation and initializes the media
 * service, sharing, push, emoji, QR scanning and crash reporting, in that order. The static
 * accessors read and write session state kept on that single instance: login flag, user,
 * permissions, app info, device token and sound helper. Most of them dereference APP without a
 * null check, so they need onCreate to have run. getUser_2 restores the user from storage when the
 * cached one is missing or invalid, and logout clears that state and returns to LoginActivity in a
 * fresh task.
 */
package com.ixlanix.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;

import com.ixlanix.live.base.BaseApplication;
import com.ixlanix.live.bean.AppInfo;
import com.ixlanix.live.bean.UserInfo;
import com.ixlanix.live.bean.UserPermissionInfo;
import com.ixlanix.live.helper.SoundHelper;
import com.ixlanix.live.service.MediaService;
import com.ixlanix.live.service.PushIntentService;
import com.ixlanix.live.util.ApkInfoUtils;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.util.LogUtils;
import com.ixlanix.live.util.PermissionUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class AppContext extends BaseApplication {

    private static final String TAG = "AppContext";

    /**
     * 是否使用内置的Emoji字体
     */
    private static final boolean USE_BUNDLED_EMOJI = true;

    /**
     * This is null until initBase runs. isUserEmpty is the only accessor that tolerates a null
     * value.
     */
    private static AppContext APP;
    /**
     * 是否授权了悬浮窗权限
     */
    private boolean isAlertWindowAllowed;
    /**
     * 是否登入
     */
    private boolean isLogin;
    /**
     * 渠道id
     */
    private String appChannel;
    /**
     * 推送
     */
    private PushAgent pushAgent;
    /**
     * token
     */
    private String deviceToken;
    /**
     * 用户信息
     */
    private UserInfo.Data user;
    /**
     * 用户权限信息
     */
    private UserPermissionInfo.Data userPermission;
    /**
     * app信息
     */
    private AppInfo.Data appInfo;
    /**
     * 声音助手
     */
    private SoundHelper soundHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // initBase has to run first because initService reaches the application through
        // getInstance(), which returns APP.
        initBase();
        initService();
        initShare();
        // No callback is passed at startup. Later callers can run this again with a Runnable; each
        // call replaces pushAgent and registers again.
        initPushAgent(null);
        initEmojiCompat();
        initZXing();
        initCrashReport();
    }

    /**
     * base
     */
    private void initBase() {
        APP = this;
        isAlertWindowAllowed = PermissionUtils.isAlertWindowAllowed(this);
        appChannel = ApkInfoUtils.getChannel(this);
        soundHelper = new SoundHelper(this);
    }

    /**
     * 启动后台的媒体service
     */
    private void initService() {
        // Starts the service as soon as the process is created, so logout and getMediaService can
        // look it up later.
        AppContext.getInstance().startService(new Intent(AppContext.this, MediaService.class));
    }

    /**
     * share
     */
    private void initShare() {
        UMConfigure.init(this, AppConfig.UMENG_APP_KEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, AppConfig.UMENG_MESSAGE_SECRET);

        PlatformConfig.setQQZone(AppConfig.QQ_APP_ID, AppConfig.QQ_APP_KEY);
        PlatformConfig.setWeixin(AppConfig.WX_APP_ID, AppConfig.WX_APP_SECRET);
    }

    /**
     * push
     */
    public void initPushAgent(Runnable onSuccess) {
        pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(PushIntentService.class);
        // On success the token is cached before the callback runs, so the callback can read it
        // through getDeviceToken. Failure is ignored, which leaves deviceToken at its old value or
        // null.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                AppContext.this.deviceToken = deviceToken;
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    /**
     * EmojiCompat
     */
    private void initEmojiCompat() {
        if (USE_BUNDLED_EMOJI) {
            EmojiCompat.Config config = new BundledEmojiCompatConfig(getApplicationContext());
            EmojiCompat.init(config);
        }
    }

    /**
     * ZXing
     */
    private void initZXing() {
        ZXingLibrary.initDisplayOpinion(this);
    }

    /**
     * bugly
     */
    private void initCrashReport() {
        //util使用的log工具
        LogUtils.init(this);

        // This may be null, in which case fixed fallback values are used for the version and
        // package name.
        PackageInfo packageInfo = getPackageInfo();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppVersion(packageInfo != null ? packageInfo.versionName : "1.0");
        strategy.setAppPackageName(packageInfo != null ? packageInfo.packageName : "com.ixlanix.live");

        // The same IS_DEBUG flag sets both the crash reporter's debug mode and whether this is a
        // development device.
        CrashReport.initCrashReport(getApplicationContext(), AppConfig.BUGLY_APP_ID, AppConfig.IS_DEBUG, strategy);
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), AppConfig.IS_DEBUG);
    }

    public static AppContext getInstance() {
        return APP;
    }

    public static boolean isLogin() {
        return APP.isLogin;
    }

    public static void setLogin(boolean isLogin) {
        APP.isLogin = isLogin;
    }

    public static boolean isAlertWindowAllowed() {
        return APP.isAlertWindowAllowed;
    }

    public static String getAppChannel() {
        return APP.appChannel;
    }

    public static void setAppInfo(AppInfo.Data appInfo) {
        APP.appInfo = appInfo;
    }

    public static AppInfo.Data getAppInfo() {
        return APP.appInfo;
    }

    /**
     * The cached user is returned if check() accepts it. Otherwise the stored user is loaded and
     * cached through setUser. If neither is valid, logout is triggered and an empty Data is
     * returned, so callers never get null.
     */
    public static UserInfo.Data getUser_2() {
        if (APP.user != null && APP.user.check()) {
            return APP.user;
        } else {
            UserInfo.Data user = ConfigUtils.loadUser(APP);
            if (user != null && user.check()) {
                setUser(user);
                return user;
            } else {
                AppContext.logout(APP);
                return new UserInfo.Data();
            }
        }
    }

    public static void setUser(UserInfo.Data user) {
        APP.user = user;
        // user.getName() is called without a check, so a null argument throws
        // NullPointerException.
        CrashReport.putUserData(APP.getApplicationContext(), "name", user.getName());
    }

    public static boolean isUserEmpty() {
        return APP == null || APP.user == null;
    }

    public static boolean isContainUserPermission(int permission) {
        // Returns false when no permission data is set or its list is null, instead of throwing.
        return APP.userPermission != null && APP.userPermission.getPermission() != null && APP.userPermission.getPermission().contains(permission);
    }

    public static UserPermissionInfo.Data getUserPermission() {
        return APP.userPermission;
    }

    public static void setUserPermission(UserPermissionInfo.Data userPermission) {
        APP.userPermission = userPermission;
    }

    public static MediaService getMediaService() {
        return (MediaService) AppContext.getInstance().getService(MediaService.class);
    }

    public static String getDeviceToken() {
        // Prefers the token captured by the register callback and falls back to asking pushAgent.
        // That fallback needs initPushAgent to have run.
        return APP.deviceToken != null ? APP.deviceToken : APP.pushAgent.getRegistrationId();
    }

    /**
     * 退出登入
     */
    public static void logout(Context context) {
        // In-memory state is cleared first, then stored config, then media service data, and only
        // after that is the login screen started.
        APP.user = null;
        APP.userPermission = null;
        ConfigUtils.clear(context);
        MediaService mediaService = AppContext.getMediaService();
        if (mediaService != null) {
            mediaService.clear();
        }
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK removes every
        // earlier screen so the user cannot go back into the logged-in session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取当前版本信息
     */
    public PackageInfo getPackageInfo() {
        PackageManager pm = getPackageManager();
        try {
            // If the package cannot be found, the stack trace is printed and the method returns
            // null.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SoundHelper getSoundHelper() {
        // Created once in initBase and shared app-wide through this getter.
        return APP.soundHelper;
    }
}
