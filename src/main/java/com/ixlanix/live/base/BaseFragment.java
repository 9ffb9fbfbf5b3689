/*
 * Base fragment that must be hosted by BaseFragmentActivity. onCreate rejects any other host, and
 * most helpers then cast getActivity() to that class and forward the call. When the fragment is
 * detached, those helpers return a fixed default such as null, 0, false, "1.0.0" or 1. onStart
 * turns the platform lifecycle into two hooks: onCreated on the first start after onCreate, and
 * onRestart on each start that follows an onStop; both are tracked by flags that onCreate resets.
 * A view cache lets onCreateView implementations inflate their layout once and return the same
 * View on later calls.
 */
package com.ixlanix.live.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * 目前所有 Fragment 均在 {@link BaseFragmentActivity} 中拉起
 * <p>所以本类继承自 {@link Fragment},其中的方法调用大部分都会委托给 {@link BaseFragmentActivity} 的对象
 */
public abstract class BaseFragment extends Fragment {

    public static final String TAG = "BaseFragment";

    /**
     * Cached root view. Nothing in this class clears it, so after onDestroyView the next
     * createOrRetrieveFragmentView call returns this same instance instead of inflating again.
     */
    private View fragmentView;
    /**
     * onCreatedFlag becomes true at the first onStart. onRestartFlag is set by onStop and consumed
     * by the next onStart.
     */
    private boolean onCreatedFlag;
    private boolean onRestartFlag;

    /**
     * 保存 {@link Fragment} 的视图
     */
    public void holdFragmentView(View fragmentView) {
        this.fragmentView = fragmentView;
    }

    /**
     * 取出 {@link Fragment} 保存的视图
     */
    public View retrieveFragmentView() {
        return fragmentView;
    }

    /**
     * 如果没有缓存的 {@link Fragment} 的视图则新建一个并缓存
     */
    public View createOrRetrieveFragmentView(int layoutId, ViewGroup container, LayoutInflater inflater) {
        View view = retrieveFragmentView();
        // Only the first call inflates. Later calls ignore layoutId, container and inflater and
        // return the cached view.
        if (view == null) {
            // attachToRoot is false because the caller returns this view from onCreateView, and
            // the framework adds it to container itself.
            view = inflater.inflate(layoutId, container, false);
            holdFragmentView(view);
        }
        return view;
    }

    /**
     * Builds the fragment through the class's public no-argument constructor by reflection, then
     * attaches args. T is whatever type the caller assigns the result to, and the cast to it is
     * not checked here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T newInstance(Class clazz, Bundle args) {

        T fragment = null;

        try {
            fragment = (T) clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are reset first, so an instance that goes through onCreate again starts with
        // onCreated pending and no restart recorded.
        this.onCreatedFlag = false;
        this.onRestartFlag = false;
        super.onCreate(savedInstanceState);

        // This check guarantees that the casts to BaseFragmentActivity in the delegating getters
        // below hold while the fragment is attached.
        if (!(getActivity() instanceof BaseFragmentActivity)) {
            throw new IllegalArgumentException(TAG + ": fragment must be created in BaseFragmentActivity.");
        }
    }

    @Override
    public void onStart() {
        // Both hooks run before super.onStart. On the first start onRestartFlag is still false
        // from onCreate, so only onCreated fires. For example, create, start, stop, start gives
        // onCreated and then onRestart.
        if (!onCreatedFlag) {
            onCreatedFlag = true;
            onCreated();
        }
        if (onRestartFlag) {
            onRestartFlag = false;
            onRestart();
        }
        super.onStart();
    }

    /**
     * 第一次创建的时候调用此方法。注意：本方法在 {@link #onStart()} 时调用
     */
    public void onCreated() {
    }

    /**
     * {@link #onStop()} 之后再次 {@link #onStart()} 时调用
     */
    public void onRestart() {
    }

    /**
     * 是否创建完成
     */
    public boolean isCreated() {
        return onCreatedFlag;
    }

    /**
     * 如果 {@link Fragment} 处理了返回事件，则需要返回 true，否则返回 false
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * {@link #onStop()} 已被调用，但 {@link #onStart()} 未调用
     */
    public boolean isRestart() {
        return onRestartFlag;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set after super.onStop so the next onStart reports a restart; isRestart reads true until
        // then.
        onRestartFlag = true;
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final View findViewById(int id) {
        // getView() is null before onCreateView returns and after onDestroyView; in that case null
        // is returned without searching.
        return getView() != null ? getView().findViewById(id) : null;
    }

    public final View findActivityViewById(int id) {
        // Searches the host activity's whole view hierarchy, not just this fragment's view.
        return getActivity() != null ? getActivity().findViewById(id) : null;
    }

    public final Context getApplicationContext() {
        return getActivity() != null ? getActivity().getApplicationContext() : null;
    }

    public final Application getApplication() {
        return getActivity() != null ? getActivity().getApplication() : null;
    }

    public Intent getIntent() {
        return getActivity() != null ? getActivity().getIntent() : null;
    }

    public boolean isFinishing() {
        return getActivity() != null ? getActivity().isFinishing() : false;
    }

    public synchronized PackageInfo getPackageInfo() {
        // The cast is covered by the host check in onCreate. The activity caches the package info,
        // so repeated calls do not query the PackageManager again.
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getPackageInfo() : null;
    }

    public String getAppName() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getAppName() : null;
    }

    public String getAppVersionName() {
        // These fallbacks match BaseFragmentActivity's own defaults for missing package info, so
        // callers see the same values whether or not the fragment is attached.
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getAppVersionName() : "1.0.0";
    }

    public int getAppVersionCode() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getAppVersionCode() : 1;
    }

    public File getExternalCacheDir() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getExternalCacheDir() : null;
    }

    public boolean isTablet() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).isTablet() : false;
    }

    public int getScreenWidth() {
        // Returns zero when detached, so callers that divide by a screen size or density need to
        // guard against it.
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getScreenWidth() : 0;
    }

    public int getScreenHeight() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getScreenHeight() : 0;
    }

    public int getDensityDpi() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getDensityDpi() : 0;
    }

    public float getDensity() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getDensity() : 0;
    }

    public double getDiagonalPixels() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getDiagonalPixels() : 0;
    }

    public double getRealDPI(float screenSize) {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getRealDPI(screenSize) : 0;
    }

    public double getApproximateDPI() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getApproximateDPI() : 0;
    }

    public int getStatusBarHeight() {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).getStatusBarHeight() : 0;
    }

    public int dip2px(float dipValue) {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).dip2px(dipValue) : 0;
    }

    public int px2dip(float pxValue) {
        return getActivity() != null ? ((BaseFragmentActivity) getActivity()).px2dip(pxValue) : 0;
    }

    public BaseActivity getBaseActivity() {
        // Unlike the getters above, this does not cast blindly; it returns null when the host is
        // not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }
        return null;
    }
}
