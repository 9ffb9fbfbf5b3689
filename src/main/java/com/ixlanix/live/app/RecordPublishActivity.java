/*
 * Collects a title and share description for a recorded video, then publishes it through a chain
 * of asynchronous steps. runPublish validates input and opens a shared spinner,
 * checkCompressProgress waits for or reuses the compressed file, checkUploadCoverImage uploads the
 * cover if it has no URL yet, uploadRecordToQiniu fetches upload parameters,
 * runUploadRecordToQiniu sends the video, and publishRecord registers the record with the server.
 * Each step starts the next from its success callback, and every step mutates the same record
 * field. A failure at any network step offers retry, which restarts at runPublish, or saving the
 * record to the local database as a draft.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.ApiHttpClientUploadCallBack;
import com.ixlanix.live.bean.AddRecordInfo;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.ImageInfo;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.bean.QiniuUploadInfo;
import com.ixlanix.live.bean.RecordData;
import com.ixlanix.live.db.DBManager;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.service.MediaService;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.util.FileUtils;
import com.ixlanix.live.widget.dialog.CustomBottomMenu;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.dialog.SpinnerDialog;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordPublishActivity extends RecordCoverImageBasePickerActivity implements View.OnClickListener {

	public static final String TAG = "RecordPublishActivity";

	/**
	 * Delay in milliseconds; not read by any method in this class.
	 */
	private static final int PUBLISH_RECORD_RETRY_DELAY = 500;

	private RelativeLayout recordCoverImageContainer;

	private TextView editCoverImageButton;

	private EditText recordTitleText;

	private EditText recordShareDescText;

	/**
	 * Entries for the cover source menu; pickerCover switches on their string resource ids, so the
	 * ids double as item keys.
	 */
	private List<MenuItem> menuItemDataSource;

	private DBManager dbManager;

	/**
	 * Created anew on each runPublish and reused by every later step of that publish attempt to
	 * show progress, failure or success.
	 */
	private SpinnerDialog spinnerDialog;

	/**
	 * Accumulates everything sent to the server or saved as a draft: media metadata here, cover
	 * and path during upload, title and URL at publish.
	 */
	private RecordData record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_publish);

		getTitleBar().setTitleText(R.string.record_info_hint);
		getTitleBar().setRightButton(R.string.base_publish_text, this);

		dbManager = new DBManager(this);

		record = new RecordData();
		// Integer division drops the remainder, so a duration of 65432 becomes a length of 65.
		record.setLength(mediaInfo.getDuration() / 1000);
		record.setWidth(mediaInfo.getMetadataWidth());
		record.setHeigth(mediaInfo.getMetadataHeight());
		record.setRotation(mediaInfo.getRotation());
		record.setCoverTime(coverImagePosition);
		record.setGoods(getIntent().getStringExtra("goods_list_json"));
	}

	@Override
	protected void initView() {
		super.initView();

		recordCoverImageContainer = findViewById(R.id.record_cover_image_container);
		editCoverImageButton = findViewById(R.id.record_edit_cover_image_button);
		recordTitleText = findViewById(R.id.record_title_text);
		recordShareDescText = findViewById(R.id.record_share_desc_text);

		ViewGroup.LayoutParams params = recordCoverImageContainer.getLayoutParams();
		params.width = getScreenWidth();
		// Keeps a 16:9 box: a screen width of 1080 gives 1080 * 9 / 16 = 607 after integer
		// truncation.
		params.height = getScreenWidth() * 9 / 16;
		recordCoverImageContainer.setLayoutParams(params);

		// The numbers fill the hint text's placeholder; they are not enforced here, the check
		// belongs to CheckUtils at publish time.
		recordTitleText.setHint(formatString(R.string.edit_text_hint, 30));
		recordShareDescText.setHint(formatString(R.string.edit_text_hint, 40));

		editCoverImageButton.setOnClickListener(this);
	}

	@Override
	protected void onCreated() {
		super.onCreated();
		menuItemDataSource = new ArrayList<MenuItem>();
		menuItemDataSource.add(new MenuItem(R.string.image_picker_from_album_text));
		menuItemDataSource.add(new MenuItem(R.string.image_picker_from_video_text));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_edit_cover_image_button:
			pickerCover();
			break;
		case R.id.title_bar_right_button:
			runPublish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbManager.closeDB();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && data != null) {
			// Falls back to 500 when the picker returns no position.
			coverImagePosition = data.getIntExtra("cover_image_position",
					500);
			coverImagePath = data.getStringExtra("cover_image_path");
			// The true flag is passed on as needPost, unlike onImagePicked which passes false.
			obtainCoverImageAtTime(coverImagePosition, true);
		}
	}

	@Override
	public void onImagePicked(String coverImagePath) {
		super.onImagePicked(coverImagePath);
		// A position of 0 is stored for an album image, since it has no time in the video.
		coverImagePosition = 0;
		this.coverImagePath = coverImagePath;
		onCoverImageChanged(coverImagePosition, BitmapUtils.getRotateImage(this.coverImagePath),
				false);
	}

	/**
	 * Offers two cover sources: the system album through the base picker, or a frame chosen in
	 * RecordCoverImagePickerActivity, whose result arrives in onActivityResult.
	 */
	public void pickerCover() {
		new CustomBottomMenu.Builder(this)
				.setTitle(R.string.image_picker_from_text)
				.setDataSource(menuItemDataSource)
				.setItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int item) {
						switch (item) {
						case R.string.image_picker_from_album_text:
							setImagePickerSingleMode(false, mediaInfo.getWidth(),
									mediaInfo.getHeight());
							showImagePicker();
							break;
						case R.string.image_picker_from_video_text:
							Intent i = new Intent(RecordPublishActivity.this,
									RecordCoverImagePickerActivity.class);
							i.putExtra("file_path", recordFilePath);
							i.putExtra("cover_image_position",
									coverImagePosition);
							startActivityForResult(i, 0);
							break;
						}
					}
				}).create().show();
	}

	@Override
	public void onCoverImageChanged(int coverImagePosition, Bitmap bitmap, boolean needPost) {
		super.onCoverImageChanged(coverImagePosition, bitmap, needPost);
		if (bitmap != null) {
			record.setCoverTime(coverImagePosition);
			record.setCoverImage(coverImagePath);
			// Uploads the file at the coverImagePath field, not the bitmap argument; the bitmap is
			// only used to decide whether a cover was obtained.
			getIxlanixApi().uploadImage(new File(coverImagePath), new ApiHttpClientCallBack<String>() {

				@Override
				public void onSuccess(String content) {
					BaseInfo user = parseObject(content, ImageInfo.class);
					final ImageInfo imageInfo = (ImageInfo) user;
					if (onBaseInfoIntercept(user)) {
						record.setCover("http://media.example" + imageInfo.getData());
					}
				}

				@Override
				public void onFailure(String content) {

				}
			});

		} else {
			showToast(R.string.record_cover_image_picker_fail);
		}
	}

	private void runPublish() {
		// Each check returns null when the field is invalid, and nothing is published unless both
		// pass.
		final String title = CheckUtils.checkRecordTitle(this, recordTitleText);
		final String shareDesc = CheckUtils.checkShareDesc(this, recordShareDescText);
		if (title != null && shareDesc != null) {
			spinnerDialog = new SpinnerDialog.Builder(this).setMessageBottom(
					R.string.record_publish_start).create();
			spinnerDialog.show();
			record.setTitle(title);
			// The share title is always the same as the record title.
			record.setShareTitle(title);
			record.setShareDesc(shareDesc);
			checkCompressProgress();
		}
	}

	/**
	 * Picks the video file to upload. With no media service the original recording is used; a
	 * finished compression gives its output path, where null means compression failed; otherwise a
	 * listener reports progress and continues when compression ends.
	 */
	private void checkCompressProgress() {
		MediaService mediaService = AppContext.getMediaService();
		if (mediaService == null) {
			checkUploadCoverImage(recordFilePath);
		} else {
			if (mediaService.isCompressFinish(recordFilePath)) {
				String path = mediaService.getCompressOutputFilePath(recordFilePath);
				if (path != null) {
					checkUploadCoverImage(path);
				} else {
					spinnerDialog.setTaskFailed(R.string.compress_video_fail);
				}
			} else {
				spinnerDialog.setMessage(getString(R.string.compress_video_start));

				mediaService.setCompressListener(recordFilePath,
						new MediaService.OnVideoCompressListener() {

							@Override
							public boolean isCancel(String tips) {
								return false;
							}

							@Override
							public void onProgress(int progress) {
								spinnerDialog.setMessage(formatString(R.string.compress_video_hint,
										String.valueOf(progress) + getString(R.string.unit_percent_text)));
							}

							@Override
							public void onSuccess(final String obj) {
								spinnerDialog
										.setMessage(getString(R.string.compress_video_finish));
								// Posted to the handler so the upload chain starts from the
								// handler's thread instead of the compression callback.
								getHandler().post(new Runnable() {
									@Override
									public void run() {
										checkUploadCoverImage(obj);
									}
								});
							}

							@Override
							public void onFail(String obj) {
								spinnerDialog.setTaskFailed(R.string.compress_video_fail);
							}
						});
			}
		}
	}

	/**
	 * Stores the file that will be uploaded, which saveDrafts later reads as the draft's path,
	 * then skips the cover upload when an earlier one already set the cover URL.
	 */
	private void checkUploadCoverImage(String outputFilePath) {
		record.setPath(outputFilePath);
		if (record.getCover() == null) {
			uploadCoverImage(outputFilePath);
		} else {
			uploadRecordToQiniu(outputFilePath);
		}
	}

	private void uploadCoverImage(final String outputFilePath) {
		// Checks that a cover file was recorded, but uploads the coverImagePath field, which
		// onCoverImageChanged copied into the record.
		if (record.getCoverImage() != null) {
			spinnerDialog.setMessage(getString(R.string.record_publish_start));
			getIxlanixApi().uploadImage(new File(coverImagePath),
					new ApiHttpClientCallBack<String>() {

						@Override
						public void onSuccess(String content) {
							BaseInfo user = parseObject(content, ImageInfo.class);
							final ImageInfo imageInfo = (ImageInfo) user;
							if (onBaseInfoIntercept(user)) {
								record.setCover("http://media.example" + imageInfo.getData());
								// The video upload only starts once the cover URL is set, so the
								// published record always carries a cover.
								uploadRecordToQiniu(outputFilePath);
							} else {
								spinnerDialog.cancel();
								showFailureDialog(R.string.record_publish_fail);
							}
						}

						@Override
						public void onFailure(String content) {
							spinnerDialog.cancel();
							showFailureDialog(R.string.record_publish_fail);
						}
					});
		} else {
			showToast(R.string.record_cover_image_picker_fail);
			spinnerDialog.cancel();
		}
	}

	private void uploadRecord(String outputFilePath) {
		spinnerDialog.setMessage(getString(R.string.upload_video_start));
		getIxlanixApi().uploadVideo(new File(outputFilePath), new ApiHttpClientCallBack<String>() {

			@Override
			public void onSuccess(String content) {
				spinnerDialog.setMessage(getString(R.string.upload_video_finish));
				BaseInfo user = parseObject(content, ImageInfo.class);
				final ImageInfo imageInfo = (ImageInfo) user;
				if (onBaseInfoIntercept(user)) {
					publishRecord("http://media.example" + imageInfo.getData());
				}
			}

			@Override
			public void onFailure(String content) {
				spinnerDialog.cancel();
				showFailureDialog(R.string.record_publish_fail);
			}
		}, new ApiHttpClientUploadCallBack() {

			@Override
			public void onProgress(int amount) {
				spinnerDialog.setMessage(formatString(R.string.upload_video_hint,
						String.valueOf(amount) + getString(R.string.unit_percent_text)));
			}
		});
	}

	/**
	 * Fetches the upload token, object key and visit URL with the logged-in user's token key, then
	 * hands them to runUploadRecordToQiniu.
	 */
	private void uploadRecordToQiniu(final String outputFilePath) {
		spinnerDialog.setMessage(getString(R.string.upload_video_start));
		getIxlanixApi().getQiniuUploadParams(AppContext.getUser_2().getTokenkey(), new ApiHttpClientCallBack<String>() {

			@Override
			public void onSuccess(String content) {
				BaseInfo user = parseObject(content, QiniuUploadInfo.class);
				final QiniuUploadInfo qiniuUploadInfo = (QiniuUploadInfo) user;
				if (onBaseInfoIntercept(user)) {
					runUploadRecordToQiniu(qiniuUploadInfo.getData().getToken(), qiniuUploadInfo
							.getData().getKey(), new File(outputFilePath), qiniuUploadInfo
							.getData().getVisit_url());
				}
			}

			@Override
			public void onFailure(String content) {
				spinnerDialog.cancel();
				showFailureDialog(R.string.record_publish_fail);
			}
		});
	}

	private void runUploadRecordToQiniu(String uploadToken, String key, File file, String imageUrl) {
		getIxlanixApi().uploadVideoToQiniu(uploadToken, key, file, imageUrl,
				new ApiHttpClientCallBack<String>() {

					@Override
					public void onSuccess(String content) {
						spinnerDialog.setMessage(getString(R.string.upload_video_finish));
						// The upload response body itself is passed on as the record's URL.
						publishRecord(content);
					}

					@Override
					public void onFailure(String content) {
						spinnerDialog.cancel();
						showFailureDialog(R.string.record_publish_fail);
					}
				}, new ApiHttpClientUploadCallBack() {

					@Override
					public void onProgress(int amount) {
						spinnerDialog.setMessage(formatString(R.string.upload_video_hint,
								String.valueOf(amount) + getString(R.string.unit_percent_text)));
					}
				});
	}

	/**
	 * Last step: sends the complete record. On success it waits 1000 ms so the success state stays
	 * visible, then returns to MainActivity with CLEAR_TOP and asks it to open the record history
	 * with the server response as extra.
	 */
	private void publishRecord(String url) {
		record.setUrl(url);
		spinnerDialog.setMessage(getString(R.string.record_publish_start));
		getIxlanixApi().publishRecord(AppContext.getUser_2().getTokenkey(), record,
				new ApiHttpClientCallBack<String>() {
					@Override
					public void onSuccess(final String content) {
						BaseInfo user = parseObject(content, AddRecordInfo.class);
						if (onBaseInfoIntercept(user)) {
							spinnerDialog.setTaskSuccessful(R.string.record_publish_success);
							getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent i = new Intent();
									i.setClass(RecordPublishActivity.this, MainActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("start_activity", RecordHistoryActivity.TAG);
									i.putExtra("start_activity_extra", content);
									startActivity(i);
									finish();
								}
							}, 1000);
						}
					}

					@Override
					public void onFailure(String content) {
						spinnerDialog.cancel();
						showFailureDialog(R.string.record_publish_fail);
					}
				});
	}

	/**
	 * Posted to the handler so the dialog is built from the handler's thread even when called from
	 * a network callback.
	 */
	private void showFailureDialog(final int resId) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				new CustomDialog.Builder(RecordPublishActivity.this).setMessage(resId)
						.setNegativeButton(R.string.save_drafts_button_text, new CustomDialog.OnClickListener() {
							@Override
							public void onClick() {
								saveDrafts();
							}
						}).setPositiveButton(R.string.base_retry_text, new CustomDialog.OnClickListener() {

							@Override
							public void onClick() {
								// Retry repeats validation and the whole chain; cover URL and path
								// already in the record are reused by checkUploadCoverImage.
								runPublish();
							}
						}).create().show();
			}
		});
	}

	/**
	 * Saves the record as an unpublished draft on a background thread and then opens the drafts
	 * screen. Disabling the title bar button blocks a publish while the draft is being written.
	 */
	private void saveDrafts() {
		getTitleBar().getRightButton().setEnabled(false);
		final SpinnerDialog spinnerDialog = new SpinnerDialog.Builder(this)
				.setMessageBottom(R.string.save_drafts_start).create();
		spinnerDialog.show();
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				String filePath = record.getPath();
				if (!FileDirManager.isPrivateFile(filePath)) {
					// A file outside private storage is copied in, named by the current time plus
					// the original extension: a path ending in "a.mp4" keeps ".mp4".
					String path = FileDirManager.getPrivateMoviePath() + File.separator
							+ DateUtils.currentTime()
							+ filePath.substring(filePath.lastIndexOf("."), filePath.length());
					FileUtils.copyFile(filePath, path);
					record.setPath(path);
				}
				// The current time in milliseconds serves as the draft's id.
				record.setId(System.currentTimeMillis());
				record.setUid(AppContext.getUser_2().getUid());
				record.setPublished(false);
				dbManager.addRecord(record);
				spinnerDialog.setTaskSuccessful(R.string.save_drafts_success);
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent();
						i.setClass(RecordPublishActivity.this, MainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("start_activity", RecordDraftsActivity.TAG);
						startActivity(i);
						finish();
					}
				}, 1000);
			}
		});
	}
}
