/*
 * Lets the user pin up to six goods to moments of a recorded video and passes the result on to the
 * publish screen. Goods arrive as a JSON array in the "goods_list_json" extra and fill a
 * horizontal adapter, while six reusable mark views sit in a frame above the seek bar. Every
 * seek-bar move goes through updateVideoFrame, which stores the position and asks the adapter
 * which setting matches that time, so the matching mark is checked. The adapter reports edits
 * through onGoodsChanged, which rebuilds markDataSource and places the marks. The title-bar button
 * then merges in the unmarked goods and sends everything as JSON.
 */
package com.ixlanix.live.app;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.GoodsListInfo;
import com.ixlanix.live.bean.RecordMark;
import com.ixlanix.live.bean.RecordMarkSettings;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.view.RecordGoodsMark;
import com.ixlanix.live.widget.RecordGoodsSettingsAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RecordGoodsSettingsActivity extends RecordBaseActivity implements View.OnClickListener,
		OnItemClickListener, SeekBar.OnSeekBarChangeListener, RecordGoodsSettingsAdapter.OnGoodsChangedListener {
	public static final String TAG = RecordGoodsSettingsActivity.class.getSimpleName();
	/**
	 * Smallest gap, in seek-bar units, between a drag position and the last rendered position
	 * before a new frame is requested; the seek bar's max is set from getVideoDuration, so these
	 * are the same units as the duration.
	 */
	private final static int PROGRESS_CHANGED_INTERVAL = 1000;

	private SeekBar recordSeekbar;

	private LinearLayout goodsHintContainer;
	private CustomRecyclerView goodsContainer;
	private FrameLayout markContainer;
	private TextView markContainerHintText;

	private RecordGoodsSettingsAdapter goodsAdapter;

	/**
	 * 小红点数据源
	 */
	private List<RecordGoodsMark> markViewDataSource;
	/**
	 * 用于保存视频输出的数据
	 */
	private List<RecordMark> markDataSource;

	/**
	 * Last progress passed to updateVideoFrame; it is used both to throttle drags and to ask the
	 * adapter which mark matches.
	 */
	private int recordCurrentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.record_goods_settings);

        getTitleBar().setTitleText(R.string.record_goods_settings_text);
        getTitleBar().setRightButton(R.string.base_next_text, this);
    }

	@Override
	protected void initView() {
		super.initView();

		this.recordSeekbar = findViewById(R.id.record_seekbar);
		this.goodsHintContainer = findViewById(R.id.record_goods_hint_container);
		this.goodsContainer = findViewById(R.id.record_goods_container);
		this.markContainer = findViewById(R.id.record_mark_container);
		this.markContainerHintText = findViewById(R.id.record_mark_container_hint_text);

		goodsContainer.setOrientation(LinearLayout.HORIZONTAL);
		goodsContainer.setEmptyImage(0);

		List<RecordMark> goodsListData = new ArrayList<>();

		String jsonText = getIntent().getStringExtra("goods_list_json");
		if (jsonText != null && !"".equals(jsonText)) {
			List<GoodsListInfo.DataItem> goodsInfo = parseArray(jsonText, GoodsListInfo.DataItem.class);
			for (int i = 0; i < goodsInfo.size(); i++) {
				// 传入回来的商品信息都为false
				goodsListData.add(new RecordMark(goodsInfo.get(i), false, 0));
			}
		}

		markViewDataSource = new ArrayList<>();
		markDataSource = new ArrayList<>();
		// With no goods passed in, goodsAdapter stays null and no mark views are built;
		// updateVideoFrame and getAllMarkJSONString check for that null.
		if (goodsListData.size() > 0) {
			goodsAdapter = new RecordGoodsSettingsAdapter(this, goodsListData);
			goodsAdapter.setOnItemClickListener(this);
			// Six matches the number of mark views built below and the loop bound in
			// onGoodsChanged, so these values must change together.
			goodsAdapter.setMaxCount(6);
			goodsAdapter.setExceedMaxCountHint(formatString(R.string.record_goods_settings_max_hint, 6));
			goodsAdapter.setOnGoodsChangedListener(this);

			goodsContainer.getContainer().setAdapter(goodsAdapter);

			// 为了显示方便，只生成6个小红点
			for (int index = 0; index < 6; index++) {
				final RecordGoodsMark mark = new RecordGoodsMark(this);
				mark.setMarkChecked(false);
				mark.setVisibility(View.GONE);
				mark.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a visible, unchecked mark seeks, and negative times are ignored;
						// setting progress from code reaches onProgressChanged with fromUser
						// false, so the frame renders without throttling and updateVideoFrame
						// checks this mark.
						if (mark.getVisibility() == View.VISIBLE && !mark.isMarkChecked()) {
							if (mark.getTime() >= 0) {
								recordSeekbar.setProgress(mark.getTime());
							}
						}
					}
				});

				markViewDataSource.add(mark);
				markContainer.addView(mark);
			}
		} else {
			goodsHintContainer.setVisibility(View.INVISIBLE);
			markContainerHintText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Sends the recording path and the merged mark JSON to the publish screen.
		if (id == R.id.title_bar_right_button) {
			Intent intent = new Intent(this, RecordPublishActivity.class);
			intent.putExtra("file_path", recordFilePath);
			intent.putExtra("goods_list_json", getAllMarkJSONString());
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(int position) {
		// The hint over the mark strip shows only while no goods are selected.
		if (goodsAdapter.getSelectedItemSize() > 0) {
			markContainerHintText.setVisibility(View.GONE);
		} else {
			markContainerHintText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initPlayer(String path) {
		super.initPlayer(path);

		// The listener is attached here rather than in initView, so seek events reach
		// updateVideoFrame only after the base class has set up the player.
		this.recordSeekbar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		updateVideoFrame(seekBar.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// During a drag a frame is rendered only when the thumb has moved more than
			// PROGRESS_CHANGED_INTERVAL from the last rendered position: from 5000, a move to 5800
			// does nothing, while 6100 renders. Starting and stopping the drag always render.
			if (Math.abs(progress - recordCurrentPosition) > PROGRESS_CHANGED_INTERVAL) {
                updateVideoFrame(progress);
            }
		} else {
            updateVideoFrame(progress);
        }
    }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		updateVideoFrame(seekBar.getProgress());
	}

	@Override
	public void updateVideoFrame(int progress) {
		super.updateVideoFrame(progress);

		this.recordCurrentPosition = progress;

		if (goodsAdapter != null) {
			// The returned index is compared with mark indexes because onGoodsChanged fills the
			// marks in settings order; exactly that mark becomes checked, and any value outside
			// 0–5 unchecks them all.
			int position = goodsAdapter.notifyDataSetChangedByTime(recordCurrentPosition);

			for (int index = 0; index < markViewDataSource.size(); index++) {
				RecordGoodsMark mark = markViewDataSource.get(index);

				mark.setMarkChecked(index == position);
			}
		}
	}

	/**
	 * 设置播放器最大进度值
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		super.onPrepared(mp);

		// The seek bar's progress shares units with the video duration, which the mark placement
		// in onGoodsChanged relies on.
		recordSeekbar.setMax(getVideoDuration());
    }

	@Override
	public void onGoodsChanged(List<RecordMarkSettings> settings) {
		// Rebuilt from scratch on each change; these entries carry true and the chosen time,
		// unlike the false/0 entries added later for unmarked goods.
		markDataSource.clear();

		for (int index = 0; index < 6; index++) {
			if (index < settings.size()) {
				markDataSource.add(new RecordMark(goodsAdapter.getItem(settings.get(index).getPosition()), true,
						settings.get(index).getTime()));

				markViewDataSource.get(index).setVisibility(View.VISIBLE);
				markViewDataSource.get(index).setMarkChecked(settings.get(index).isItemChecked());
				markViewDataSource.get(index).setMarkImage(goodsAdapter.getItem(settings.get(index).getPosition()).getImage());
				markViewDataSource.get(index).setTime(settings.get(index).getTime());

				// A zero-length animation moves the mark to an x proportional to its time: with a
				// screen width of 1080 and a duration of 60000, a time of 15000 gives translationX
				// 270.
				ObjectAnimator.ofFloat(markViewDataSource.get(index), "translationX", markViewDataSource.get(index).getX(),
						getScreenWidth() * settings.get(index).getTime() / getVideoDuration()).setDuration(0).start();
			} else {
				markViewDataSource.get(index).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Appends each adapter item not already in markDataSource, matched by goods id, as unchecked
	 * with time 0, then serialises the list; returns an empty string when no goods were passed.
	 * Calling it twice adds no duplicates, and the next onGoodsChanged clears the appended
	 * entries.
	 */
	private String getAllMarkJSONString() {
		if (goodsAdapter != null) {
			for (int index = 0; index < goodsAdapter.getItemCount(); index++) {
				// 把所有商品加入到mark标签中
				if (!isInMarkDataSource(goodsAdapter.getItem(index).getGoods_id())) {
					RecordMark mark = new RecordMark(goodsAdapter.getItem(index), false, 0);

					markDataSource.add(mark);
				}
			}

			return toJSONString(markDataSource);
		}

		return "";
	}

	/**
	 * Linear search by goods id.
	 */
	private boolean isInMarkDataSource(int goodsId) {
		for (int index = 0; index < markDataSource.size(); index++) {
			if (goodsId == markDataSource.get(index).getGoods_id()) {
				return true;
			}
		}

		return false;
	}
}
