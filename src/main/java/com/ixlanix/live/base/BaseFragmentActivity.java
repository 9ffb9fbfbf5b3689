/*
 * Base activity that fragments built on BaseFragment require as their host. onCreate captures the
 * display metrics once, and the screen, density, DPI and dp/px helpers compute from those stored
 * values. The first onStart calls onCreated, which applies a gray status bar unless a color was
 * already set, then calls initView unless setInitViewDelay(true) was used. stateEnable tracks
 * whether fragment transactions can be committed, and dispatchTouchEvent hides the soft keyboard
 * when a touch lands outside the focused EditText. Package info is loaded lazily and cached for
 * the app name and version getters, and the orientation helpers map OrientationEventListener
 * degrees to rotation constants.
 */
package com.ixlanix.live.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixlanix.live.R;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.helper.StatusBarManager;
import com.ixlanix.live.widget.listener.OnOrientationChangedListener;

import java.io.File;
import java.lang.reflect.Field;

public abstract class BaseFragmentActivity extends AppCompatActivity {

    public static final String TAG = "BaseFragmentActivity";

    /**
     * 屏幕宽度，单位：像素
     */
    private int screenWidth;
    /**
     * 屏幕高度，单位：像素
     */
    private int screenHeight;
    /**
     * 屏幕密度
     */
    private int densityDpi;
    /**
     * 屏幕缩放因子  1 = 160dpi
     */
    private float density;
    /**
     * 点击非 EditText 隐藏输入法
     */
    private boolean softInputDismissOnTouchOutside;
    /**
     * 是否已设置状态栏颜色
     */
    private boolean setStatusBarColor;
    /**
     * 为 true 时 {@link #onCreated()} 中不调用 {@link #initView()}
     */
    private boolean initViewDelay;

    /**
     * True from onCreate, onStart and onResume until onStop or onSaveInstanceState sets it false;
     * read it through isStateEnable.
     */
    private boolean stateEnable;


    /**
     * 是否已调用 {@link #onCreated()}
     */
    private boolean onCreatedFlag;

    /**
     * 缓存的包信息
     */
    private PackageInfo packageInfo;
    /**
     * 持续监听屏幕方向的监听器，销毁时关闭
     */
    private OrientationEventListener orientationEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onInitialize runs before the flags below are reset, so calling setInitViewDelay or
        // setSoftInputDismissOnTouchOutside from it has no lasting effect. Call them in a
        // subclass's onCreate after super.onCreate instead.
        onInitialize();
        onCreatedFlag = false;
        softInputDismissOnTouchOutside = true;
        setStatusBarColor = false;
        initViewDelay = false;
        stateEnable = true;
        super.onCreate(savedInstanceState);

        // The metrics are read only here. The getters and isTablet, dip2px and px2dip all use
        // these stored values, so they reflect the configuration at creation time.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;
    }

    /**
     * 如果需要在 {@link Activity} 初始化的时候做一些特别的操作则覆盖此方法
     */
    protected void onInitialize() {
    }

    /**
     * 设置状态栏颜色并初始化视图<p>注意：本方法在第一次 {@link #onStart()} 时调用
     */
    protected void onCreated() {
        // A subclass that calls setStatusBarColor before the first onStart, for example in its
        // onCreate, keeps its color. Otherwise gray with dark text is applied here.
        if (!setStatusBarColor) {
            setStatusBarColorGray();
        }
        if (!initViewDelay) {
            initView();
        }
    }

    protected void initView() {
    }

    @Override
    protected void onStart() {
        stateEnable = true;
        // onCreated, and with it initView, runs once, before super.onStart, on the first start
        // only; later starts skip it.
        if (!onCreatedFlag) {
            onCreatedFlag = true;
            onCreated();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        stateEnable = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        stateEnable = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only the listener stored by setOrientationChangedListener is disabled here. One-shot
        // listeners from obtainCurrentOrientation disable themselves after their first reading.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A FragmentTransaction commit after state is saved throws IllegalStateException, so the
        // flag drops before super saves the state.
        stateEnable = false;
        super.onSaveInstanceState(outState);
    }

    /**
     * @see #setSoftInputDismissOnTouchOutside(boolean)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard, judged against the view that held focus before
        // this touch. The event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (softInputDismissOnTouchOutside) {
                if (isShouldHideInput(v, ev)) {
                    hideSoftInput(v);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window first and return true if it consumed them; otherwise the
        // activity's default dispatch handles them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置点击非 EditText 是否隐藏输入法。如果页面内有比较特殊的不需要隐藏输入法的操作则需要手动设置为 false
     */
    public void setSoftInputDismissOnTouchOutside(boolean softInputDismissOnTouchOutside) {
        this.softInputDismissOnTouchOutside = softInputDismissOnTouchOutside;
    }

    /**
     * 设置为 true 时 {@link #onCreated()} 中不再调用 {@link #initView()}，需要自行初始化视图
     */
    public void setInitViewDelay(boolean initViewDelay) {
        this.initViewDelay = initViewDelay;
    }

    /**
     * 判断Activity状态是否可用。{@link #onSaveInstanceState(Bundle)} 或 {@link #onStop()} 之后为 false，
     * 可据此决定是否可以提交 {@link android.support.v4.app.FragmentTransaction}
     */
    public boolean isStateEnable() {
        return stateEnable;
    }

    /**
     * 根据触摸的位置来判断是否隐藏输入法。因为当我们触摸到输入框时不应该隐藏输入法
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // rectangle. A null or non-EditText focus never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are in window coordinates and use strict inequalities. For an EditText at
            // (100, 200) sized 300x50, a touch at (250, 220) is inside and keeps the keyboard,
            // while one at (100, 220) on the left edge counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public void showSoftInput(final View editText) {
        // Posted on the view with a 200 ms delay, so focus and the keyboard request run later on
        // the UI thread rather than inside the caller.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    editText.requestFocus();
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 200);
    }

    /**
     * 关闭输入法
     */
    public void hideSoftInput(View editText) {
        // Focus is requested before the hide request and cleared after it, so the view ends up
        // unfocused. The clearing happens only when the InputMethodManager is available.
        if (!editText.isFocused()) {
            editText.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // 清空焦点
            editText.clearFocus();
        }
    }

    public synchronized PackageInfo getPackageInfo() {
        // Loaded once and then cached. If the lookup fails, the field stays null and the next call
        // tries again. synchronized makes concurrent first calls run one at a time, so the second
        // sees the cached value.
        if (packageInfo == null) {
            PackageManager pm = getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    /**
     * 获取应用程序名字
     */
    public String getAppName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            return packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
        }
        return null;
    }

    /**
     * 获取应用程序版本名字
     */
    public String getAppVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        // Default used when package info cannot be loaded; BaseFragment returns the same value
        // when detached.
        return "1.0.0";
    }

    /**
     * 获取应用程序版本号
     */
    public int getAppVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return 1;
    }

    @Override
    public File getExternalCacheDir() {
        File cacheDir = super.getExternalCacheDir();
        // When the platform reports no external cache dir, a path in the
        // Android/data/<package>/cache layout under the external storage root is built and passed
        // to FileDirManager.mkdirs, and its result is returned.
        if (cacheDir == null) {
            // android/data/包名/cache
            String cacheDirPath = Environment.getExternalStorageDirectory().getPath() +
                    "/Android/data/" + getPackageName() + "/cache";
            cacheDir = FileDirManager.mkdirs(new File(cacheDirPath));
        }
        return cacheDir;
    }

    /**
     * 判断是否平板
     */
    public boolean isTablet() {
        // The stored width in dp is truncated to int. For example, 1200 px at density 2.0 is 600
        // and counts as a tablet, 1199 px gives 599.5 truncated to 599 and does not, and 1080 px
        // at 2.75 is about 392.
        return (int) (getScreenWidth() / getDensity()) >= 600;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public float getDensity() {
        return density;
    }

    /**
     * 对角线像素
     */
    public double getDiagonalPixels() {
        // Pythagorean diagonal of the stored size: 1080 x 1920 gives sqrt(1166400 + 3686400),
        // about 2202.9 px.
        return Math.sqrt(Math.pow(getScreenWidth(), 2) + Math.pow(getScreenHeight(), 2));
    }

    /**
     * 屏幕逻辑密度 densityDpi   像素点 px
     * 屏幕尺寸    长度单位 inch  像素点 px
     * 英寸 = 像素 / 密度
     * 像素 = 密度 * 英寸
     * <p>
     * 由屏幕相关信息估算
     *
     * @param screenSize 屏幕尺寸 单位 : inch
     * @return 对角线像素 / 屏幕尺寸
     */
    public double getRealDPI(float screenSize) {
        // With the 2202.9 px diagonal and a screenSize of 5.0 this gives about 440.6. A screenSize
        // of 0 yields infinity rather than an exception.
        return getDiagonalPixels() / screenSize;
    }

    /**
     * 近似计算
     */
    public double getApproximateDPI() {
        // 160 * density is the nominal dpi, so at density 3.0 the 2202.9 px diagonal gives 2202.9
        // / 480, about 4.59.
        return getDiagonalPixels() / (160 * getDensity());
    }

    /**
     * 状态栏高度
     */
    public int getStatusBarHeight() {
        try {
            // First reads the resource id by reflection from the internal
            // com.android.internal.R$dimen class. Any failure falls through to the public
            // getIdentifier lookup in the catch block.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelOffset(x);
        } catch (Exception e) {
            int statusBarHeight = 0;
            Resources resources = getResources();
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the resource is missing, and the height then stays 0.
            if (id > 0) {
                statusBarHeight = resources.getDimensionPixelOffset(id);
            }
            return statusBarHeight;
        }
    }

    /**
     * Android5.0版本以上可以操作。
     *
     * @param color   状态栏颜色
     * @param isDark  状态栏文字是否是深色，true:状态栏文字为黑色，false:状态栏文字为白色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(int color, boolean isDark) {
        // Set even below Lollipop, so onCreated does not apply the gray default afterwards.
        // color is a resolved color value, not a resource id.
        setStatusBarColor = true;
        // Window.setStatusBarColor exists only from Lollipop on. On older versions neither the
        // color nor the StatusBarManager text mode is changed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
            StatusBarManager.setStatusBarMode(this, isDark);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 4.4 不设置状态栏颜色
        }
    }

    /**
     * 默认不改变状态栏文字颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(int color) {
        setStatusBarColor(color, false);
    }

    /**
     * 默认状态栏颜色：灰色，深色文字
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColorGray() {
        setStatusBarColor(getResources().getColor(R.color.gray), true);
    }

    /**
     * 黑色状态栏，浅色文字
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColorBlack() {
        setStatusBarColor(getResources().getColor(R.color.black), false);
    }

    /**
     * dip 转 px
     */
    public int dip2px(float dipValue) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 is 44.0, giving 44.
        return Math.round(dipValue * getDensity());
    }

    /**
     * px 转 dip
     */
    public int px2dip(float pxValue) {
        // Inverse of dip2px with the same rounding: 100 px at density 2.75 is 36.36, giving 36.
        return Math.round(pxValue / getDensity());
    }

    /**
     * get whether the network is available.
     */
    public boolean isNetworkConnected() {
        boolean isNetworkConnected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network yields false. Otherwise both
        // isConnected and a CONNECTED state are required.
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        if (networkInfo != null && networkInfo.isConnected()) {
            isNetworkConnected = (NetworkInfo.State.CONNECTED).equals(networkInfo.getState());
        }

        return isNetworkConnected;
    }

    /**
     * 持续监听屏幕方向变化，回调换算后的角度
     */
    public void setOrientationChangedListener(final OnOrientationChangedListener onOrientationChangedListener) {
        if (onOrientationChangedListener != null) {
            // The new listener is stored so onDestroy can disable it, and each reading is
            // converted by orientationRotate before it reaches the callback.
            orientationEventListener = new OrientationEventListener(BaseFragmentActivity.this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    onOrientationChangedListener.onOrientationChanged(orientationRotate(orientation));
                }
            };
            orientationEventListener.enable();
        }
    }

    /**
     * 获取一次当前屏幕方向后关闭监听
     */
    public void obtainCurrentOrientation(final OnOrientationChangedListener onOrientationChangedListener) {
        if (onOrientationChangedListener != null) {
            // This local listener is not kept in the field; it reports the first reading and then
            // disables itself.
            OrientationEventListener orientationEventListener = new OrientationEventListener(BaseFragmentActivity.this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    onOrientationChangedListener.onOrientationChanged(orientationRotate(orientation));
                    disable();
                }
            };
            orientationEventListener.enable();
        }
    }

    /**
     * 将传感器角度换算为旋转角度
     */
    public int orientationRotate(int orientation) {
        int orien;
        // Sensor degrees map as follows: 45-134 to ROTATE_90, 225-314 to ROTATE_270, and 135-224
        // plus everything else, including 315-359, 0-44 and the -1 of ORIENTATION_UNKNOWN, to
        // ORIENTATION_NORMAL. For example, 100 gives ROTATE_90 and 300 gives ROTATE_270.
        if (45 <= orientation && orientation < 135) {
            Log.d(TAG, "ORIENTATION_ROTATE = ExifInterface.ORIENTATION_ROTATE_180");
            orien = OnOrientationChangedListener.ORIENTATION_ROTATE_90;
        } else if (135 <= orientation && orientation < 225) {
            Log.d(TAG, "ORIENTATION_ROTATE = ExifInterface.ORIENTATION_ROTATE_270");
            orien = OnOrientationChangedListener.ORIENTATION_NORMAL;
        } else if (225 <= orientation && orientation < 315) {
            Log.d(TAG, "ORIENTATION_ROTATE = ExifInterface.ORIENTATION_NORMAL");
            orien = OnOrientationChangedListener.ORIENTATION_ROTATE_270;
        } else {
            Log.d(TAG, "ORIENTATION_ROTATE = ExifInterface.ORIENTATION_ROTATE_90");
            orien = OnOrientationChangedListener.ORIENTATION_NORMAL;
        }

        return orien;
    }
}
