/*
 * Full web page screen: onCreate sets the web layout and takes the title from the "title_bar_text"
 * extra, and onCreated passes the "common_web_view_url" extra to openWebView.
 */
package com.ixlanix.live.base;

import android.os.Bundle;

import com.ixlanix.live.R;

public class WebViewActivity extends BaseWebViewActivity {
    public static final String TAG = WebViewActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_view);
        getTitleBar().setTitleText(getIntent().getStringExtra("title_bar_text"));
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        openWebView(getIntent().getStringExtra("common_web_view_url"));
    }
}
