/*
 * Shows a paged list of the user's past live broadcasts and supports deleting several at once. The
 * list manager from ListActivity calls onPageDataRequest for each page: the first page with items
 * creates the adapter and later pages are appended to it. A long press or the title bar right
 * button toggles edit mode. In edit mode the back button becomes select-all and a delete bar
 * slides in, and deleting sends the selected vids to the server and then reloads the page. Tapping
 * an item fetches its HLS URL and opens PlayerActivity.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.ListActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.PlayListInfo;
import com.ixlanix.live.bean.VideoInfo;
import com.ixlanix.live.widget.LiveHistoryAdapter;
import com.ixlanix.live.widget.listener.OnItemLongClickListener;
import com.ixlanix.live.widget.listener.OnItemSelectedListener;

public class LiveHistoryActivity extends ListActivity implements
		View.OnClickListener, OnItemLongClickListener ,OnItemSelectedListener{

	public static final String TAG = LiveHistoryActivity.class.getSimpleName();

	/**
	 * Null until a page response arrives. After an empty response it holds an adapter with null
	 * data that is attached straight to the list view.
	 */
	private LiveHistoryAdapter historyAdapter;

	private TextView historyCountText;
	private LinearLayout historyDeleteButtonContainer;
	private Button historyDeleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitleText(R.string.live_playback_text);
		getTitleBar().setLeftButton(-1, R.drawable.ic_back, this);
		getTitleBar().setRightButton(R.string.base_edit_text, this);
		// The edit button stays hidden until a page response reports at least one item.
		getTitleBar().setRightButtonInvisible();
	}

	@Override
	protected void initView() {
		super.initView();
		initListManager();
		getListContainer().setEmptyText(R.string.live_history_empty);

		historyCountText = findViewById(R.id.live_history_count_text);
		historyCountText.setText(formatString(R.string.live_history_count_text, 0));
		historyDeleteButtonContainer = findViewById(R.id.live_history_delete_button_container);
		historyDeleteButton = findViewById(R.id.live_history_delete_button);
		historyDeleteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_button:
			// In edit mode the left button shows the select-all text, so it selects all items
			// instead of going back.
			if (historyAdapter != null && historyAdapter.isEditMode()) {
				historyAdapter.selectAllItem();
			} else {
				finish();
			}
			break;
		case R.id.title_bar_right_button:
			// -1 means no item is preselected, so the delete button starts out disabled.
			turnEditMode(-1);
			break;
		case R.id.live_history_delete_button:
			// The vids are collected before edit mode closes. The programmatic right-button click
			// then leaves edit mode through the same onClick path as a user tap. An empty or null
			// vids string sends no request.
			String vids = historyAdapter.deleteSelectedVids();
			getTitleBar().getRightButton().performClick();
			deleteHistory(vids);
			break;
		}
	}

	/**
	 * Toggles edit mode. A position of 0 or more, coming from a long press, opens it with that
	 * item preselected and the delete button enabled. A long press while already in edit mode
	 * closes it.
	 */
	private void turnEditMode(int selectedPosition) {
		if (selectedPosition >= 0) {
			historyDeleteButton.setEnabled(true);
		} else {
			historyDeleteButton.setEnabled(false);
		}
		if (!historyAdapter.isEditMode()) {
			historyAdapter.openEditMode(selectedPosition);
			getTitleBar().getRightButton().setText(R.string.base_neutral_text);
			getTitleBar().getLeftButton().setText(
					R.string.base_select_all_text);
			getTitleBar().getLeftButton().setCompoundDrawables(null, null,
					null, null);
			historyDeleteButtonContainer.setVisibility(View.VISIBLE);
			historyDeleteButtonContainer.startAnimation(AnimationUtils
					.loadAnimation(LiveHistoryActivity.this,
							R.anim.slide_in_bottom));
		} else {
			historyAdapter.closeEditMode();
			getTitleBar().getRightButton().setText(R.string.base_edit_text);
			getTitleBar().getLeftButton().setText("");
			// setCompoundDrawables draws the drawable at its bounds as given, so the bounds must
			// be set to its minimum size or the restored back icon would not show.
			Drawable leftDrawable = getResources().getDrawable(
					R.drawable.ic_back);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
					leftDrawable.getMinimumHeight());
			getTitleBar().getLeftButton().setCompoundDrawables(leftDrawable,
					null, null, null);
			historyDeleteButtonContainer.startAnimation(AnimationUtils
					.loadAnimation(LiveHistoryActivity.this,
							R.anim.slide_out_bottom));
			historyDeleteButtonContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(int position) {
		super.onItemClick(position);
		showLoadingDialog();
		getIxlanixApi().getVideoInfo(historyAdapter.getItem(position).getVid(),
				new ApiHttpClientCallBack<String>() {

					@Override
					public void onSuccess(String data) {
						dismissLoadingDialog();
						VideoInfo videoInfo = parseObject(data, VideoInfo.class);
						if (onBaseInfoIntercept(videoInfo)) {
							Intent intent = new Intent();
							intent.setClass(LiveHistoryActivity.this,
									PlayerActivity.class);
							// PlayerActivity receives the stream URL under the "play_url" extra.
							intent.putExtra("play_url", videoInfo.getData().getHls_url());
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(String errorMessage) {
						dismissLoadingDialog();
						onFailureShow(errorMessage);
					}
				});
	}

	@Override
	public void onItemLongClickListener(int position) {
		turnEditMode(position);
	}

	@Override
	public int useContentView() {
		return R.layout.live_history;
	}

	@Override
	public void onItemSelectedListener(boolean result) {
		historyDeleteButton.setEnabled(result);
	}

	@Override
	public void onPageDataRequest(int totalCount, final int totalPage,
			int currentPage) {
		showLoadingDialog();
		getIxlanixApi().getPlayList(AppContext.getUser_2().getUid(),
				currentPage, new ApiHttpClientCallBack<String>() {

					@Override
					public void onSuccess(String data) {
						dismissLoadingDialog();
						PlayListInfo playListInfo = parseObject(data,
								PlayListInfo.class);
						if (onBaseInfoIntercept(playListInfo)) {
							// Only a positive total count shows the edit button and passes
							// total_page to the list manager for paging.
							if (playListInfo.getData().getTotal_count() > 0) {
								getTitleBar().getRightButton().setVisibility(
										View.VISIBLE);
								getListManager().handlePageDataResponse(
										playListInfo.getData().getTotal_page());
								historyCountText
										.setText(formatString(
												R.string.live_history_count_text,
												playListInfo.getData()
														.getTotal_count()));
								// Later pages are appended to the existing adapter; the first page
								// with items creates the adapter, wires its three listeners and
								// hands it to the list manager.
								if (historyAdapter != null) {
									historyAdapter.appendDataSource(playListInfo
											.getData().getList());
									historyAdapter.notifyDataSetChanged();
								} else {
									historyAdapter = new LiveHistoryAdapter(LiveHistoryActivity.this,
											playListInfo.getData().getList());
									historyAdapter
											.setOnItemClickListener(LiveHistoryActivity.this);
									historyAdapter
											.setOnItemLongClickListener(LiveHistoryActivity.this);
									historyAdapter
											.setOnItemSelectedListener(LiveHistoryActivity.this);
									getListManager().setListAdapter(historyAdapter);
								}
							} else {
								// With no items, the edit button is hidden, the count resets to 0
								// and an empty adapter replaces the list's content directly,
								// bypassing the list manager.
								getTitleBar().getRightButton().setVisibility(View.INVISIBLE);
								historyCountText.setText(formatString(R.string.live_history_count_text, 0));
								historyAdapter = new LiveHistoryAdapter(LiveHistoryActivity.this, null);
								getListContainer().getContainer().setAdapter(historyAdapter);
							}
						}
					}

					@Override
					public void onFailure(String errorMessage) {
						dismissLoadingDialog();
						onFailureShow(errorMessage);
					}
				});
	}

	/**
	 * On success it shows the server's message and reloads the page so the list no longer shows
	 * the deleted videos.
	 */
	private void deleteHistory(String vids) {
		if (vids != null && !"".equals(vids)) {
			showLoadingDialog();
			getIxlanixApi().deleteVideo(AppContext.getUser_2().getTokenkey(),
					vids, new ApiHttpClientCallBack<String>() {

						@Override
						public void onSuccess(String data) {
							dismissLoadingDialog();
							BaseInfo info = parseObject(data, BaseInfo.class);
							if (onBaseInfoIntercept(info)) {
								showToast(info.getState().getMsg());
								getListManager().reloadPage();
							}
						}

						@Override
						public void onFailure(String errorMessage) {
							dismissLoadingDialog();
							onFailureShow(errorMessage);
						}
					});
		}
	}
}
