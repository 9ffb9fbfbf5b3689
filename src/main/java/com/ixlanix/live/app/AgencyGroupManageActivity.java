/*
 * Shows the user's agency groups and lets them edit one or add one through AgencyGroupActivity.
 * When started with an "agency_id" extra, the screen also lets the user pick a group and bind that
 * agency to it, then returns the choice to the caller. The id extras decide the title, the hint
 * and whether the confirm bar shows. The list is fetched when the screen is created and rebuilt on
 * every fetch. An edited group that comes back from AgencyGroupActivity either updates its
 * matching row in place or, if no row has its id, triggers a full reload.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.AgencyGroupListInfo;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.AgencyGroupListAdapter;
import com.ixlanix.live.widget.adapter.HeaderAndFooterAdapter;
import com.ixlanix.live.widget.adapter.LineDecoration;
import com.ixlanix.live.widget.listener.OnItemClickListener;

public class AgencyGroupManageActivity extends TitleBarActivity implements View.OnClickListener, OnItemClickListener {

	public static final String TAG = AgencyGroupManageActivity.class.getSimpleName();

	/**
	 * Id of the agency being moved, read from "agency_id"; -1 when the extra is absent, which
	 * selects manage mode, and any value of zero or more selects move mode.
	 */
	private int agencyId;

	/**
	 * Group the agency belongs to now, from "agency_group_id" (-1 when absent); each new adapter
	 * gets it as the initial selection.
	 */
	private int agencyGroupId;

	private TextView agencyGroupManageHintText;
	
	private LinearLayout agencyGroupAddButton;
	
	private CustomRecyclerView agencyGroupListContainer;

	private AgencyGroupListAdapter agencyGroupListAdapter;
	
	private LinearLayout agencyGroupConfirmContainer;
	
	private Button agencyGroupConfirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency_group_manage);
		agencyId = getIntent().getIntExtra("agency_id", -1);
		agencyGroupId = getIntent().getIntExtra("agency_group_id", -1);
		agencyGroupManageHintText = findViewById(R.id.agency_group_manage_hint_text);
        // For example, "agency_id" 7 gives the move title and hint, while a missing extra gives -1
        // and the plain manage texts.
        if(agencyId >= 0) {
            getTitleBar().setTitleText(R.string.agency_group_move_text);
            agencyGroupManageHintText.setText(R.string.agency_group_manage_move_hint);
        } else {
            getTitleBar().setTitleText(R.string.agency_group_manage_text);
            agencyGroupManageHintText.setText(R.string.agency_group_manage_hint);
        }
	}

	@Override
	protected void initView() {
		super.initView();
		agencyGroupAddButton = findViewById(R.id.agency_group_add_button);
		agencyGroupListContainer = findViewById(R.id.agency_group_list_container);
		// vertical list
		agencyGroupListContainer.setOrientation(1);
		agencyGroupConfirmContainer = findViewById(R.id.agency_group_confirm_container);
		agencyGroupConfirmButton = findViewById(R.id.agency_group_confirm_button);
		// The confirm bar only shows in move mode, because bindAgencyGroup sends agencyId to the
		// server as the agency to bind.
		agencyGroupConfirmContainer.setVisibility(agencyId >= 0 ? View.VISIBLE : View.GONE);
		agencyGroupAddButton.setOnClickListener(this);
		agencyGroupConfirmButton.setOnClickListener(this);
	}

	@Override
	protected void onCreated() {
		super.onCreated();
		getAgencyGroupList();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.agency_group_add_button:
			intent = new Intent(this, AgencyGroupActivity.class);
			startActivityForResult(intent, Constants.REQUEST_CODE_AGENCY_GROUP);
			break;
			
		case R.id.agency_group_confirm_button:
			bindAgencyGroup();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(this, AgencyGroupActivity.class);
		// The tapped group is passed as JSON so AgencyGroupActivity opens it for editing; the add
		// button starts the same screen without this extra.
		intent.putExtra("agency_group_json", toJSONString(agencyGroupListAdapter.getItem(position)));
		startActivityForResult(intent, Constants.REQUEST_CODE_AGENCY_GROUP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and then the group is read back as JSON under the same key
		// used to send it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constants.REQUEST_CODE_AGENCY_GROUP:
				updateAgencyGroupList(parseObject(data.getStringExtra("agency_group_json"),
						AgencyGroupListInfo.DataItem.class));
				break;
			}
		}
	}

	/**
	 * Each successful fetch builds a new adapter, so the click listener and initial selection are
	 * set again every time; a rejected response leaves the old list in place.
	 */
	private void getAgencyGroupList() {
		showLoadingDialog();
		getIxlanixApi().getAgencyGroupList(AppContext.getUser_2().getTokenkey(),
				new ApiHttpClientCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						dismissLoadingDialog();
						AgencyGroupListInfo agencyGroupListInfo = parseObject(
								t, AgencyGroupListInfo.class);
						if (onBaseInfoIntercept(agencyGroupListInfo)) {
							boolean firstLoad = agencyGroupListAdapter == null;
							agencyGroupListAdapter = new AgencyGroupListAdapter(
									AgencyGroupManageActivity.this, agencyGroupListInfo.getData());
							agencyGroupListAdapter.setOnItemClickListener(AgencyGroupManageActivity.this);
							agencyGroupListAdapter.setInitAgencyGroupId(agencyGroupId);
							agencyGroupListContainer.getContainer().setAdapter(new HeaderAndFooterAdapter(agencyGroupListAdapter));
							// Guarded by firstLoad so only one LineDecoration is ever added to the
							// container, however many times the list reloads.
							if (firstLoad) {
								agencyGroupListContainer.getContainer().addItemDecoration(new LineDecoration(AgencyGroupManageActivity.this, 1));
							}
						}
					}

					@Override
					public void onFailure(String strMsg) {
						dismissLoadingDialog();
						onFailureShow(strMsg);
					}
				});
	}
	
	/**
	 * Matches rows by id and copies name, proportion and desc into the existing item. For example,
	 * an edited group with id 3 updates row 3 and returns early, while a new group's id matches no
	 * row and falls through to the reload.
	 */
	private void updateAgencyGroupList(AgencyGroupListInfo.DataItem agencyGroup) {
		for(int i = 0; i < agencyGroupListAdapter.getItemCount(); i++) {
			if(agencyGroupListAdapter.getItem(i).getId() == agencyGroup.getId()) {
				agencyGroupListAdapter.getItem(i).setName(agencyGroup.getName());
				agencyGroupListAdapter.getItem(i).setProportion(agencyGroup.getProportion());
                agencyGroupListAdapter.getItem(i).setDesc(agencyGroup.getDesc());
				agencyGroupListAdapter.notifyDataSetChanged();
				return;
			}
		}
		// unknown group (newly added): reload the whole list
		getAgencyGroupList();
	}
	
	/**
	 * Does nothing until the list has loaded and a row is selected, and binds to the first
	 * selected item. On success the agency id and the chosen group go back to the caller with
	 * RESULT_OK and the screen finishes; a rejected response keeps it open.
	 */
	private void bindAgencyGroup() {
		if (agencyGroupListAdapter == null || agencyGroupListAdapter.getSelectedItem().isEmpty()) {
			return;
		}
		showLoadingDialog();
		final AgencyGroupListInfo.DataItem agencyGroup = (AgencyGroupListInfo.DataItem) agencyGroupListAdapter.getSelectedItem().get(0);
		getIxlanixApi().bindAgencyGroup(AppContext.getUser_2().getTokenkey(),
				agencyId, agencyGroup.getId(), new ApiHttpClientCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						dismissLoadingDialog();
						BaseInfo baseInfo = parseObject(
								t, BaseInfo.class);
						if (onBaseInfoIntercept(baseInfo)) {
							Intent intent = new Intent();
							intent.putExtra("agency_id", agencyId);
							intent.putExtra("agency_group_json", toJSONString(agencyGroup));
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public void onFailure(String strMsg) {
						dismissLoadingDialog();
						onFailureShow(strMsg);
					}
				});
	}
}
