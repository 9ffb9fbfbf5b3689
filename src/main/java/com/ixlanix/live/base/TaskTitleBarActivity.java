/*
 * Activity form of the same success/error switch, nested inside the title-bar layout. The subclass
 * layout sits in the task content container, which in turn sits in TitleBarActivity's content
 * container. The title bar's right button stays hidden until the task succeeds. onCreate calls
 * setInitViewDelay(true), and onTaskSuccessful is where initView is called. onCreated and regained
 * connectivity run executeTask while no success is recorded.
 */
package com.ixlanix.live.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixlanix.live.R;

public abstract class TaskTitleBarActivity extends TitleBarActivity {
    public static final String TAG = TaskTitleBarActivity.class.getSimpleName();
    private LinearLayout commonHttpErrorContainer;
    private FrameLayout commonTaskContentContainer;
    private boolean isTaskSuccessful;

    @Override
    public void setContentView(int layoutResID) {
        // Hands the task layout up to TitleBarActivity, which places it under the title bar; the
        // requested layout is then inflated into the task content container.
        super.setContentView(R.layout.common_task_layout);
        commonHttpErrorContainer = findViewById(R.id.common_http_error_container);
        commonTaskContentContainer = findViewById(R.id.common_task_content_container);
        View contentView = LayoutInflater.from(this).inflate(layoutResID, commonTaskContentContainer, false);
        commonTaskContentContainer.addView(contentView);
        commonHttpErrorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeTask();
            }
        });
        // INVISIBLE rather than GONE, so the hidden button keeps its space in the title bar.
        getTitleBar().getRightButton().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitViewDelay(true);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        if (!isTaskSuccessful) {
            executeTask();
        }
    }

    @Override
    public void onNetworkConnectChanged(int networkType, boolean networkConnected) {
        super.onNetworkConnectChanged(networkType, networkConnected);
        if (networkConnected && !isTaskSuccessful) {
            executeTask();
        }
    }

    public void executeTask() {
        setTaskSuccessful();
    }

    /**
     * An override that does not call super or initView leaves initView uncalled from here.
     */
    public void onTaskSuccessful() {
        initView();
    }

    public void onTaskFailed() {
    }

    public void setTaskSuccessful() {
        isTaskSuccessful = true;
        commonHttpErrorContainer.setVisibility(View.GONE);
        commonTaskContentContainer.setVisibility(View.VISIBLE);
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        onTaskSuccessful();
    }

    /**
     * Hides the right button again so its action is unavailable while the error panel shows.
     */
    public void setTaskFailed() {
        isTaskSuccessful = false;
        commonHttpErrorContainer.setVisibility(View.VISIBLE);
        commonTaskContentContainer.setVisibility(View.GONE);
        getTitleBar().getRightButton().setVisibility(View.INVISIBLE);
        onTaskFailed();
    }
}
