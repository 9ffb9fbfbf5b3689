/*
 * Puts every content layout under a shared title bar. setContentView installs a fixed title-bar
 * layout, then inflates the requested layout into its content container; both views are exposed
 * through getters.
 */
package com.ixlanix.live.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlanix.live.R;
import com.ixlanix.live.view.TitleBar;

public abstract class TitleBarActivity extends BaseActivity {
    public static final String TAG = TitleBarActivity.class.getSimpleName();
    private TitleBar titleBar;
    private FrameLayout contentContainer;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.common_title_bar_layout);
        titleBar = findViewById(R.id.common_title_bar_container);
        contentContainer = findViewById(R.id.common_content_container);
        // Inflated against the container so it gets that parent's layout params, but not attached,
        // then added explicitly.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, contentContainer, false);
        contentContainer.addView(contentView);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public FrameLayout getContentContainer() {
        return contentContainer;
    }
}
