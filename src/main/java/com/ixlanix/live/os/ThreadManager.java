package com.ixlanix.live.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程管理
 * <p>
 * One shared pool for work that must not run on the UI thread. The pool grows with the load and
 * idle threads end after a minute, so long sleeps (e.g. CustomToast's timing) never hold up other
 * tasks. Results go back to the UI thread through a Handler or runOnUiThread.
 */
public class ThreadManager {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    /**
     * 在后台线程中执行任务
     *
     * @param runnable 任务
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
