/*
 * Older cover picker that plays the video through RecordBaseActivity and seeks the player, instead
 * of decoding still frames, and returns only the chosen position in ms. The seek bar listener is
 * attached in initPlayer. The bar's max and the time labels are set in onPrepared once the
 * duration is known, and 200 ms later the player is moved to the intent's start position, 500 by
 * default. Every user change, and every change above zero, calls updateVideoFrame without
 * throttling, and that call also updates the time label.
 */
package com.ixlanix.live.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.util.DateUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@Deprecated
public class RecordCoverPickerActivity extends RecordBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public static final String TAG = RecordCoverPickerActivity.class.getSimpleName();

	private SeekBar recordSeekbar;
	private TextView recordCurrentTime;
	private TextView recordTotalTime;



	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);

		setContentView(R.layout.record_cover_picker);
		getTitleBar().setTitleText(R.string.record_cover_image_picker_text);
		getTitleBar().setRightButton(R.string.base_positive_text, this);
	}

	@Override
	protected void initView() {
		super.initView();

		recordSeekbar = findViewById(R.id.record_seekbar);
		recordCurrentTime = findViewById(R.id.record_current_time);
		recordTotalTime = findViewById(R.id.record_total_time);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_bar_right_button:
				Intent intent = new Intent();
				// Returns the player's own current position, which can differ from the seek bar
				// progress.
				intent.putExtra("cover_image_position", getVideoCurrentPosition());
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}


	@Override
	public void initPlayer(String videoPath) {
		super.initPlayer(videoPath);

		// The listener is attached here instead of in initView, so drags reach updateVideoFrame
		// only after initPlayer has run.
		recordSeekbar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		updateVideoFrame(seekBar.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Unlike the still-frame picker, this has no throttle: each qualifying change seeks the
		// player.
		if (fromUser || progress > 0) {
			updateVideoFrame(progress);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		updateVideoFrame(seekBar.getProgress());
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		super.onPrepared(mp);

		recordSeekbar.setMax(getVideoDuration());
		recordCurrentTime.setText(DateUtils.formatTimeMmss(0));
		recordTotalTime.setText(new StringBuilder()
				.append("/")
				.append(DateUtils.formatTimeMmss(getVideoDuration())).toString());

		// Runs after the max has been set, so the initial setProgress is not clamped to a zero
		// max.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int position = getIntent().getIntExtra("cover_image_position", 500);
				updateVideoFrame(position);
				// setProgress fires onProgressChanged with fromUser false; for a position above
				// zero this calls updateVideoFrame a second time.
				recordSeekbar.setProgress(position);

				recordCurrentTime.setText(DateUtils.formatTimeMmss(position));
			}
		}, 200);
	}

	@Override
	public void updateVideoFrame(int position) {
		super.updateVideoFrame(position);
		recordCurrentTime.setText(DateUtils.formatTimeMmss(position));
	}
}
