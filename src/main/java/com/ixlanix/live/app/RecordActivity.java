/*
 * Drives a camera screen that records a video in one or more segments and hands the result to
 * RecordLinkGoodsActivity. Each tap on the record button goes through switchRecord, which reads
 * the LivePublisher's numeric state and then starts, pauses or resumes. Every segment is written
 * to its own file and added to recordPaths when the publisher reports it finished. While a segment
 * records, a HandlerTimer runs updateTime every 100 ms, and recordTime keeps counting across
 * pauses. finishRecord merges the segments or rejects a take that is too short, while a video
 * picked from storage goes through compressVideo's checks instead.
 */
package com.ixlanix.live.app;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlanix.live.AppConfig;
import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.VideoPickerActivity;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.MediaInfo;
import com.ixlanix.live.bean.PublishParam;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.os.HandlerTimer;
import com.ixlanix.live.os.WeakHandler;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.util.FileUtils;
import com.ixlanix.live.util.LogUtils;
import com.ixlanix.live.util.MediaUtils;
import com.ixlanix.live.widget.LivePublisher;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.loader.VideoCursorLoader;
import com.velvilia.chunk.live.gpuimage.widget.YCPreviewView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "RecordActivity";
    /**
     * Minimum gap in milliseconds between two taps that switchRecord accepts.
     */
    private static final int ACTION_TIME_MIN = 2000;

    // define views
    private ImageView recordCloseButton;
    private CheckBox beautifulSwitchButton;
    private ImageView cameraSwitchButton;
    private ImageView recordSwitchButton;
    private ImageView recordDoneButton;
    private TextView recordPickerButton;

    private LinearLayout recordProcessBar;
    private TextView recordTimeText;
    private TextView recordTimeHint;
    private ProgressBar recordProgressbar;

    private LivePublisher publisher;
    private HandlerTimer handlerTimer;

    /**
     * Elapsed recording time in milliseconds across all segments of the current take; updateTime
     * refreshes it, and it is checked against the minimum and maximum lengths.
     */
    private long recordTime;
    /**
     * Wall-clock time the elapsed count is measured from; on a resume it is moved forward by the
     * length of the pause, so recordTime continues where it stopped.
     */
    private long recordStartTime;
    /**
     * Wall-clock time at which the last segment finished, set in onRecordFinished and used to
     * compute the shift on the next start.
     */
    private long recordPauseTime;
    /**
     * Wall-clock time of the last tap that switchRecord accepted.
     */
    private long actionTime;

    /**
     * Camera index passed to PublishParam; it starts at 0 and then follows the value
     * turnCameraFace returns, so a rebuilt publisher keeps the chosen camera.
     */
    private int currentCamera;
    /**
     * File of the segment being recorded, or the merged file after a merge; it is null between
     * takes.
     */
    private String recordPath;
    /**
     * Finished segment files of the current take in recording order, which is the order mergeMP4
     * receives them in.
     */
    private List<String> recordPaths;

    private InnerStaticHandler handler;

    /**
     * Handler passed to handlerTimer in initView; it adds nothing to WeakHandler.
     */
    private static class InnerStaticHandler extends WeakHandler<RecordActivity> {
        public InnerStaticHandler(RecordActivity activity) {
            super(activity);
        }
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display from sleeping while this activity is visible, including during a long
        // take.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.record);
    }

    @Override
    protected void initView() {
        super.initView();

        recordCloseButton = findViewById(R.id.record_close_button);
        beautifulSwitchButton = findViewById(R.id.record_beautiful_switch_button);
        cameraSwitchButton = findViewById(R.id.record_camera_switch_button);
        recordSwitchButton = findViewById(R.id.record_switch_button);
        recordDoneButton = findViewById(R.id.record_done_button);
        recordPickerButton = findViewById(R.id.record_picker_button);

        recordProcessBar = findViewById(R.id.record_process_bar);
        recordTimeText = findViewById(R.id.record_time_text);
        recordTimeHint = findViewById(R.id.record_time_hint);
        recordProgressbar = findViewById(R.id.record_progressbar);

        recordCloseButton.setOnClickListener(this);
        beautifulSwitchButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        recordSwitchButton.setOnClickListener(this);
        recordDoneButton.setOnClickListener(this);
        recordPickerButton.setOnClickListener(this);

        recordTimeText.setText(DateUtils.formatTimeMmss(0L));
        // 设置进度条为最大时长
        recordProgressbar.setMax(AppConfig.RECORD_MAX_TIME);

        // The timer is bound to this activity's handler; it is started only in onRecordStarted and
        // cancelled in onRecordFinished.
        handler = new InnerStaticHandler(this);
        handlerTimer = new HandlerTimer(this.handler);

        currentCamera = 0;
        recordPaths = new ArrayList<String>();
    }

    /**
     * Returns the screen to its pre-recording layout and forgets the current take: the segment
     * list, the path and all timing fields are cleared, while the files themselves are left
     * untouched.
     */
    private void resetView() {
        beautifulSwitchButton.setVisibility(View.VISIBLE);
        cameraSwitchButton.setVisibility(View.VISIBLE);
        recordProcessBar.setVisibility(View.GONE);
        recordPickerButton.setVisibility(View.VISIBLE);

        recordTimeText.setText(DateUtils.formatTimeMmss(0L));
        recordTimeHint.setText(formatString(R.string.record_min_time_hint, AppConfig.RECORD_MIN_TIME));
        recordTimeHint.setVisibility(View.VISIBLE);

        recordSwitchButton.setImageResource(R.drawable.record_start);
        recordDoneButton.setVisibility(View.GONE);

        recordProgressbar.setMax(AppConfig.RECORD_MAX_TIME);
        recordProgressbar.setProgress(0);

        recordPaths.clear();
        recordPath = null;
        recordStartTime = 0;
        recordPauseTime = 0;
        recordTime = 0;
    }

    @Override
    protected void onCreated() {
        super.onCreated();

        registerAllReceiver();

        // Builds the publisher once the views exist; onResume depends on it being non-null when it
        // opens the camera.
        initLivePublisher();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Releases any orientation lock that switchRecord set when a take started, so the screen
        // can rotate again while not recording.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The camera is opened on every resume and closed in onPause, so it is held only while the
        // activity is in the foreground.
        publisher.openCamera();
        // Re-enables the record button, which finishRecord disables.
        recordSwitchButton.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        publisher.closeCamera();

        // State 2 becomes a pause here directly, so the 2000 ms throttle in switchRecord does not
        // apply.
        if (publisher.getState() == 2) {
            recordSwitchButton.setImageResource(R.drawable.record_start);
            pauseRecord();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterAllReceiver();

        LogUtils.flush();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu case is empty, so every key, menu included, gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.record_close_button:
                close();
                break;

            case R.id.record_beautiful_switch_button:
                switchBeautiful();
                break;

            case R.id.record_camera_switch_button:
                // Stores the camera index the publisher switched to, so a later initLivePublisher
                // opens the same camera.
                currentCamera = publisher.turnCameraFace();
                break;

            case R.id.record_switch_button:
                switchRecord();
                break;

            case R.id.record_picker_button:
                pickerVideo();
                break;

            case R.id.record_done_button:
                finishRecord();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Pins the preview's current measured pixel size into its layout params, so later layout
        // passes keep those exact dimensions instead of recomputing them from the layout file.
        if (hasFocus) {
            View recordPreview = findViewById(R.id.record_preview);
            ViewGroup.LayoutParams params = recordPreview.getLayoutParams();
            params.width = recordPreview.getWidth();
            params.height = recordPreview.getHeight();
            recordPreview.setLayoutParams(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked result is either a readable file path or a content Uri; a path that exists on
        // disk goes straight to compressVideo, and anything else is resolved through the cursor
        // loader, which reports back in onLoadFinished.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 14: {
                    Uri videoUri = data.getData();

                    if (FileUtils.isFileExists(videoUri.getPath())) {
                        compressVideo(videoUri.getPath());
                    } else {
                        Bundle args = new Bundle();
                        args.putString("URI", videoUri.toString());
                        // restartLoader replaces any earlier query that has the same id 0, so only
                        // the latest pick is resolved.
                        getLoaderManager().restartLoader(0, args, this);
                    }
                    break;
                }

                // Code 233 is the request code pickerVideo uses; the path comes in the
                // SELECTED_PHOTOS extra and may be absent.
                case 233: {
                    String videoPath = data.getStringExtra("SELECTED_PHOTOS");

                    if (videoPath != null) {
                        if (FileUtils.isFileExists(videoPath)) {
                            compressVideo(videoPath);
                        } else {
                            Bundle args = new Bundle();
                            args.putString("URI", videoPath);
                            getLoaderManager().restartLoader(0, args, this);
                        }
                    }
                    break;
                }
            }
        }

        // Runs whatever the result code is, so coming back from RecordLinkGoodsActivity always
        // starts a fresh take with a new publisher.
        if (requestCode == Constants.REQUEST_CODE_RECORD_LINK_GOODS) {
            initLivePublisher();
            resetView();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void close() {
        // Any state above 1 means a take is in progress, so leaving asks for confirmation first;
        // confirming stops the current segment before finishing, and the negative button leaves
        // everything as it is.
        final int currentState = publisher.getState();

        if (currentState > 1) {
            CustomDialog dialog = new CustomDialog.Builder(this)
                    .setMessage(R.string.record_finish_hint)
                    .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            RecordActivity.this.stopRecord();
                            RecordActivity.this.finish();
                        }
                    })
                    .create();

            dialog.show();
        } else {
            this.finish();
        }
    }

    private void registerAllReceiver() {
    }

    private void unregisterAllReceiver() {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        VideoCursorLoader videoLoader = new VideoCursorLoader(this, Uri.parse(args.getString("URI")));

        return videoLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is used. Its duration text is parsed, where null counts as 0 and
        // non-numeric text throws NumberFormatException, and its DATA column supplies the path for
        // compressVideo; an empty cursor means the URI matched no video.
        if (cursor.getCount() > 0) {
            int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            cursor.moveToFirst();

            String durationString = cursor.getString(dataColumnIndex);
            Integer duration = durationString != null ? Integer.parseInt(durationString) : 0;

            dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(dataColumnIndex);

            compressVideo(path);
        } else {
            showToast(R.string.video_file_not_found);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private String generateRecordPath() {
        // Builds a new .mp4 path in the public movie directory, named after DateUtils.currentTime;
        // it is called once per segment and once more for a merged file.
        return FileDirManager.getPublicMoviePath() + File.separator + DateUtils.currentTime() + ".mp4";
    }

    /**
     * Checks a picked video before forwarding it: the file must exist, be smaller than
     * RECORD_MAX_SIZE and last from RECORD_MIN_TIME_FOR_CHECK to RECORD_MAX_TIME_FOR_CHECK
     * inclusive. The first check that fails shows its toast, and nothing is forwarded.
     */
    private void compressVideo(String videoPath) {
        if (FileUtils.isFileExists(videoPath)) {
            if (FileUtils.getFileSize(videoPath) < AppConfig.RECORD_MAX_SIZE) {
                MediaInfo info = MediaUtils.getVideoInfo(videoPath);

                if (info.getDuration() < AppConfig.RECORD_MIN_TIME_FOR_CHECK) {
                    showToast(formatString(R.string.record_min_time_hint, AppConfig.RECORD_MIN_TIME));
                } else if (info.getDuration() > AppConfig.RECORD_MAX_TIME_FOR_CHECK) {
                    showToast(formatString(R.string.record_max_time_hint, 5));
                } else {
                    FileUtils.getFileSize(videoPath);
                    redirect(videoPath);
                }
            } else {
                showToast(formatString(R.string.record_max_size_hint, 200));
            }
        } else {
            showToast(R.string.video_file_not_found);
        }
    }

    /**
     * Builds a new LivePublisher on the record_preview view, replacing any earlier one; the beauty
     * box is reset to unchecked, so its next click turns the effect off through switchBeautiful.
     */
    private void initLivePublisher() {
        beautifulSwitchButton.setChecked(false);

        PublishParam param = new PublishParam(currentCamera);
        param.setCameraBeautyLevel(2);

        // In landscape the preview and output width and height are swapped and orientation value 2
        // is passed; for example, defaults of 720 wide by 1280 high become 1280 by 720. Portrait
        // keeps the defaults and passes value 1.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            param.setScreenOrientation(2);
            int temp = param.getPreviewResolutionWidth();
            param.setPreviewResolutionWidth(param.getPreviewResolutionHeight());
            param.setPreviewResolutionHeight(temp);

            temp = param.getOutputResolutionWidth();
            param.setOutputResolutionWidth(param.getOutputResolutionHeight());
            param.setOutputResolutionHeight(temp);

        } else {
            param.setScreenOrientation(1);
        }

        publisher = new LivePublisher((YCPreviewView) findViewById(R.id.record_preview), param);

        publisher.setOnRecordEventListener(new LivePublisher.OnRecordEventListener() {
            @Override
            public void onRecordStarted(String filePath) {
                Log.e(TAG, "Recording file: " + filePath);

                // On a resume the start is moved so the clock continues. For example, a take
                // started at 10000 with its last segment ending at 15000, resumed at 20000, gives
                // a new start of 15000, so the clock reads 5000 ms and keeps counting. With no
                // earlier pause the start is simply now.
                if (recordStartTime > 0 && recordPauseTime > recordStartTime) {
                    recordStartTime = System.currentTimeMillis() - (recordPauseTime - recordStartTime);
                } else {
                    recordStartTime = System.currentTimeMillis();
                }

                recordTimeText.setText(DateUtils.formatTimeMmss(recordTime));

                // Runs updateTime with no delay and a 100 ms period until onRecordFinished cancels
                // it.
                handlerTimer.executeTask(new Runnable() {

                    @Override
                    public void run() {
                        updateTime();
                    }

                }, 0L, 100L);
            }

            @Override
            public void onRecordPause(String filePath) {
                Log.e(TAG, "Record paused: " + filePath);
            }

            @Override
            public void onRecordResume(String filePath) {
                Log.e(TAG, "Record resume: " + filePath);
            }

            @Override
            public void onRecordFinished(String filePath) {
                Log.e(TAG, "Record finished: " + filePath);

                // Marks where this segment ended for the next resume's time shift, stops the
                // clock, and records the segment file so finishRecord can merge it.
                recordPauseTime = System.currentTimeMillis();
                handlerTimer.cancelTask();

                if (recordPath != null) {
                    recordPaths.add(recordPath);
                }
            }
        });
    }

    /**
     * Acts on the publisher state: 1 starts a take, 2 pauses it, 6 resumes it, 5 only shows a
     * toast, and any other state is ignored. Taps less than ACTION_TIME_MIN apart are rejected; an
     * accepted tap at 10000 ms blocks the next one until after 12000 ms, and rejected taps do not
     * move actionTime.
     */
    private void switchRecord() {
        if (System.currentTimeMillis() - actionTime > ACTION_TIME_MIN) {
            actionTime = System.currentTimeMillis();

            switch (publisher.getState()) {
                case 1:
                    // Locks the screen to its current orientation for the whole take, so the
                    // device cannot rotate it while recording; onResume unlocks it.
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    recordSwitchButton.setImageResource(R.drawable.record_pause);
                    startRecord();
                    break;

                case 2:
                    recordSwitchButton.setImageResource(R.drawable.record_start);
                    pauseRecord();
                    break;

                case 5:
                    showToast(R.string.frequent_operation);
                    break;

                case 6:
                    recordSwitchButton.setImageResource(R.drawable.record_pause);
                    resumeRecord();
                    break;
            }
        } else {
            showToast(R.string.frequent_operation);
        }
    }

    private void startRecord() {
        // Every segment, a resumed one included, gets a fresh file; the controls that must not
        // change during a take are hidden and the timer bar is shown.
        recordPath = generateRecordPath();

        beautifulSwitchButton.setVisibility(View.INVISIBLE);
        cameraSwitchButton.setVisibility(View.INVISIBLE);
        recordProcessBar.setVisibility(View.VISIBLE);
        recordPickerButton.setVisibility(View.INVISIBLE);
        recordTimeHint.setText(formatString(R.string.record_min_time_hint, AppConfig.RECORD_MIN_TIME));

        publisher.startRecord(recordPath);
    }

    private void resumeRecord() {
        // Resuming means starting a new segment file, since the segments are joined later in
        // finishRecord.
        startRecord();
    }

    private void pauseRecord() {
        // Pausing and stopping both end the current segment through publisher.stopRecord; they
        // differ only in which flow calls them.
        publisher.stopRecord();
    }

    private void stopRecord() {
        publisher.stopRecord();
    }

    /**
     * Ends the take and decides what happens to it. A take shorter than RECORD_MIN_TIME_FOR_CHECK
     * is reset with a toast. Several segments are merged into a new file and the segment files
     * deleted, while a single segment is used as it is. On success the final file is scanned and
     * passed to redirect; a failed merge resets the screen instead.
     */
    private void finishRecord() {
        stopRecord();
        // Stays disabled until onResume, so no new take can start while the result is being handed
        // on.
        recordSwitchButton.setEnabled(false);

        boolean mergeError = false;

        if (recordTime < AppConfig.RECORD_MIN_TIME_FOR_CHECK) {
            initLivePublisher();
            resetView();

            showToast(formatString(R.string.record_delete_hint, AppConfig.RECORD_MIN_TIME));
        } else {
            if (recordPaths.size() > 1) {
                recordPath = generateRecordPath();

                showLoadingDialog();

                try {
                    // Runs synchronously between showing and dismissing the loading dialog; any
                    // exception marks the merge as failed.
                    MediaUtils.mergeMP4(recordPaths, recordPath);
                } catch (Exception e) {
                    mergeError = true;
                }

                // The segments are deleted whether or not the merge succeeded, and each deleted
                // path is then passed to scanFile.
                for (String path : recordPaths) {
                    FileUtils.deleteFile(path);
                    FileUtils.scanFile(this, path);
                }

                dismissLoadingDialog();
            }

            if (mergeError) {
                initLivePublisher();
                resetView();

                showToast(R.string.record_merge_error_hint);
            } else {
                recordPaths.clear();

                FileUtils.scanFile(this, recordPath);

                redirect(recordPath);
            }
        }
    }

    /**
     * 切换美颜
     */
    private void switchBeautiful() {
        // The click listener runs after the CheckBox has toggled, so a box that has just become
        // checked turns the effect off and one just unchecked turns it on.
        if (beautifulSwitchButton.isChecked()) {
            publisher.closeBeautyEffect();
        } else {
            publisher.openBeautyEffect();
        }
    }

    /**
     * 更新时间
     */
    private void updateTime() {
        // Elapsed time since the adjusted start; for example, 45300 ms sets the progress to 45,
        // since progress counts whole seconds.
        recordTime = System.currentTimeMillis() - recordStartTime;
        recordTimeText.setText(DateUtils.formatTimeMmss(recordTime));

        // Once the take reaches the minimum length, the hint gives way to the done button, which
        // stays visible for the rest of the take.
        if (recordTime >= AppConfig.RECORD_MIN_TIME_FOR_CHECK) {
            recordTimeHint.setVisibility(View.INVISIBLE);
            recordDoneButton.setVisibility(View.VISIBLE);
        }

        // At 300000 ms, five minutes, the take finishes on its own and the bar is filled.
        if (recordTime < 300000) {
            recordProgressbar.setProgress((int) (recordTime / 1000));
        } else {
            finishRecord();
            // 最后设置完成部位
            recordProgressbar.setProgress(AppConfig.RECORD_MAX_TIME);
        }
    }

    private void redirect(String videoPath) {
        // Hands the video to RecordLinkGoodsActivity in the file_path extra; its return is handled
        // in onActivityResult.
        Intent intent = new Intent();
        intent.setClass(this, RecordLinkGoodsActivity.class);
        intent.putExtra("file_path", videoPath);
        startActivityForResult(intent, Constants.REQUEST_CODE_RECORD_LINK_GOODS);
    }

    private void pickerVideo() {
        // Opens the video picker, whose result arrives in onActivityResult under code 233.
        startActivityForResult(new Intent(this, VideoPickerActivity.class), 233);
    }
}
