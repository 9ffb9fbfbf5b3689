/*
 * Lists the user's recorded videos page by page and offers a share picker for a tapped recording
 * or for one just added. The list manager calls onPageDataRequest, and each response either
 * creates the adapter once or appends to it. Tapping an item fetches its details, fills shareInfo
 * and shareRecordId, then shows the picker. The picker's edit and delete items act on
 * shareRecordId, so that field must be set before the picker opens. The list reloads after a
 * successful delete and after the editor returns RESULT_OK for request code 0.
 */
package com.ixlanix.live.app;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.ListActivity;
import com.ixlanix.live.bean.AddRecordInfo;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.RecordInfo;
import com.ixlanix.live.bean.RecordListInfo;
import com.ixlanix.live.bean.ShareInfo;
import com.ixlanix.live.widget.RecordHistoryAdapter;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.dialog.SharePickerDialog;

public class RecordHistoryActivity extends ListActivity implements View.OnClickListener,
        SharePickerDialog.OnShareClickListener {
    public static final String TAG = RecordHistoryActivity.class.getSimpleName();

    private RecordHistoryAdapter historyAdapter;

    private AddRecordInfo addRecordInfo;
    private ShareInfo shareInfo;
    /**
     * Record the open picker acts on; it is set when a tapped item's details load or from the
     * launch extra, and read by edit and delete.
     */
    private int shareRecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitleText(R.string.record_playback_text);
        getTitleBar().setRightButton(R.string.publish_record_button_text, this);
    }

    @Override
    protected void initView() {
        super.initView();

        initListManager();
        getListContainer().setEmptyText(R.string.record_history_empty);
    }

    @Override
    protected void onCreated() {
        super.onCreated();

        // If the activity was launched with a new record's JSON in "start_activity_extra", the
        // picker opens immediately with edit and delete offered.
        shareOnAddRecord();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_right_button) {
            // The Runnable is passed to requestPermissions together with the camera, audio and
            // storage permissions, and the recording screen is opened from it.
            requestPermissions(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(RecordHistoryActivity.this, RecordActivity.class));
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                    , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePickerDialog.release(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理分享弹框回调
        SharePickerDialog.handleActivityResult(this, requestCode, resultCode, data);

        // Request code 0 is the one onShareClick uses for the edit screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // 刷新页面
                getListManager().reloadPage();
            }
        }
    }

    @Override
    public void onPageDataRequest(int requestCode, int count, int page) {
        showLoadingDialog();

        // The page number comes from the list manager, and the logged-in user's uid selects whose
        // recordings are listed.
        getIxlanixApi().getRecordList(AppContext.getUser_2().getUid(), page, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();

                final RecordListInfo info = parseObject(data, RecordListInfo.class);
                if (onBaseInfoIntercept(info)) {
                    // With a positive total count, the manager is given the total page count; the
                    // first response creates and registers the adapter, and later pages append to
                    // it.
                    if (info.getData().getTotal_count() > 0) {
                        // 有数据
                        getListManager().handlePageDataResponse(info.getData().getTotal_page());

                        if (historyAdapter != null) {
                            historyAdapter.appendDataSource(info.getData().getList());
                            historyAdapter.notifyDataSetChanged();
                        } else {
                            historyAdapter = new RecordHistoryAdapter(RecordHistoryActivity.this, info.getData().getList());
                            historyAdapter.setOnItemClickListener(RecordHistoryActivity.this);
                            getListManager().setListAdapter(historyAdapter);
                        }
                    } else {
                        // 无数据
                        historyAdapter = new RecordHistoryAdapter(RecordHistoryActivity.this, null);
                        getListContainer().getContainer().setAdapter(historyAdapter);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoadingDialog();
                onFailureShow(msg);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);

        showLoadingDialog();

        // Edit is offered only when the logged-in uid equals the uid of the item at
        // getCurrentPosition().
        final boolean isEditable = (AppContext.getUser_2().getUid()) == (historyAdapter.getItem(getCurrentPosition()).getUid());
        final int id = historyAdapter.getItem(position).getId();
        // The share link is built from the record id, while the detail request below supplies the
        // title, description and cover.
        final String shareUrl = getShareUrl(id);

        getIxlanixApi().getRecordInfo(AppContext.getUser_2().getTokenkey(), id, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();

                RecordInfo info = parseObject(data, RecordInfo.class);
                if (onBaseInfoIntercept(info)) {
                    shareInfo = new ShareInfo(id, shareUrl, info.getData().getTitle(),
                            info.getData().getShare_desc(), info.getData().getCover(), R.drawable.share_play_icon);

                    // Set only after the details succeed, so the picker's edit and delete target
                    // this record.
                    shareRecordId = id;
                    showSharePickerDialog(isEditable);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoadingDialog();

                onFailureShow(msg);
            }
        });
    }

    private void onDeleteClick() {
        // The negative button does nothing; only the positive button calls deleteRecord for
        // shareRecordId.
        new CustomDialog.Builder(this)
                .setMessage(R.string.delete_record_history_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        deleteRecord();
                    }
                })
                .create().show();
    }

    private void shareOnAddRecord() {
        String jsonText = getIntent().getStringExtra("start_activity_extra");
        if (jsonText != null && !"".equals(jsonText)) {
            addRecordInfo = parseObject(jsonText, AddRecordInfo.class);
            // Here the share link comes from the JSON rather than from getShareUrl.
            shareInfo = new ShareInfo(addRecordInfo.getData().getId(), addRecordInfo.getData().getShare_url(), addRecordInfo.getData().getTitle(),
                    addRecordInfo.getData().getShare_desc(), addRecordInfo.getData().getCover(), R.drawable.share_play_icon);

            shareRecordId = addRecordInfo.getData().getId();
            // Passing true offers edit and delete for the record just added.
            showSharePickerDialog(true);
        }
    }

    private void deleteRecord() {
        showLoadingDialog();

        getIxlanixApi().deleteRecord(AppContext.getUser_2().getTokenkey(),
                shareRecordId, new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoadingDialog();

                        BaseInfo info = parseObject(data, BaseInfo.class);
                        if (onBaseInfoIntercept(info)) {
                            showToast(getString(R.string.delete_success));

                            // 刷新页面
                            getListManager().reloadPage();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoadingDialog();
                        onFailureShow(msg);
                    }
                });
    }

    public void showSharePickerDialog(boolean isEditable) {
        SharePickerDialog.Builder builder = new SharePickerDialog.Builder(this, shareInfo);
        builder.setOnShareClickListener(this);

        builder.setShareWeixinToMiniProgram(true);

        // 7: 编辑, 8: 删除
        if (isEditable) {
            // Owners get edit in the first custom slot and delete in the second; everyone else
            // gets only delete, in the first slot.
            builder.setCustomItem1Type(SharePickerDialog.ITEM_EDIT);
            builder.setCustomItem2Type(SharePickerDialog.ITEM_DELETE);
        } else {
            builder.setCustomItem1Type(SharePickerDialog.ITEM_DELETE);
        }
        builder.create().show();
    }

    @Override
    public void onShareClick(int type) {
        switch (type) {
            case SharePickerDialog.ITEM_EDIT:
                Intent intent = new Intent(this, RecordEditActivity.class);
                intent.putExtra("record_id", shareRecordId);
                // Request code 0 makes onActivityResult reload the list when the editor returns
                // RESULT_OK.
                startActivityForResult(intent, 0);
                break;
            case SharePickerDialog.ITEM_DELETE:
                onDeleteClick();
                break;
            default:
                break;
        }
    }

    private String getShareUrl(int id) {
        // Share link for a record id, used for tapped items; records from the launch extra use the
        // server-provided link instead.
        return "http://live.example/mobile/video/" + id;
    }
}
