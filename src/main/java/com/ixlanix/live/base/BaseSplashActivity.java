/*
 * Drives a splash screen from a SplashSetting supplied by the subclass. onCreate validates the
 * setting, schedules a timeout or reports no network, and runs the optional task on the UI thread
 * or through ThreadManager. Outcomes arrive as messages on a handler, and handling one first
 * clears all pending ones, so whichever of timeout, error, no network or finished is handled first
 * decides the result. A finished task opens the home-page intent only after the minimum display
 * time, counted from the setting's creation, has passed; every other outcome just finishes the
 * activity.
 */
package com.ixlanix.live.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.os.WeakHandler;
import com.ixlanix.live.util.NetUtils;

public abstract class BaseSplashActivity extends AppCompatActivity {
    public static final String TAG = "BaseSplashActivity";

    /**
     * Message codes for the handler. removeAllHandlerMessage clears these four, so any new code
     * must be added there too.
     */
    private static final int NETWORK_UNAVAILABLE = 1;
    private static final int TASK_TIMEOUT = 2;
    private static final int TASK_ERROR = 3;
    private static final int TASK_FINISHED = 4;

    private SplashSetting splashSetting;
    private InnerStaticHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashSetting = initSetting();
        handler = new InnerStaticHandler(this);
        if (null == splashSetting) {
            throw new RuntimeException(TAG + ": splashSetting can not be null.");
        }
        // Keeps the minimum display time within the timeout. With the defaults, a static task
        // allows up to 10000 ms and a dynamic one 60000 ms, so setMinContentShowTime(15000) alone
        // on a static task throws here.
        if (splashSetting.getMinContentShowTime() > splashSetting.getTaskTimeout()) {
            throw new IllegalArgumentException(TAG + ": splashSetting minContentShowTime must be <= splashSetting taskTimeout.");
        }
        if (splashSetting.isDynamicTask()) {
            // A dynamic task needs the network. Without it NETWORK_UNAVAILABLE is posted at once,
            // and the task below is still started.
            boolean connected = NetUtils.isConnected(this);
            if (connected) {
                handler.sendEmptyMessageDelayed(TASK_TIMEOUT, splashSetting.getTaskTimeout());
            } else {
                handler.sendEmptyMessage(NETWORK_UNAVAILABLE);
            }
        } else {
            handler.sendEmptyMessageDelayed(TASK_TIMEOUT, splashSetting.getTaskTimeout());
        }

        // With a task, the subclass must call setTaskSuccessful or setTaskFailed; otherwise the
        // TASK_TIMEOUT scheduled above ends the screen. Without a task, TASK_FINISHED is simply
        // posted after the minimum display time.
        if (splashSetting.getSplashTask() != null) {
            final Runnable taskRunnable = new Runnable() {
                @Override
                public void run() {
                    // Exceptions thrown by the task become TASK_ERROR instead of propagating. On
                    // the UI thread the task runs synchronously inside onCreate.
                    try {
                        splashSetting.getSplashTask().run();
                    } catch (Exception e) {
                        handler.sendEmptyMessage(TASK_ERROR);
                    }
                }
            };
            if (splashSetting.isTaskRunOnUiThread()) {
                taskRunnable.run();
            } else {
                ThreadManager.execute(taskRunnable);
            }
        } else {
            this.handler.sendEmptyMessageDelayed(TASK_FINISHED, splashSetting.getMinContentShowTime());
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages stops delayed timeouts and finishes from acting on the
        // destroyed activity.
        removeAllHandlerMessage();
        super.onDestroy();
    }

    public void onExecuteTaskNetworkUnavailable() {
        // 网络不可用, 结束本页面
        this.finish();
    }

    public void onExecuteTaskTimeout() {
        // 执行任务超时, 结束本页面
        this.finish();
    }

    public void onExecuteTaskError() {
        // 执行任务异常, 结束本页面
        this.finish();
    }

    /**
     * 在需要通知任务完成的时候手动添加
     */
    public void setTaskSuccessful() {
        this.handler.sendEmptyMessage(TASK_FINISHED);
    }

    /**
     * 在需要通知任务失败的时候手动添加。比如：要求在任务失败的时候结束本页面的时候，可以调用此方法。
     */
    public void setTaskFailed() {
        this.handler.sendEmptyMessage(TASK_ERROR);
    }

    private void removeAllHandlerMessage() {
        handler.removeMessages(NETWORK_UNAVAILABLE);
        handler.removeMessages(TASK_TIMEOUT);
        handler.removeMessages(TASK_ERROR);
        handler.removeMessages(TASK_FINISHED);
    }

    protected abstract SplashSetting initSetting();

    protected abstract Intent getHomePageIntent();

    public static class SplashSetting {
        /**
         * Defaults in milliseconds: 60 s for dynamic tasks, 10 s for static ones and 2 s of
         * minimum display.
         */
        public static final int DYNAMIC_TASK_TIMEOUT = 60 * 1000;
        public static final int STATIC_TASK_TIMEOUT = 10 * 1000;
        public static final int MIN_CONTENT_SHOW_TIME = 2 * 1000;

        // 是否动态数据
        private boolean isDynamicTask = false;
        private boolean isTaskRunOnUiThread = true;
        private Runnable splashTask;

        /**
         * Captured when the setting is constructed, so the minimum display time counts from the
         * creation of this object.
         */
        private long taskStartTime = System.currentTimeMillis();
        /**
         * Used once set through setTaskTimeout. Until then getTaskTimeout follows isDynamicTask,
         * giving DYNAMIC_TASK_TIMEOUT or STATIC_TASK_TIMEOUT.
         */
        private int taskTimeout = isDynamicTask ? DYNAMIC_TASK_TIMEOUT : STATIC_TASK_TIMEOUT;
        private boolean isTaskTimeoutSet = false;

        private int minContentShowTime = MIN_CONTENT_SHOW_TIME;

        public Runnable getSplashTask() {
            return splashTask;
        }

        public void setSplashTask(Runnable splashTask) {
            this.splashTask = splashTask;
        }

        public boolean isDynamicTask() {
            return isDynamicTask;
        }

        public void setDynamicTask(boolean dynamicTask) {
            isDynamicTask = dynamicTask;
        }

        public boolean isTaskRunOnUiThread() {
            return isTaskRunOnUiThread;
        }

        public void setTaskRunOnUiThread(boolean taskRunOnUiThread) {
            isTaskRunOnUiThread = taskRunOnUiThread;
        }

        public long getTaskStartTime() {
            return taskStartTime;
        }

        public int getTaskTimeout() {
            // An explicit setTaskTimeout wins regardless of the order of setDynamicTask calls.
            // Otherwise the dynamic flag picks the default at call time.
            if (!isTaskTimeoutSet) {
                return isDynamicTask ? DYNAMIC_TASK_TIMEOUT : STATIC_TASK_TIMEOUT;
            }
            return taskTimeout;
        }

        public void setTaskTimeout(int taskTimeout) {
            this.taskTimeout = taskTimeout;
            this.isTaskTimeoutSet = true;
        }

        public int getMinContentShowTime() {
            return minContentShowTime;
        }

        public void setMinContentShowTime(int minContentShowTime) {
            this.minContentShowTime = minContentShowTime;
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the outer activity; the activity
     * is passed in to handleMessage.
     */
    private static class InnerStaticHandler extends WeakHandler<BaseSplashActivity> {

        public InnerStaticHandler(BaseSplashActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(BaseSplashActivity activity, Message msg) {
            // Clearing first makes the handled message decide the outcome. For example, a
            // TASK_FINISHED handled at 3 s removes the TASK_TIMEOUT still pending for 10 s.
            activity.removeAllHandlerMessage();
            switch (msg.what) {
                case NETWORK_UNAVAILABLE:
                    Log.e(TAG, "NETWORK_UNAVAILABLE");
                    activity.onExecuteTaskNetworkUnavailable();
                    break;
                case TASK_TIMEOUT:
                    Log.e(TAG, "TASK_TIMEOUT");
                    activity.onExecuteTaskTimeout();
                    break;
                case TASK_ERROR:
                    Log.e(TAG, "TASK_ERROR");
                    activity.onExecuteTaskError();
                    break;
                case TASK_FINISHED:
                    // Example: with a 2000 ms minimum and a task that finishes 700 ms after the
                    // setting was created, leftTime is 1300 and TASK_FINISHED is re-posted for
                    // then. A task finishing at 2500 ms opens the home page at once.
                    long showTime = System.currentTimeMillis() - activity.splashSetting.getTaskStartTime();
                    long leftTime = activity.splashSetting.getMinContentShowTime() - showTime;
                    if (leftTime <= 0) {
                        activity.startActivity(activity.getHomePageIntent());
                        activity.finish();
                    } else {
                        // The timeout was already cleared above, so during this remaining wait
                        // only this re-posted message is pending.
                        sendEmptyMessageDelayed(TASK_FINISHED, leftTime);
                    }
                    break;
            }
        }
    }
}
