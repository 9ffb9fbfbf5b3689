/*
 * Shows a person's name, ID number and phone as text, plus the front and back ID card images, all
 * taken from string extras of the launching intent, and opens a preview when either image is
 * tapped. onCreate sets the layout and title. initView looks up the views, fills them and
 * registers this activity as the click listener. onClick then reads the image extra again for
 * whichever image was tapped, so each side's key must stay the same in initView and onClick.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.TitleBarActivity;

public class SocialSecurityAndProvidentFundUserInfoActivity extends TitleBarActivity implements View.OnClickListener {
    @SuppressWarnings("unused")
    public static final String TAG = "SocialSecurityAndProvidentFundUserInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_security_and_provident_fund_user_info);

        getTitleBar().setTitleText(R.string.social_security_and_provident_fund_user_info_text);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView socialSecurityAndProvidentFundUserNameText = findViewById(R.id.social_security_and_provident_fund_user_name_text);
        TextView socialSecurityAndProvidentFundUserIdText = findViewById(R.id.social_security_and_provident_fund_user_id_text);
        TextView socialSecurityAndProvidentFundUserPhoneText = findViewById(R.id.social_security_and_provident_fund_user_phone_text);
        ImageView socialSecurityAndProvidentFundUserIdCardFrontImage = findViewById(R.id.social_security_and_provident_fund_user_id_card_front_image);
        ImageView socialSecurityAndProvidentFundUserIdCardBackImage = findViewById(R.id.social_security_and_provident_fund_user_id_card_back_image);

        // getStringExtra returns null when the caller did not put the key, so a launcher that
        // leaves out a field leaves that view without the expected value.
        socialSecurityAndProvidentFundUserNameText.setText(getIntent().getStringExtra("social_security_and_provident_fund_user_name"));
        socialSecurityAndProvidentFundUserIdText.setText(getIntent().getStringExtra("social_security_and_provident_fund_user_id"));
        socialSecurityAndProvidentFundUserPhoneText.setText(getIntent().getStringExtra("social_security_and_provident_fund_user_phone"));
        loadImage(socialSecurityAndProvidentFundUserIdCardFrontImage, getIntent().getStringExtra("social_security_and_provident_fund_user_id_card_front_image"));
        loadImage(socialSecurityAndProvidentFundUserIdCardBackImage, getIntent().getStringExtra("social_security_and_provident_fund_user_id_card_back_image"));

        // Both images share this one listener, and onClick tells them apart by view id.
        socialSecurityAndProvidentFundUserIdCardFrontImage.setOnClickListener(this);
        socialSecurityAndProvidentFundUserIdCardBackImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two card images fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.social_security_and_provident_fund_user_id_card_front_image:
                // The tapped view is passed with the same extra value that loadImage received in
                // initView, so the preview and the thumbnail come from one source.
                previewImage((ImageView) v, getIntent().getStringExtra("social_security_and_provident_fund_user_id_card_front_image"));
                break;
            case R.id.social_security_and_provident_fund_user_id_card_back_image:
                previewImage((ImageView) v, getIntent().getStringExtra("social_security_and_provident_fund_user_id_card_back_image"));
                break;
        }
    }
}
