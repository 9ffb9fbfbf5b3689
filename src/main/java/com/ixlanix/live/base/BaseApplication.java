/*
 * Tracks which of the app's services are alive and whether any of its activities is visible.
 * Services register and unregister themselves through the synchronized methods, keyed by their
 * class. The lifecycle callbacks registered in onCreate keep a count of started activities, which
 * isApplicationInForeground reads.
 */
package com.ixlanix.live.base;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用基类
 * <p>保存正在运行的本应用 {@link Service}（由服务自己在 onCreate / onDestroy 中登记和注销），
 * 并根据已启动的 Activity 数判断应用是否在前台。
 */
public abstract class BaseApplication extends Application {

    public static final String TAG = "BaseApplication";

    /**
     * 正在运行的服务，以服务的类为键
     */
    private final Map<Class<? extends Service>, Service> serviceMap = new HashMap<>();

    /**
     * 处于 onStart 与 onStop 之间的 Activity 数
     */
    private int startedActivityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When one activity opens another, the new one starts before the old one stops, so
                // the count goes 1, 2, 1 and the app never looks like it is in the background.
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 登记一个已创建的服务
     */
    public synchronized void addService(Service service) {
        // One entry per class: registering a second instance of the same class replaces the first.
        serviceMap.put(service.getClass(), service);
    }

    /**
     * 注销一个即将销毁的服务
     */
    public synchronized void removeService(Service service) {
        // Removes the entry only if it holds this very instance, so an old instance destroyed
        // after a new one registered leaves the new entry in place.
        if (serviceMap.get(service.getClass()) == service) {
            serviceMap.remove(service.getClass());
        }
    }

    /**
     * 取得正在运行的服务，未运行时为 null
     */
    public synchronized Service getService(Class<? extends Service> serviceClass) {
        return serviceMap.get(serviceClass);
    }

    /**
     * 是否有本应用的界面可见
     */
    public boolean isApplicationInForeground() {
        return startedActivityCount > 0;
    }
}
