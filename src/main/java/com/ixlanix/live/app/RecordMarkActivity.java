/*
 * Lets the user scrub a recorded video with a seek bar, attach goods marks at the shown playback
 * time through a goods picker screen, edit or delete them, and then pass the file path and the
 * marks as JSON to the publish screen. Two fields carry the shared state: recordCurrentPosition,
 * the time of the frame last shown, and recordCurrentMarkPosition, the adapter index of the mark
 * at the player's current time or -1. updateVideoFrame and onActivityResult refresh the second
 * through findCurrentMarkId, and pickGoods reads it to choose between adding and editing.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlanix.live.AppConfig;
import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.GoodsListInfo;
import com.ixlanix.live.bean.RecordMark;
import com.ixlanix.live.service.MediaService;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.RecordMarkAdapter;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 标记商品
 */
@Deprecated
public class RecordMarkActivity extends RecordBaseActivity
        implements View.OnClickListener, OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = RecordMarkActivity.class.getSimpleName();

    /**
     * Smallest jump in seek bar progress, in the same units as the progress, that refreshes the
     * frame while the bar moves: from 5000, progress 5800 is ignored, but 6200 redraws.
     */
    private static final int PROGRESS_CHANGED_INTERVAL = 1000;

    /**
     * 播放控件
     */
    private SeekBar recordSeekbar;

    private TextView recordCurrentTime;

    private TextView recordTotalTime;

    /**
     * Time of the frame last passed to updateVideoFrame; a newly added mark takes this value as
     * its show time.
     */
    private int recordCurrentPosition;

    /**
     * 添加/编辑商品按钮
     */
    private Button recordGoodsButton;

    /**
     * 已添加商品数量标题
     */
    private TextView recordGoodsTitle;

    private CustomRecyclerView recordGoodsContainer;

    private RecordMarkAdapter recordMarkAdapter;

    /**
     * Index in the adapter of the mark found at the player's current time, or -1 when there is
     * none; it decides whether the button adds or edits.
     */
    private int recordCurrentMarkPosition;

    /**************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.record_mark);

        getTitleBar().setTitleText(R.string.record_mark_text);
        getTitleBar().setRightButton(R.string.base_next_text, this);
    }

    @Override
    protected void initView() {
        super.initView();

        recordSeekbar = findViewById(R.id.record_seekbar);
        recordCurrentTime = findViewById(R.id.record_current_time);
        recordTotalTime = findViewById(R.id.record_total_time);

        recordGoodsButton = findViewById(R.id.record_goods_button);
        recordGoodsTitle = findViewById(R.id.record_goods_title);
        recordGoodsContainer = findViewById(R.id.record_goods_container);

        // The adapter starts empty, so the count label starts at zero.
        recordGoodsTitle.setText(formatString(R.string.record_goods_title, "0"));

        // 0: 水平方向
        recordGoodsContainer.setOrientation(0);
        recordGoodsContainer.setEmptyImage(0);
        recordGoodsContainer.setEmptyText(R.string.record_goods_empty);

        recordMarkAdapter = new RecordMarkAdapter(this, new ArrayList<RecordMark>());
        recordMarkAdapter.setOnItemClickListener(this);
        recordMarkAdapter.setMaxMark(AppConfig.RECORD_LINK_GOODS_MAX_COUNT);
        recordMarkAdapter.setMarkShowTime(AppConfig.RECORD_GOODS_SHOW_TIME);
        recordGoodsContainer.getContainer().setAdapter(recordMarkAdapter);

        recordGoodsButton.setOnClickListener(this);

        // Until a frame is shown and a lookup runs, no mark counts as current, so the goods button
        // opens the picker in add mode.
        recordCurrentMarkPosition = -1;
    }


    /**************************************************************************/


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_button :
                Intent intent = new Intent(this, RecordPublishActivity.class);
                intent.putExtra("file_path", recordFilePath);
                // The goods list extra is only set when there is at least one mark, so the publish
                // screen gets no such extra for an empty list.
                if (recordMarkAdapter.getItemCount() > 0) {
                    intent.putExtra("goods_list_json",
                            toJSONString(recordMarkAdapter.getDataSource()));
                }
                startActivity(intent);
                break;

            case R.id.record_goods_button :
                pickGoods();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // With the listener attached, this progress change goes through onProgressChanged, so the
        // frame only moves if the mark's time is more than PROGRESS_CHANGED_INTERVAL from the
        // shown position.
        recordSeekbar.setProgress(recordMarkAdapter.getItem(position).getShow_time());
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the goods picker with RESULT_OK are handled; a missing action extra
        // defaults to 4 and is treated as a cancel.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_CODE_RECORD_PICK_GOODS :
                    if (data != null) {
                        // 1: 添加, 2: 编辑, 3: 删除, 4: 取消
                        switch (data.getIntExtra("goods_action", 4)) {
                            case 1 :
                                Log.d(TAG, "GOODS_ACTION_ADD");
                                // A new mark is stamped with the time of the frame currently
                                // shown, not the player's live position.
                                recordMarkAdapter.appendData(new RecordMark(
                                        parseObject(data.getStringExtra("goods_json"), GoodsListInfo.DataItem.class),
                                        data.getBooleanExtra("goods_is_show", true),
                                        recordCurrentPosition
                                ));
                                recordGoodsTitle.setText(formatString(R.string.record_goods_title,
                                        String.valueOf(recordMarkAdapter.getItemCount())));
                                break;

                            case 2 :
                                Log.d(TAG, "GOODS_ACTION_EDIT");
                                int position = data.getIntExtra("goods_position", -1);
                                if (position >= 0) {
                                    // Editing replaces the goods and visibility but keeps the
                                    // mark's original show time.
                                    recordMarkAdapter.modifyData(position, new RecordMark(
                                            parseObject(data.getStringExtra("goods_json"), GoodsListInfo.DataItem.class),
                                            data.getBooleanExtra("goods_is_show", true),
                                            recordMarkAdapter.getItem(position).getShow_time()
                                    ));
                                }
                                break;

                            case 3 :
                                Log.d(TAG, "GOODS_ACTION_DELETE");
                                // This reuses the position variable declared in the edit case,
                                // since both cases share one switch scope.
                                position = data.getIntExtra("goods_position", -1);
                                if (position >= 0) {
                                    recordMarkAdapter.deleteData(position);
                                    recordGoodsTitle.setText(formatString(R.string.record_goods_title,
                                            String.valueOf(recordMarkAdapter.getItemCount())));
                                }
                                break;

                            case 4 :
                                Log.d(TAG, "GOODS_ACTION_CANCEL");
                                break;
                        }
                        // Runs after every action, cancel included, so the button's text and
                        // colour follow marks that were added or removed.
                        findCurrentMarkId();
                    }
                    break;
            }
        }
    }

    @Override
    public void close() {
        // Asks for confirmation before leaving; only the positive button passes the recorded
        // file's path to the media service for removal and closes the screen.
        new CustomDialog.Builder(this)
                .setMessage(R.string.record_mark_finish_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        MediaService mediaService = AppContext.getMediaService();
                        if (mediaService != null)
                            mediaService.remove(recordFilePath);
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void initPlayer(String filePath) {
        super.initPlayer(filePath);
        // The seek bar listener is attached only once the player is set up, so progress changes
        // before that do not call updateVideoFrame.
        recordSeekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * 更新当前播放位置对应的标记位置及按钮状态
     */
    private void findCurrentMarkId() {
        // The lookup uses the player's reported position, while new marks use
        // recordCurrentPosition; both are set from the same frame time in updateVideoFrame.
        recordCurrentMarkPosition = recordMarkAdapter.findMarkByTime(getVideoCurrentPosition());
        if (recordCurrentMarkPosition >= 0) {
            recordGoodsButton.setText(R.string.record_edit_goods_text);
            recordGoodsButton.setTextColor(getResources().getColor(R.color.white));
            recordGoodsButton.setBackgroundResource(R.drawable.record_edit_goods_button);
        } else {
            recordGoodsButton.setText(R.string.record_add_goods_text);
            recordGoodsButton.setTextColor(getResources().getColor(R.color.red));
            recordGoodsButton.setBackgroundResource(R.drawable.record_add_goods_button);
        }
    }



    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        updateVideoFrame(seekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Small changes are skipped so that dragging does not redraw on every step; the start and
        // stop of a touch always redraw.
        if (Math.abs(progress - recordCurrentPosition) > PROGRESS_CHANGED_INTERVAL) {
            updateVideoFrame(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateVideoFrame(seekBar.getProgress());
    }

    @Override
    public void updateVideoFrame(int frameTime) {
        super.updateVideoFrame(frameTime);

        // Saving the time before the mark lookup keeps new marks and the interval check in step
        // with the frame on screen.
        recordCurrentPosition = frameTime;
        recordCurrentTime.setText(DateUtils.formatTimeMmss(frameTime));
        findCurrentMarkId();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);

        // 视频时长更新完毕后需重新设置SeekBar的最大值
        recordSeekbar.setMax(getVideoDuration());
        // The duration becomes known only when the player is prepared, so both time labels are
        // filled in here.
        recordCurrentTime.setText(DateUtils.formatTimeMmss(recordCurrentPosition));
        recordTotalTime.setText("/" + DateUtils.formatTimeMmss(getVideoDuration()));
    }

    /**
     * 添加/编辑当前播放位置商品
     */
    private void pickGoods() {
        // When the list is full, the toast is shown only if no mark sits at the current time; a
        // full list can still edit an existing mark.
        if (recordMarkAdapter.getItemCount() >= recordMarkAdapter.getMaxMark() && recordCurrentMarkPosition < 0) {
            if (recordMarkAdapter.getItemCount() >= recordMarkAdapter.getMaxMark()) {
                showToast(formatString(R.string.record_goods_max_hint,
                        recordMarkAdapter.getMaxMark()));
            }
        } else {
            Intent intent = new Intent(this, RecordGoodsListActivity.class);
            // These extras put the picker in edit mode for the current mark; the position comes
            // back unchanged, and the edit and delete results use it.
            if (recordCurrentMarkPosition >= 0) {
                intent.putExtra("goods_id", recordMarkAdapter.getItem(recordCurrentMarkPosition).getGoods_id());
                intent.putExtra("goods_is_show", recordMarkAdapter.getItem(recordCurrentMarkPosition).isIs_show());
                intent.putExtra("goods_position", recordCurrentMarkPosition);
            }
            startActivityForResult(intent, Constants.REQUEST_CODE_RECORD_PICK_GOODS);
        }
    }

}
