/*
 * Edit screen for a record's title and share description. It reuses the publish layout with cover
 * editing turned off. It prefills from the record JSON it receives, validates both fields on save,
 * and returns the updated JSON with RESULT_OK.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.RecordInfo;
import com.ixlanix.live.util.CheckUtils;

/**
 * 直播编辑信息
 */

public class RecordEditInfoActivity extends TitleBarActivity implements View.OnClickListener {

    public static final String TAG = RecordEditInfoActivity.class.getSimpleName();

    /**
     * Parsed from the "record_data_json" extra; every field but title and share description is
     * returned as received.
     */
    private RecordInfo.Data recordData;

    private RelativeLayout recordCoverImageContainer;
    private ImageView recordCoverImage;
    private TextView editCoverImageButton;
    private LinearLayout recordDisableEditCoverContainer;
    private EditText recordTitleText;
    private EditText recordShareDescText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_publish);
        getTitleBar().setTitleText(R.string.record_edit_info_text);
        getTitleBar().setRightButton(R.string.base_save_text, this);
        String recordDataJson = getIntent().getStringExtra("record_data_json");
        recordData = parseObject(recordDataJson, RecordInfo.Data.class);
    }

    @Override
    protected void initView() {
        super.initView();
        recordCoverImageContainer = findViewById(R.id.record_cover_image_container);
        recordCoverImage = findViewById(R.id.record_cover_image);
        editCoverImageButton = findViewById(R.id.record_edit_cover_image_button);
        recordDisableEditCoverContainer = findViewById(R.id.record_disable_edit_cover_container);
        recordTitleText = findViewById(R.id.record_title_text);
        recordShareDescText = findViewById(R.id.record_share_desc_text);
        ViewGroup.LayoutParams layoutParams = recordCoverImageContainer.getLayoutParams();
        layoutParams.width = getScreenWidth();
        // Sizes the cover area 16:9 to the screen width, e.g. 1080 wide gives 1080 * 9 / 16 = 607
        // tall with integer division.
        layoutParams.height = getScreenWidth() * 9 / 16;
        recordCoverImageContainer.setLayoutParams(layoutParams);
        // Shows the length limits in the hints: 30 for the title, 40 for the share description.
        recordTitleText.setHint(formatString(R.string.edit_text_hint, 30));
        recordShareDescText.setHint(formatString(R.string.edit_text_hint, 40));
        // The cover cannot be changed here, so the edit button is hidden and the notice container
        // is shown.
        editCoverImageButton.setVisibility(View.GONE);
        recordDisableEditCoverContainer.setVisibility(View.VISIBLE);
        // Skips prefilling when no record data was parsed.
        if (recordData != null) {
            loadImage(recordCoverImage, recordData.getCover());
            recordTitleText.setText(recordData.getTitle());
            recordShareDescText.setText(recordData.getShare_desc());
        }
    }

    @Override
    public void onClick(View v) {
        // Both checks run first, so each field can report its own problem. A null result means
        // that field failed, and saving happens only when both return text, which is the value
        // stored.
        String titleHint = CheckUtils.checkRecordTitle(this, recordTitleText);
        String shareDescHint = CheckUtils.checkShareDesc(this, recordShareDescText);
        if ((titleHint != null) && (shareDescHint != null)) {
            if (recordData != null) {
                recordData.setTitle(titleHint);
                recordData.setShare_desc(shareDescHint);
                Intent intent = new Intent();
                intent.putExtra("record_data_json", toJSONString(recordData));
                setResult(RESULT_OK, intent);
            } else {
                showToast(R.string.http_error_unknown);
            }
            // Also finishes without a result when recordData is null, so the caller's RESULT_OK
            // check ignores it.
            finish();
        }
    }

}
