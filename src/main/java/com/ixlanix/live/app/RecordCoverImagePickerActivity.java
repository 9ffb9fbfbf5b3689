/*
 * Adds a seek bar over the video's duration so the user can scrub through frames for the cover,
 * then returns the choice to the caller. Seek bar progress is a position in ms, and the drag
 * callbacks ask the base class for a frame without saving it. Only the confirm button saves the
 * frame shown at that moment and puts its position and file path into the result intent. The
 * current-time label follows the delivered frame's position, not the raw seek bar progress.
 */
package com.ixlanix.live.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.util.DateUtils;

public class RecordCoverImagePickerActivity extends RecordCoverImageBasePickerActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public static final String TAG = RecordCoverImagePickerActivity.class.getSimpleName();

	/**
	 * Minimum gap, both in ms of video position and in ms of wall-clock time since the last grab,
	 * before a drag asks for a new frame.
	 */
	private static final int SET_COVER_IMAGE_INTERVAL = 800;

	private SeekBar recordSeekbar;
	private TextView recordCurrentTime;
	private TextView recordTotalTime;

	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);

		setContentView(R.layout.record_cover_image_picker);
		getTitleBar().setTitleText(R.string.record_cover_image_picker_text);
		getTitleBar().setRightButton(R.string.base_positive_text, this);
	}

	@Override
	protected void initView() {
		super.initView();

		recordSeekbar = findViewById(R.id.record_seekbar);
		recordCurrentTime = findViewById(R.id.record_current_time);
		recordTotalTime = findViewById(R.id.record_total_time);

		recordSeekbar.setOnSeekBarChangeListener(this);
		// With the duration as max, progress maps directly to the ms positions that
		// obtainCoverImageAtTime expects.
		recordSeekbar.setMax(mediaInfo.getDuration());
		recordSeekbar.setProgress(coverImagePosition);

		// Starts at zero; onCoverImageChanged sets the real time once the first frame arrives.
		recordCurrentTime.setText(DateUtils.formatTimeMmss(0));
		recordTotalTime.setText(new StringBuilder()
				.append("/")
				.append(DateUtils.formatTimeMmss(mediaInfo.getDuration())).toString());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_bar_right_button:
				// Saving first makes coverImagePath name a file holding the frame on screen at
				// confirm time.
				saveCoverImage();
				Intent intent = new Intent();
				intent.putExtra("cover_image_position",coverImagePosition);
				intent.putExtra("cover_image_path",coverImagePath);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	public void onCoverImageChanged(int position, Bitmap bitmap, boolean isSave) {
		super.onCoverImageChanged(position, bitmap, isSave);
		// The label shows the position of the frame actually delivered, which can lag behind the
		// thumb.
		recordCurrentTime.setText(DateUtils.formatTimeMmss(position));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		obtainCoverImageAtTime(seekBar.getProgress(), false);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// throttle frame extraction while the seek bar moves
		if ((fromUser || progress > 0)
				&& Math.abs(progress - coverImagePosition) > SET_COVER_IMAGE_INTERVAL
				&& Math.abs(System.currentTimeMillis() - obtainCoverImageTime) > SET_COVER_IMAGE_INTERVAL) {
			obtainCoverImageAtTime(seekBar.getProgress(), false);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Grabbing on release, past the throttle, makes the final frame match where the thumb
		// stopped.
		obtainCoverImageAtTime(seekBar.getProgress(), false);
	}
}
