package com.ixlanix.live.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用Handler
 * <p>
 * Runs on the main looper and holds its owner (an activity, a dialog, ...) weakly, so pending
 * messages do not keep the owner alive. Messages that arrive after the owner is gone are dropped.
 * Subclasses handle messages in {@link #handleMessage(Object, Message)}, which only runs while the
 * owner is still reachable.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T reference) {
        super(Looper.getMainLooper());
        this.reference = new WeakReference<T>(reference);
    }

    @Override
    public final void handleMessage(Message msg) {
        T target = reference.get();
        if (target != null) {
            handleMessage(target, msg);
        }
    }

    /**
     * 处理消息，target 为仍然存活的持有者
     */
    public void handleMessage(T target, Message msg) {
    }
}
