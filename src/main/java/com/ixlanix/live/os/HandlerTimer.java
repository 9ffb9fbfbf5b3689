package com.ixlanix.live.os;

import android.os.Handler;

/**
 * 基于Handler的定时器
 * <p>
 * Runs a task on the handler's thread after a delay and then again every period milliseconds
 * until cancelTask. Only one task runs per timer: executeTask replaces the previous one.
 */
public class HandlerTimer {

    private final Handler handler;
    private Runnable timerRunnable;

    public HandlerTimer(Handler handler) {
        this.handler = handler;
    }

    /**
     * 执行定时任务
     *
     * @param task   任务
     * @param delay  首次执行的延时（毫秒）
     * @param period 执行间隔（毫秒）
     */
    public void executeTask(final Runnable task, long delay, final long period) {
        cancelTask();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The next run is queued before the task runs, so a cancelTask from inside the
                // task removes it.
                handler.postDelayed(this, period);
                task.run();
            }
        };
        handler.postDelayed(timerRunnable, delay);
    }

    /**
     * 取消定时任务
     */
    public void cancelTask() {
        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }
    }
}
