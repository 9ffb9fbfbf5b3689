/*
 * Shows the outcome of a cancel-after-verification, built from the boolean and message extras set
 * by CancelAfterVerificationActivity. The continue button opens a fresh input screen, and both
 * buttons close this screen.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.TitleBarActivity;

public class CancelAfterVerificationResultActivity extends TitleBarActivity implements View.OnClickListener {

    public static final String TAG = "CancelAfterVerificationResultActivity";

    private ImageView resultImage;
    private TextView resultInfoText;
    private TextView resultErrorText;
    private TextView resultContinueButton;
    private TextView resultHomeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_after_verification_result);

        getTitleBar().setTitleText(R.string.cancel_after_verification_result_text);
    }

    @Override
    protected void initView() {
        super.initView();
        resultImage = findViewById(R.id.cancel_after_verification_result_image);
        resultInfoText = findViewById(R.id.cancel_after_verification_result_info_text);
        resultErrorText = findViewById(R.id.cancel_after_verification_result_error_text);
        resultContinueButton = findViewById(R.id.cancel_after_verification_result_continue_button);
        resultHomeButton = findViewById(R.id.cancel_after_verification_result_home_button);

        resultContinueButton.setOnClickListener(this);
        resultHomeButton.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra defaults to false, so an intent without the flag, for example after an
        // unparsable reply, shows the failure view.
        boolean isOk = intent.getBooleanExtra("order_cancel_after_verification", false);
        if (isOk) {
            resultImage.setImageResource(R.drawable.result_ok);
            resultInfoText.setText(R.string.cancel_after_verification_result_ok_text);
            // On success the error line is hidden, because no message applies.
            resultErrorText.setVisibility(View.GONE);
        } else {
            resultImage.setImageResource(R.drawable.result_error);
            resultInfoText.setText(R.string.cancel_after_verification_result_error_text);
            String errorMessage = intent.getStringExtra("order_cancel_after_verification_error_message");
            // Without a message extra, the error line keeps whatever visibility the layout gives
            // it.
            if (errorMessage != null) {
                resultErrorText.setVisibility(View.VISIBLE);
                resultErrorText.setText(errorMessage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_after_verification_result_continue_button:
                // A new input screen is started before this one closes, because the input screen
                // closed itself when it opened this result.
                startActivity(new Intent(this, CancelAfterVerificationActivity.class));
                close();
                break;
            case R.id.cancel_after_verification_result_home_button:
                // Home only closes this screen and starts nothing new.
                close();
                break;
        }
    }

}
