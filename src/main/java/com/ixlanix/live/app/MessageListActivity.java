/*
 * Shows the list of conversations, refetching the whole list on a timer while the activity is
 * resumed and opening MessageActivity for the tapped entry. The first reply creates the adapter
 * and its divider, and later non-empty replies replace the adapter's contents. A loading dialog
 * covers only the first fetch.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.ListActivity;
import com.ixlanix.live.bean.MessageListInfo;
import com.ixlanix.live.os.HandlerTimer;
import com.ixlanix.live.widget.MessageListAdapter;
import com.ixlanix.live.widget.adapter.LineDecoration;

import java.util.ArrayList;

public class MessageListActivity extends ListActivity {

    public static final String TAG = "MessageListActivity";

    public static final int UPDATE_MESSAGE_LIST_INTERVAL = 1000;

    /**
     * Recreated on each onResume and cancelled in onPause, so polling runs while the activity is
     * in the foreground.
     */
    private HandlerTimer handlerTimer;

    /**
     * False until the first fetch completes, so the loading dialog is shown only for the first
     * request.
     */
    private boolean isUpdateMessageList;

    private MessageListAdapter messageListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setTitleText(R.string.message_list_text);
    }

    @Override
    protected void initView() {
        super.initView();

        getListContainer().setEmptyText(R.string.message_list_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handlerTimer = new HandlerTimer(getHandler());
        handlerTimer.executeTask(new Runnable() {
            @Override
            public void run() {
                // Each tick refetches the full conversation list rather than a delta.
                updateMessageList();
            }
        }, 0, UPDATE_MESSAGE_LIST_INTERVAL);

    }

    @Override
    protected void onPause() {
        super.onPause();
        handlerTimer.cancelTask();
    }

    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);

        Intent intent = new Intent(this, MessageActivity.class);
        // These extra keys match the ones MessageActivity reads in onCreate for its title and peer
        // uid.
        intent.putExtra("title_bar_text", messageListAdapter.getItem(position).getUsername());
        intent.putExtra("uid", messageListAdapter.getItem(position).getUid());
        startActivity(intent);
    }

    private void updateMessageList() {
        if (!isUpdateMessageList) {
            showLoadingDialog();
        }

        getIxlanixApi().getMessageList(AppContext.getUser_2().getTokenkey(),
                new ApiHttpClientCallBack<String>() {

                    @Override
                    public void onSuccess(String json) {
                        MessageListInfo dataInfo = BaseActivity.parseObject(json,
                                MessageListInfo.class);
                        if (onBaseInfoIntercept(dataInfo)) {
                            // Unlike the failure path, the first-load dialog is closed here only
                            // when the reply passes onBaseInfoIntercept.
                            if (!isUpdateMessageList) {
                                dismissLoadingDialog();
                                isUpdateMessageList = true;
                            }

                            // The first reply creates the adapter and adds a single
                            // LineDecoration; both this branch and the failure branch check for
                            // null first, so the divider is added once.
                            if (messageListAdapter == null) {
                                messageListAdapter = new MessageListAdapter(MessageListActivity.this, dataInfo.getData());
                                messageListAdapter.setOnItemClickListener(MessageListActivity.this);
                                getListContainer().getContainer().setAdapter(messageListAdapter);
                                getListContainer().getContainer().addItemDecoration(
                                        new LineDecoration(MessageListActivity.this, 1));
                            } else {
                                // A non-empty reply replaces the whole list through clear then
                                // append; an empty reply keeps the rows already shown.
                                if (dataInfo.getData().size() > 0) {
                                    messageListAdapter.clearDataSource();
                                    messageListAdapter.appendDataSource(dataInfo.getData());
                                    messageListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (!isUpdateMessageList) {
                            dismissLoadingDialog();
                            isUpdateMessageList = true;
                        }
                        // On failure an empty adapter is installed once so the empty text can
                        // show; rows from earlier replies stay.
                        if (messageListAdapter == null) {
                            messageListAdapter = new MessageListAdapter(MessageListActivity.this, new ArrayList<>());
                            messageListAdapter.setOnItemClickListener(MessageListActivity.this);
                            getListContainer().getContainer().setAdapter(messageListAdapter);
                            getListContainer().getContainer().addItemDecoration(
                                    new LineDecoration(MessageListActivity.this, 1));
                        }
                    }
                });
    }

}
