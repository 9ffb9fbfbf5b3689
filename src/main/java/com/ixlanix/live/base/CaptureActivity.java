/*
 * Scans a code with the zxing CaptureFragment placed in capture_container and returns the outcome
 * to the caller as a result Intent. The title comes from the "title_bar_text" extra. The light
 * button toggles the flash, with its on/off state kept as a Boolean tag on the button, and the
 * keyboard button closes without a result. Success and failure both return RESULT_OK and are told
 * apart by "result_type" (1 with the decoded text in "result_string", 2 with an empty string).
 */
package com.ixlanix.live.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class CaptureActivity extends TitleBarActivity implements View.OnClickListener,
        CodeUtils.AnalyzeCallback {

    public static final String TAG = CaptureActivity.class.getSimpleName();

    private ImageView lightButton;
    private TextView keyboardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_capture);
        getTitleBar().setTitleText(getIntent().getStringExtra("title_bar_text"));
    }

    @Override
    protected void initView() {
        super.initView();
        lightButton = findViewById(R.id.capture_light_button);
        keyboardButton = findViewById(R.id.capture_keyboard_button);
        // The tag holds the current light state; onClick casts it back to Boolean, so it has to be
        // set before any click.
        lightButton.setTag(false);
        lightButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);

        CaptureFragment captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.common_capture_camera);
        captureFragment.setAnalyzeCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.capture_container, captureFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_light_button: {
                final boolean isLightOn = (Boolean) lightButton.getTag();
                lightButton.setTag(!isLightOn);
                CodeUtils.isLightEnable(!isLightOn);
                // The icon follows the new state: when the light was off (isLightOn false) it is
                // switched on and the button shows capture_light_open.
                lightButton.setImageResource(isLightOn ?
                        R.drawable.capture_light_close : R.drawable.capture_light_open);
                break;
            }
            case R.id.capture_keyboard_button: {
                // Leaves without calling setResult, so the caller receives the default cancelled
                // result.
                close();
                break;
            }
        }
    }

    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 1);
        bundle.putString("result_string", result);
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_OK, resultIntent);
        close();
    }

    @Override
    public void onAnalyzeFailed() {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 2);
        bundle.putString("result_string", "");
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_OK, resultIntent);
        close();
    }
}
