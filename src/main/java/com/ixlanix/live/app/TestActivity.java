/*
 * Shows a titled screen whose test_button runs doTest on tap; doTest has an empty body, so a tap
 * has no effect.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.view.View;

import com.ixlanix.live.R;
import com.ixlanix.live.base.TitleBarActivity;

public class TestActivity extends TitleBarActivity implements View.OnClickListener {
    @SuppressWarnings("unused")
    public static final String TAG = "TestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        getTitleBar().setTitleText(R.string.test_text);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.test_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only test_button is registered with this listener in initView, so it is the only id
        // handled.
        switch (v.getId()) {
            case R.id.test_button:
                doTest();
                break;
        }
    }

    private void doTest() {

    }
}
