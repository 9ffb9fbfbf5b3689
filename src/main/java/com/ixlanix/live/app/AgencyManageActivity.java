/*
 * Agency management screen whose layout depends on the user's agency type, fetched by getUserInfo
 * when the base task runs. The init type shows an empty list, the parent type shows a paged agency
 * list built with the group list, and the child type shows the user's own agency card with a
 * remove button. For parents, getAgencyGroupList stores the groups, clears the adapter and asks
 * ListManager to reload. ListManager then calls onPageDataRequest, which builds the adapter on the
 * first page and appends later pages. The card dialog can delete an agency, which fetches the user
 * info again, or open AgencyGroupManageActivity to move the agency, after which groups and list
 * reload. Permissions are checked on every resume.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.TaskTitleBarActivity;
import com.ixlanix.live.bean.AgencyGroupListInfo;
import com.ixlanix.live.bean.AgencyListInfo;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.ShareInfo;
import com.ixlanix.live.bean.UserInfo;
import com.ixlanix.live.helper.ListManager;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.AgencyCardDialog;
import com.ixlanix.live.widget.AgencyListAdapter;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.dialog.SharePickerDialog;

import java.util.List;

public class AgencyManageActivity extends TaskTitleBarActivity implements View.OnClickListener, SharePickerDialog.OnShareClickListener,
		ListManager.OnPageDataRequestListener, AgencyListAdapter.OnActionListener {

	public static final String TAG = AgencyManageActivity.class.getSimpleName();

	private LinearLayout agencyManageParentContainer;

	private CustomRecyclerView agencyListContainer;

	private Button agencyAddButton;

	private ListManager listManager;

	/**
	 * Groups from the last successful getAgencyGroupList, handed to each new AgencyListAdapter;
	 * null until the groups first load.
	 */
	private List<AgencyGroupListInfo.DataItem> agencyGroupList;

	/**
	 * Title, description and thumbnail come from the cached user in initView, but the URL is only
	 * set once getUserInfo succeeds.
	 */
	private ShareInfo shareInfo;

	/**
	 * Null means the next page response creates a fresh adapter with the current groups; non-null
	 * means pages are appended to it.
	 */
	private AgencyListAdapter agencyListAdapter;

	private LinearLayout agencyManageChildContainer;

	private TextView agencyRemoveButton;

	private ImageView agencyHeadImage;

	private TextView agencyNameText;

	private TextView agencyPhoneText;

	private TextView agencyProportionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency_manage);
		getTitleBar().setTitleText(R.string.agency_manage_text);
	}

	@Override
	protected void initView() {
		super.initView();
		agencyManageParentContainer = findViewById(R.id.agency_manage_parent_container);
		agencyListContainer = findViewById(R.id.agency_list_container);
		// vertical list
		agencyListContainer.setOrientation(1);
		agencyListContainer.setEmptyView(R.layout.agency_list_empty);
		agencyAddButton = findViewById(R.id.agency_add_button);
		agencyAddButton.setOnClickListener(this);
		agencyManageChildContainer = findViewById(R.id.agency_manage_child_container);
		agencyRemoveButton = findViewById(R.id.agency_remove_button);
		agencyHeadImage = findViewById(R.id.agency_head_image);
		agencyNameText = findViewById(R.id.agency_name_text);
		agencyPhoneText = findViewById(R.id.agency_phone_text);
		agencyProportionText = findViewById(R.id.agency_proportion_text);
		agencyRemoveButton.setOnClickListener(this);
		agencyPhoneText.setOnClickListener(this);
		// ListManager drives paging and calls onPageDataRequest with the page number; this
		// activity is also its context.
		listManager = new ListManager(this, agencyListContainer, this);
		shareInfo = new ShareInfo();
		shareInfo.setTitle(formatString(R.string.agency_share_title, AppContext.getUser_2().getName()));
		shareInfo.setDescription(getString(R.string.agency_share_description));
		shareInfo.setThumbUrl(AppContext.getUser_2().getHead_pic());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume, so if the agency permission is lost while another screen is on
		// top, onLoadUserPermissionsSuccess closes this one.
		loadUserPermissions();
	}

	@Override
	public void executeTask() {
		// Task hook of the base activity; getUserInfo reports back through setTaskSuccessful or
		// setTaskFailed.
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agency_add_button:
			showSharePickerDialog();
			break;

		// The title bar's right button only gets this activity as its listener in
		// onPageDataRequest, once the list has rows.
		case R.id.title_bar_right_button:
			startActivityForResult(new Intent(this, AgencyGroupManageActivity.class),
					Constants.REQUEST_CODE_AGENCY_GROUP_MANAGE);
			break;

		case R.id.agency_remove_button:
			removeAgency();
			break;

		case R.id.agency_phone_text:
			call(AppContext.getUser_2().getAgency_phone());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharePickerDialog.release(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to SharePickerDialog first, whatever its request or result code,
		// before this screen checks for its own request code.
		SharePickerDialog.handleActivityResult(this, requestCode, resultCode, data);
		final int REQUEST_CODE = Constants.REQUEST_CODE_AGENCY_GROUP_MANAGE;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				// Both extras are needed. Only the bind step of AgencyGroupManageActivity returns
				// RESULT_OK with "agency_id", so a value of -1 or a missing group JSON means
				// nothing moved.
				int agencyId = data.getIntExtra("agency_id", -1);
				AgencyGroupListInfo.DataItem agencyGroup = parseObject(data.getStringExtra("agency_group_json"),
						AgencyGroupListInfo.DataItem.class);
				// an agency was moved to another group: reload groups and the list
				if (agencyId >= 0 && agencyGroup != null) {
					getAgencyGroupList();
				}
				break;
			}
		}
	}

	@Override
	public void onLoadUserPermissionsSuccess() {
		// Closes the screen when the loaded permissions lack the agency permission.
		if (!AppContext.isContainUserPermission(IxlanixApi.USER_PERMISSION_AGENCY)) {
			close();
		}
	}

	/**
	 * A value matching none of the three constants, such as the -1 that removeAgency stores,
	 * leaves the views as they are.
	 */
	public void initAgencyView(int isAgency) {
		switch (isAgency) {
		case IxlanixApi.AGENCY_TYPE_INIT:
			agencyManageParentContainer.setVisibility(View.VISIBLE);
			agencyManageChildContainer.setVisibility(View.GONE);
			// An adapter with null data and groups shows the empty layout, and the
			// group-management button is hidden because there is nothing to group.
			agencyListAdapter = new AgencyListAdapter(this, null, null);
			agencyListContainer.getContainer().setAdapter(agencyListAdapter);
			getTitleBar().setRightButtonInvisible();
			break;

		case IxlanixApi.AGENCY_TYPE_PARENT:
			agencyManageParentContainer.setVisibility(View.VISIBLE);
			agencyManageChildContainer.setVisibility(View.GONE);
			// Groups must be fetched before the pages, because each AgencyListAdapter is built
			// with agencyGroupList. getAgencyGroupList triggers the page reload itself.
			getAgencyGroupList();
			break;

		case IxlanixApi.AGENCY_TYPE_CHILD:
			agencyManageParentContainer.setVisibility(View.GONE);
			agencyManageChildContainer.setVisibility(View.VISIBLE);
			initAgencyManage();
			break;
		}
	}

	public void showSharePickerDialog() {
		SharePickerDialog.Builder builder = new SharePickerDialog.Builder(this, shareInfo);
		builder.setOnShareClickListener(this);
		builder.setCustomItem1Type(SharePickerDialog.ITEM_INVITATION_CARD);
		builder.create().show();
	}

	@Override
	public void onShareClick(int type) {
		switch (type) {
		case SharePickerDialog.ITEM_INVITATION_CARD:
			startActivity(new Intent(this, InvitationCardActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Filled from the cached user in AppContext; the proportion gets the percent unit text
	 * appended, so 30 shows as 30 followed by that unit.
	 */
	public void initAgencyManage() {
		downloadAndSetImage(agencyHeadImage, AppContext.getUser_2().getAgency_head_pic(),
				R.drawable.head);
		agencyNameText.setText(AppContext.getUser_2().getAgency_name());
		agencyPhoneText.setText(AppContext.getUser_2().getAgency_phone());
		agencyProportionText.setText(AppContext.getUser_2().getProportion()
				+ getString(R.string.unit_percent_text));
	}

	private void getUserInfo() {
		// Uses the forced loading dialog. The task is marked successful before the view is built
		// for the returned agency type, and a rejected response or network failure marks it
		// failed.
		showForceLoadingDialog();
		getIxlanixApi().getUserInfo(AppContext.getUser_2().getTokenkey(), new ApiHttpClientCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				dismissLoadingDialog();
				UserInfo userInfo = parseObject(t, UserInfo.class);
				if (onBaseInfoIntercept(userInfo)) {
					setTaskSuccessful();
					shareInfo.setUrl(userInfo.getData().getBind_account_url());
					initAgencyView(userInfo.getData().getIs_agency());
				} else {
					setTaskFailed();
				}
			}

			@Override
			public void onFailure(String strMsg) {
				dismissLoadingDialog();
				setTaskFailed();
			}
		});
	}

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
							agencyGroupList = agencyGroupListInfo.getData();
							// Clearing the adapter makes the next page response build a new one
							// with the fresh agencyGroupList, instead of appending to the old
							// list.
							agencyListAdapter = null;
							listManager.reloadPage();
						}
					}

					@Override
					public void onFailure(String strMsg) {
						dismissLoadingDialog();
						onFailureShow(strMsg);
					}
				});
	}

	@Override
	public void onPageDataRequest(int mInitializePageSize, int mPageSize, int mPageNum) {
		showLoadingDialog();
		getIxlanixApi().getAgencyList(AppContext.getUser_2().getTokenkey(), mPageNum,
				new ApiHttpClientCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						dismissLoadingDialog();
						AgencyListInfo agencyListInfo = parseObject(
								t, AgencyListInfo.class);
						if (onBaseInfoIntercept(agencyListInfo)) {
							if(agencyListInfo.getData().getTotal_count() > 0) {
								// Hands total_page to ListManager for its paging state.
								listManager.handlePageDataResponse(agencyListInfo.getData().getTotal_page());
								// A null adapter means this is the first page after
								// getAgencyGroupList cleared it, so a new adapter is built with
								// the current groups and registered with listManager.
								if(agencyListAdapter != null) {
									agencyListAdapter.appendDataSource(agencyListInfo.getData().getList());
									agencyListAdapter.notifyDataSetChanged();
								} else {
									agencyListAdapter = new AgencyListAdapter(
											AgencyManageActivity.this, agencyListInfo.getData().getList(), agencyGroupList);
									agencyListAdapter.setOnActionListener(AgencyManageActivity.this);
									listManager.setListAdapter(agencyListAdapter);
								}
								// The group-management button appears only when the adapter holds
								// at least one row.
								if(agencyListAdapter != null && agencyListAdapter.getItemCount() > 0) {
									getTitleBar().setRightButton(R.string.agency_group_manage_text, AgencyManageActivity.this);
								} else {
									getTitleBar().setRightButtonInvisible();
								}
							} else {
								// A total of zero sets an empty adapter directly on the container,
								// not through listManager, so the empty layout shows.
								agencyListAdapter = new AgencyListAdapter(
										AgencyManageActivity.this, null, null);
								agencyListContainer.getContainer().setAdapter(agencyListAdapter);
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

	@Override
	public void onDeleteAgency(final AgencyCardDialog.Data data) {
		new CustomDialog.Builder(this).setTitle(R.string.agency_item_delete_title_text)
				.setMessage(R.string.agency_item_delete_message_text)
				.setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
					@Override
					public void onClick() {

					}
				}).setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
					@Override
					public void onClick() {
						showLoadingDialog();
						getIxlanixApi().removeAgencyItem(AppContext.getUser_2().getTokenkey(),
								data.getId(), new ApiHttpClientCallBack<String>() {

									@Override
									public void onSuccess(String t) {
										dismissLoadingDialog();
										BaseInfo baseInfo = parseObject(
												t, BaseInfo.class);
										if (onBaseInfoIntercept(baseInfo)) {
											showToast(baseInfo.getState().getMsg());
											agencyListAdapter.dismissAgencyCardDialog();
											getUserInfo();
										}
									}

									@Override
									public void onFailure(String strMsg) {
										dismissLoadingDialog();
										onFailureShow(strMsg);
									}
								});
					}
				}).create().show();
	}

	@Override
	public void onMoveAgencyGroup(AgencyCardDialog.Data data) {
		// The card closes before moving on. The agency id and current group id open
		// AgencyGroupManageActivity in move mode with the current group preselected.
		agencyListAdapter.dismissAgencyCardDialog();
		Intent intent = new Intent(this, AgencyGroupManageActivity.class);
		intent.putExtra("agency_id", data.getId());
		intent.putExtra("agency_group_id", data.getGroupId());
		startActivityForResult(intent, Constants.REQUEST_CODE_AGENCY_GROUP_MANAGE);
	}
	
	/**
	 * Removes the user's own agency link after confirmation. On success it sets is_agency to -1 on
	 * the cached user and stores it under "is_agency" with ConfigUtils. It then reruns
	 * initAgencyView, shows the server message and closes the screen.
	 */
	private void removeAgency() {
		new CustomDialog.Builder(this).setTitle(R.string.agency_remove_title_text)
				.setMessage(R.string.agency_remove_message_text)
				.setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
					@Override
					public void onClick() {

					}
				}).setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
					@Override
					public void onClick() {
						showLoadingDialog();
						getIxlanixApi().removeAgency(AppContext.getUser_2().getTokenkey(),
								new ApiHttpClientCallBack<String>() {

									@Override
									public void onSuccess(String t) {
										dismissLoadingDialog();
										BaseInfo baseInfo = parseObject(
												t, BaseInfo.class);
										if (onBaseInfoIntercept(baseInfo)) {
											AppContext.getUser_2().setIs_agency(-1);
											ConfigUtils.put(AgencyManageActivity.this,
													"is_agency", AppContext.getUser_2().getIs_agency());
											initAgencyView(AppContext.getUser_2().getIs_agency());
											showToast(baseInfo.getState().getMsg());
											close();
										}
									}

									@Override
									public void onFailure(String strMsg) {
										dismissLoadingDialog();
										onFailureShow(strMsg);
									}
								});
					}
				}).create().show();
	}
}
