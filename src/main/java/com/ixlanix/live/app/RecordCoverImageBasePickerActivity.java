/*
 * Lets the user pick one frame of a recorded video as its cover image and keeps it as a picture
 * file. onCreate reads the video path and start position from the intent, reads the video's size
 * and opens a MediaMetadataRetriever on the file. initView then schedules a first frame grab at
 * that position, and that frame is saved. Frames are decoded on a worker thread and handed back
 * through the activity's handler to onCoverImageChanged, which swaps the shown bitmap.
 * onWindowFocusChanged works out the size used to shrink frames that are larger than the view.
 */
package com.ixlanix.live.app;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.ImagePickerActivity;
import com.ixlanix.live.bean.MediaInfo;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.util.MediaUtils;

import java.io.File;
import java.io.IOException;

public class RecordCoverImageBasePickerActivity extends ImagePickerActivity {
	public static final String TAG = RecordCoverImageBasePickerActivity.class.getSimpleName();


	/**
	 * Milliseconds that initView waits before grabbing the first cover frame.
	 */
	public static final int COVER_IMAGE_INIT_DELAYED = 200;
	/**
	 * Video position in ms used when the intent has no "cover_image_position"; getFrameAtTime
	 * receives it multiplied by 1000, as microseconds.
	 */
	public static final int COVER_IMAGE_DEFAULT_POSITION = 500;


	public ImageView recordCoverImage;
	public MediaInfo mediaInfo;
	public MediaMetadataRetriever retriever;
	public String recordFilePath;
	public String coverImagePath;
	public Bitmap coverImage;
	/**
	 * Wall-clock time in ms when obtainCoverImageAtTime last started a grab; the subclass compares
	 * it with the current time to throttle grabs while the seek bar is dragged.
	 */
	public long obtainCoverImageTime;
	/**
	 * Position in ms of the frame last delivered; it is updated even when that frame came back
	 * null.
	 */
	public int coverImagePosition;

	public int coverImageWidth;
	public int coverImageHeight;
	/**
	 * Stays false until onWindowFocusChanged has run, so frames delivered before that are shown at
	 * decoded size.
	 */
	private boolean isScaleCoverImage;


	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);

		mediaArguments();

	}

	/**
	 * The retriever opened here is kept for the activity's whole life, reused by every grab and
	 * released in onDestroy.
	 */
	private void mediaArguments() {
		recordFilePath = getIntent().getStringExtra("file_path");
		coverImagePosition = getIntent().getIntExtra("cover_image_position", COVER_IMAGE_DEFAULT_POSITION);
		mediaInfo = MediaUtils.getVideoInfo(recordFilePath);

		retriever = new MediaMetadataRetriever();
		retriever.setDataSource(recordFilePath);
	}

	@Override
	protected void initView() {
		super.initView();

		recordCoverImage = findViewById(R.id.record_cover_image);

		// The first grab passes isSave true, so a cover file exists and coverImagePath is set even
		// if the user never moves the seek bar.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				obtainCoverImageAtTime(coverImagePosition, true);
			}
		}, COVER_IMAGE_INIT_DELAYED);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The zero checks keep the divisions below from dividing by zero.
		if (hasFocus && mediaInfo != null && mediaInfo.getWidth() > 0 && mediaInfo.getHeight() > 0) {

			// fit the cover image to the screen width, limited by the view height
			coverImageWidth = getScreenWidth();
			// Example: a 1920x1080 video on a 1080-wide screen gives 1080*1080/1920 = 607, and
			// since 1920 > 1080 and 1080 > 607, frames are scaled; if the height is above the
			// view's height, the height is capped and the width recomputed from the video's ratio.
			coverImageHeight = mediaInfo.getHeight() * coverImageWidth / mediaInfo.getWidth();

			if (coverImageHeight > recordCoverImage.getHeight()) {
				coverImageHeight = recordCoverImage.getHeight();
				coverImageWidth = mediaInfo.getWidth() * coverImageHeight / mediaInfo.getHeight();
			}

			// Scaling happens only when the video is larger than the fitted size in both
			// dimensions; otherwise frames are shown as decoded.
			if (mediaInfo.getWidth() > coverImageWidth && mediaInfo.getHeight() > coverImageHeight) {
				isScaleCoverImage = true;
			} else {
				isScaleCoverImage = false;
			}

		}
	}


	/**
	 * bitmap may be null when the grab failed, which clears the image view and makes
	 * saveCoverImage write nothing; the position is still recorded.
	 */
	public void onCoverImageChanged(int position, Bitmap bitmap, boolean isSave) {
		coverImagePosition = position;

		if (coverImage != null) {
			// The old frame is recycled just before the view is switched to the new one, so it is
			// not drawn again.
			coverImage.recycle();
		}
		coverImage = bitmap;
		recordCoverImage.setImageBitmap(coverImage);

		if (isSave) {
			saveCoverImage();
		}
	}

	public void saveCoverImage() {
		if (coverImage != null) {
			// Each save builds a new time-based file name and overwrites coverImagePath with it.
			coverImagePath = generateCoverImagePath();
			BitmapUtils.writeToFile(coverImage, coverImagePath);
		}
	}

	public void obtainCoverImageAtTime(final int position, final boolean isSave) {
		// The stamp is taken when the request starts, not when the frame arrives.
		obtainCoverImageTime = System.currentTimeMillis();

		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap frame = null;
				try {
					// Position is in ms and the retriever takes microseconds, e.g. 500 becomes
					// 500000; OPTION_CLOSEST_SYNC returns the nearest sync frame, so the picture
					// can come from a time a little off the requested position.
					frame = retriever.getFrameAtTime(position * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				} catch (IllegalStateException e) {
					// the retriever was released in onDestroy
				}
				final Bitmap bitmap = frame;

				// The result goes back through the handler so the bitmap swap and the view update
				// run there rather than on the worker thread.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && isScaleCoverImage) {
							onCoverImageChanged(position, Bitmap.createScaledBitmap(bitmap, coverImageWidth, coverImageHeight, true), isSave);
						} else {
							onCoverImageChanged(position, bitmap, isSave);
						}
					}
				});

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (retriever != null) {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the private cover directory path, a separator, the current time and ".png".
	 */
	public String generateCoverImagePath() {
		return new StringBuilder(FileDirManager.getPrivatePictureCoverPath())
				.append(File.separator)
				.append(DateUtils.currentTime())
				.append(".png")
				.toString();
	}
}
