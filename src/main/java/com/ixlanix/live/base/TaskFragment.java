/*
 * Wraps a subclass's content view in a layout that switches between that content and a tappable
 * error panel, depending on whether a task succeeded. The task runs once the activity is created.
 * It runs again on each tap of the error panel, and when handleNetworkConnectChanged reports a
 * connection while no success is recorded. The base executeTask succeeds at once. Outcomes are
 * reported through setTaskSuccessful or setTaskFailed, which toggle the two panels and then call
 * the matching hook.
 */
package com.ixlanix.live.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixlanix.live.R;

public class TaskFragment extends BaseFragment {
    public static final String TAG = TaskFragment.class.getSimpleName();
    private LinearLayout commonHttpErrorContainer;
    private FrameLayout commonTaskContentContainer;
    /**
     * Starts false, so the task runs from onActivityCreated; once true, a later onActivityCreated
     * on the same instance skips it.
     */
    private boolean isTaskSuccessful;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_task_layout, container, false);
        commonHttpErrorContainer = view.findViewById(R.id.common_http_error_container);
        commonTaskContentContainer = view.findViewById(R.id.common_task_content_container);
        // A null content view leaves the content container empty, which is what the default
        // onCreateContentView produces.
        View contentView = onCreateContentView(inflater, container, savedInstanceState);
        if (contentView != null) {
            commonTaskContentContainer.addView(contentView);
        }
        commonHttpErrorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeTask();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isTaskSuccessful) {
            executeTask();
        }
    }

    public void handleNetworkConnectChanged(int networkType, boolean networkConnected) {
        // networkType is not used; a retry happens only on a connection while the last outcome was
        // not success.
        if (networkConnected && !isTaskSuccessful) {
            executeTask();
        }
    }

    public void executeTask() {
        setTaskSuccessful();
    }

    public void onTaskSuccessful() {
    }

    public void onTaskFailed() {
    }

    /**
     * Must run after onCreateView, because it touches both containers found there.
     */
    public void setTaskSuccessful() {
        isTaskSuccessful = true;
        commonHttpErrorContainer.setVisibility(View.GONE);
        commonTaskContentContainer.setVisibility(View.VISIBLE);
        onTaskSuccessful();
    }

    public void setTaskFailed() {
        isTaskSuccessful = false;
        commonHttpErrorContainer.setVisibility(View.VISIBLE);
        commonTaskContentContainer.setVisibility(View.GONE);
        onTaskFailed();
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
