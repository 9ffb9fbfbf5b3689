/*
 * Lists the current user's saved record drafts from the local database and lets the user publish
 * or delete one through a bottom menu. Publishing is a chain of async callbacks: upload the cover
 * if it has no remote url, fetch upload parameters, upload the video, then publish the record.
 * Each successful upload writes its new url to the database, and a failure cancels the spinner and
 * shows a toast. After publishing, the draft leaves the list, is marked published, and
 * MainActivity is brought forward to open the history screen. Both actions find their draft
 * through getCurrentPosition, so it must still point at the same item when the callbacks return.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.ApiHttpClientUploadCallBack;
import com.ixlanix.live.base.ListActivity;
import com.ixlanix.live.bean.AddRecordInfo;
import com.ixlanix.live.bean.ImageInfo;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.bean.QiniuUploadInfo;
import com.ixlanix.live.bean.RecordData;
import com.ixlanix.live.db.DBManager;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.util.FileUtils;
import com.ixlanix.live.widget.RecordDraftsAdapter;
import com.ixlanix.live.widget.adapter.LineDecoration;
import com.ixlanix.live.widget.dialog.CustomBottomMenu;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.dialog.SpinnerDialog;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordDraftsActivity extends ListActivity {

    public static final String TAG = RecordDraftsActivity.class.getSimpleName();

    /**
     * Opened in initView and closed in onDestroy; the publish callbacks and the delete worker
     * thread use it as well.
     */
    private DBManager dbManager;


    /**
     * Holds the two menu entries; their string resource ids double as the ids matched in the
     * menu's click switch.
     */
    private List<MenuItem> menuItemDataSource;
    private RecordDraftsAdapter draftsAdapter;

    /**
     * Created anew for each publish and shared by every step of the chain to show progress and end
     * results.
     */
    private SpinnerDialog spinnerDialog;

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);

        getTitleBar().setTitleText(R.string.record_drafts_text);
    }

    @Override
    protected void initView() {
        super.initView();

        getListContainer().setEmptyText(R.string.record_drafts_empty);

        dbManager = new DBManager(this);

        // The adapter is filled once from the database for the current user's uid; later changes
        // go through the adapter's delete rather than a new query.
        draftsAdapter = new RecordDraftsAdapter(this, dbManager.queryRecord(AppContext.getUser_2().getUid()));
        draftsAdapter.setOnItemClickListener(this);
        getListContainer().getContainer().setAdapter(draftsAdapter);
        getListContainer().getContainer().addItemDecoration(new LineDecoration(this, 1));

        menuItemDataSource = new ArrayList<>();
        menuItemDataSource.add(new MenuItem(R.string.base_publish_text));
        menuItemDataSource.add(new MenuItem(R.string.base_delete_text));

    }



    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);

        // The menu reports the clicked item's string resource id, which the switch matches to
        // publish or delete.
        new CustomBottomMenu.Builder(this)
                .setDataSource(menuItemDataSource)
                .setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int res) {

                        switch (res) {
                            case R.string.base_publish_text:
                                onPublishClick();
                                break;
                            case R.string.base_delete_text:
                                onDeleteClick();
                                break;
                        }

                    }
                }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dbManager.closeDB();
    }

    private void onPublishClick() {

        // The callbacks below all share this one RecordData and set its cover and url fields in
        // place.
        final RecordData record = draftsAdapter.getItem(getCurrentPosition());
        spinnerDialog = new SpinnerDialog.Builder(this)
                .setMessageBottom(R.string.record_publish_start)
                .create();
        spinnerDialog.show();

        // upload the cover image first unless it already has a remote url
        if (record.getCover() == null || "".equals(record.getCover())) {
            uploadCoverImage(record);
        } else {
            uploadRecordToQiniu(record);
        }


    }

    private void uploadCoverImage(final RecordData record) {
        spinnerDialog.setMessage(getString(R.string.record_publish_start));

        // Uploads the local cover file named by getCoverImage, not the remote cover field.
        getIxlanixApi().uploadImage(new File(record.getCoverImage()), new ApiHttpClientCallBack<String>() {

            @Override
            public void onSuccess(String content) {
                ImageInfo imageInfo = parseObject(content, ImageInfo.class);
                // When onBaseInfoIntercept rejects the response, the spinner is cancelled and the
                // chain stops here.
                if (onBaseInfoIntercept(imageInfo)) {
                    // The remote cover url is the host prefix plus the path from the response; it
                    // is stored under the uid and local video path, so later publishes of this
                    // draft skip the cover upload.
                    record.setCover(new StringBuilder()
                            .append("http://media.example")
                            .append(imageInfo.getData()).toString());

                    dbManager.updateCoverImageUrl(AppContext.getUser_2().getUid(), record.getPath(), record.getCover());

                    uploadRecordToQiniu(record);
                } else {
                    spinnerDialog.cancel();
                }
            }

            @Override
            public void onFailure(String msg) {
                spinnerDialog.cancel();
                showToast(R.string.record_publish_fail);
            }
        });

    }

    private void uploadRecord(final RecordData record) {
        spinnerDialog.setMessage(getString(R.string.upload_video_start));

        getIxlanixApi().uploadVideo(new File(record.getPath()),
                new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        spinnerDialog.setMessage(getString(R.string.upload_video_finish));

                        ImageInfo uploadInfo = parseObject(content, ImageInfo.class);
                        if (onBaseInfoIntercept(uploadInfo)) {

                            record.setUrl(new StringBuilder().append("http://media.example").append(uploadInfo.getData()).toString());
                            dbManager.updateRecordUrl(AppContext.getUser_2().getUid(), record.getPath(), record.getUrl());

                            publishRecord(record);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        spinnerDialog.cancel();
                        showToast(R.string.record_publish_fail);
                    }
                },
                new ApiHttpClientUploadCallBack() {
                    @Override
                    public void onProgress(int percent) {
                        spinnerDialog.setMessage(formatString(R.string.upload_video_hint, String.valueOf(percent) + getString(R.string.unit_percent_text)));

                    }
                });


    }

    private void uploadRecordToQiniu(final RecordData record) {
        spinnerDialog.setMessage(getString(R.string.upload_video_start));

        // Fetches the token, key and visit url for the video upload, using the user's token key.
        getIxlanixApi().getQiniuUploadParams(AppContext.getUser_2().getTokenkey(), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                QiniuUploadInfo qiniuUploadInfo = parseObject(content, QiniuUploadInfo.class);
                if (onBaseInfoIntercept(qiniuUploadInfo)) {
                    runUploadRecordToQiniu(qiniuUploadInfo.getData().getToken(), qiniuUploadInfo.getData().getKey(), record, qiniuUploadInfo.getData().getVisit_url());
                }
            }

            @Override
            public void onFailure(String msg) {
                spinnerDialog.cancel();
                showToast(R.string.record_publish_fail);
            }
        });
    }

    private void runUploadRecordToQiniu(String token, String key, final RecordData record, final String url) {
        // Uploads the local video with the fetched token and key; on success the visit url from
        // the parameters becomes the record's url, not anything from the upload response.
        getIxlanixApi().uploadVideoToQiniu(token, key, new File(record.getPath()), url,
                new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        spinnerDialog.setMessage(getString(R.string.upload_video_finish));

                        record.setUrl(url);
                        dbManager.updateRecordUrl(AppContext.getUser_2().getUid(), record.getPath(), record.getUrl());

                        publishRecord(record);

                    }

                    @Override
                    public void onFailure(String msg) {
                        spinnerDialog.cancel();
                        showToast(R.string.record_publish_fail);
                    }
                },
                new ApiHttpClientUploadCallBack() {
                    @Override
                    public void onProgress(int percent) {
                        // Example: a percent of 42 fills the hint with "42" followed by the
                        // percent unit string.
                        spinnerDialog.setMessage(formatString(R.string.upload_video_hint, String.valueOf(percent) + getString(R.string.unit_percent_text)));

                    }
                });
    }

    private void publishRecord(final RecordData record) {
        spinnerDialog.setMessage(getString(R.string.record_publish_start));

        // By this point the record carries both its remote cover url and its video url.
        getIxlanixApi().publishRecord(AppContext.getUser_2().getTokenkey(), record, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(final String content) {
                AddRecordInfo addRecordInfo = parseObject(content, AddRecordInfo.class);
                if (onBaseInfoIntercept(addRecordInfo)) {
                    spinnerDialog.setTaskSuccessful(R.string.record_publish_success);

                    // Waits 1000 ms after showing the success state before removing the draft and
                    // leaving.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            /*
                             * 修改数据库的发布状态，显示到个人页面中
                             */
                            RecordData data = draftsAdapter.delete(getCurrentPosition());
                            // The published flag is set by the url of the draft removed at the
                            // current position, which must still be the one just published.
                            dbManager.updateRecordIsPublishedTrue(AppContext.getUser_2().getUid(), data.getUrl());

                            Intent intent = new Intent();
                            intent.setClass(RecordDraftsActivity.this, MainActivity.class);
                            // CLEAR_TOP removes activities above an existing MainActivity in the
                            // task; finish() below also closes this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("start_activity", RecordHistoryActivity.TAG);
                            // The raw publish response is passed on unchanged for the history
                            // screen.
                            intent.putExtra("start_activity_extra",content);
                            startActivity(intent);

                            finish();
                        }
                    }, 1000);

                }
            }

            @Override
            public void onFailure(String msg) {
                spinnerDialog.cancel();
                showToast(R.string.record_publish_fail);
            }
        });
    }


    private void onDeleteClick() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.delete_drafts_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                        // The item leaves the list at once on the UI thread, while the file and
                        // database removal run on a worker thread, so the toast appears before
                        // that work finishes.
                        final RecordData record = draftsAdapter.delete(getCurrentPosition());

                        ThreadManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils.deleteFile(record.getPath());

                                // The database row is matched on uid, local path and url together.
                                dbManager.deleteRecord(AppContext.getUser_2().getUid(), record.getPath(), record.getUrl());
                            }
                        });

                        showToast(R.string.delete_success);
                    }
                })
                .create()
                .show();
    }
}
