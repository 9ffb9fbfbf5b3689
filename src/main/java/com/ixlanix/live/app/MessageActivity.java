/*
 * Shows one conversation with the user whose uid comes in the intent, polling the server for newer
 * messages while the activity is resumed and letting the user send text or images from the emotion
 * fragment. Each poll sends currentMessageId as a cursor, appends the returned batch to
 * messageAdapter, scrolls to the bottom and moves the cursor to the id of the new last item.
 * Outgoing messages are appended locally first, then sent, and their adapter position is used by
 * the callbacks to set or clear the item's failed flag; the adapter's retry callbacks resend by
 * that same position. Every path that builds or updates the list goes through initMessageAdapter,
 * which creates the adapter on first use and only appends afterwards.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.ImagePickerActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.MessageInfo;
import com.ixlanix.live.bean.MessageInfo.DataItem;
import com.ixlanix.live.fragment.EmotionMainFragment;
import com.ixlanix.live.os.HandlerTimer;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.MessageAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends ImagePickerActivity implements OnItemClickListener,
        MessageAdapter.OnActionListener,
        EmotionMainFragment.OnImageSendClickListener, EmotionMainFragment.OnMessageSendClickListener,
        View.OnLayoutChangeListener {

    public static final String TAG = "MessageActivity";

    public static final int UPDATE_MESSAGE_LIST_INTERVAL = 1000;

    private String currentUid; // 当前会话对方的UID

    /**
     * Stays false until the first poll completes, so the loading dialog appears only for the
     * first fetch and not on every tick.
     */
    private boolean isUpdateMessage;

    /**
     * Replaced with a new instance on every onResume and cancelled in onPause, so each resume
     * starts its own polling of updateMessage.
     */
    private HandlerTimer handlerTimer;

    private CustomRecyclerView messageContainer;
    /**
     * Created lazily by initMessageAdapter and only ever appended to, never cleared, so an item's
     * position stays valid for the send callbacks and for retries.
     */
    private MessageAdapter messageAdapter;

    /**
     * Starts at 0 and, after each non-empty poll, holds the id of the adapter's last item; it is
     * the cursor of the next poll and is also copied into locally created outgoing items.
     */
    private int currentMessageId; // 当前消息Id

    private EmotionMainFragment emotionMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);

        setSoftInputDismissOnTouchOutside(false);

        currentUid = this.getIntent().getStringExtra("uid");
        String title = this.getIntent().getStringExtra("title_bar_text");
        // Falls back to the generic message list title when the caller passed no title extra.
        getTitleBar().setTitleText(title == null ? getString(R.string.message_list_text) : title);

        logoutUserEmpty();
    }

    @Override
    protected void initView() {
        super.initView();

        messageContainer = findViewById(R.id.message_container);
        messageContainer.setOrientation(1);
        messageContainer.setEmptyText(R.string.message_list_empty);
        // The layout listener watches for the soft keyboard opening so the list can be kept
        // scrolled to the newest message.
        messageContainer.addOnLayoutChangeListener(this);

        // Runs after messageContainer is assigned because the fragment is bound to that view.
        initEmotionMainFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer runs on the activity's handler, so updateMessage and its UI work run through
        // that handler.
        handlerTimer = new HandlerTimer(getHandler());
        handlerTimer.executeTask(new Runnable() {
            @Override
            public void run() {
                updateMessage();
            }
        }, 0, UPDATE_MESSAGE_LIST_INTERVAL);

    }

    @Override
    protected void onPause() {
        super.onPause();
        handlerTimer.cancelTask();
    }

    /**
     * 更新消息
     */
    private void updateMessage() {
        if (!isUpdateMessage) {
            showLoadingDialog();
        }
        // Snapshot of the cursor this request uses; the callback compares it with the field to
        // tell whether a newer batch has already moved the cursor.
        final int requestMessageId = currentMessageId;

        getIxlanixApi().getMessage(AppContext.getUser_2().getTokenkey(), currentUid,
                currentMessageId, new ApiHttpClientCallBack<String>() {

                    @Override
                    public void onSuccess(String json) {
                        MessageInfo dataInfo = BaseActivity.parseObject(json, MessageInfo.class);
                        // The first reply, success or failure, closes the loading dialog and flips
                        // the flag, so later polls run silently.
                        if (!isUpdateMessage) {
                            dismissLoadingDialog();
                            isUpdateMessage = true;
                        }
                        // A reply to a poll sent before the last batch arrived is skipped.
                        if (onBaseInfoIntercept(dataInfo) && requestMessageId == currentMessageId) {

                            // A count of 3 sets the left button text to "(3)"; a count of 0 leaves
                            // whatever text was there before.
                            if (dataInfo.getData().getUnread_num() > 0) {
                                getTitleBar().getLeftButton().setText(
                                        "(" + dataInfo.getData().getUnread_num() + ")");
                            }

                            // Creates the adapter on the first reply; afterwards an empty batch
                            // changes nothing and a non-empty one is appended.
                            initMessageAdapter(dataInfo.getData().getList());

                            if (dataInfo.getData().getList().size() > 0) {
                                messageContainer.getContainer().scrollToPosition(
                                        messageAdapter.getItemCount() - 1);

                                // For example, if the last appended item has id 57, the next poll
                                // is sent with 57 as its cursor.
                                currentMessageId = messageAdapter
                                        .getItem(messageAdapter.getItemCount() - 1).getId();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (!isUpdateMessage) {
                            dismissLoadingDialog();
                            isUpdateMessage = true;
                        }
                        // A failed poll still makes sure the adapter exists so the list or its
                        // empty text can show; existing items are kept.
                        initMessageAdapter(null);
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        emotionMainFragment.hideEmotionKeyboard();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Treats a shrink of the bottom edge by more than a third of the screen as the keyboard
        // opening: with a 1920 screen height the limit is 640, so a bottom going from 1800 to 1000
        // (800) scrolls to the last item. The zero checks skip layout passes with no previous or
        // current size.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > getScreenHeight() / 3) { // 被打开
            if (messageContainer != null && messageAdapter != null) {
                messageContainer.getContainer().scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > getScreenHeight() / 3) {// 被关闭

        }
    }

    @Override
    public void onSendImageFailedClick(int position) {
        // Retries with the same item, whose content still holds the local image path.
        sendImage(position);
    }

    @Override
    public void onSendMessageFailedClick(int position) {
        sendMessage(position);
    }

    @Override
    public void onImagePreviewClick(ImageView iv, String url) {
        emotionMainFragment.hideEmotionKeyboard();

        // 预览图像
        previewImage(iv, url);
    }

    @Override
    public void onImageSendClick() {
        // Limits the picker to one image per send.
        setImagePickerSingleMode();
        showImagePicker();
    }

    @Override
    public synchronized void onImagePicked(String path) {
        super.onImagePicked(path);

        File file = new File(path);
        if (file != null) {
            // Makes sure the adapter exists before the local item is appended.
            initMessageAdapter(null);
            List<DataItem> dataItems = new ArrayList<DataItem>();
            DataItem item = new DataItem();
            // The local item borrows the current cursor as its id and stores the picked file path
            // as content, which sendImage turns back into a File.
            item.setId(currentMessageId);
            item.setUid(currentUid == null ? "" : currentUid);
            item.setContent(path);
            item.setMsg_type(IxlanixApi.MESSAGE_CONTENT_TYPE_IMAGE);
            item.setCreate_time(MessageAdapter.CREATE_TIME_FORMAT.format(new Date()));
            item.setIs_customer(0);
            dataItems.add(item);

            messageAdapter.appendDataSource(dataItems);
            messageAdapter.notifyDataSetChanged();

            messageContainer.getContainer().scrollToPosition(messageAdapter.getItemCount() - 1);

            // The new item is the last one, so its position is the item count minus one.
            sendImage(messageAdapter.getItemCount() - 1);
        } else {
            showToast(R.string.image_file_error);
        }
    }

    @Override
    public void onMessageSendClick(String msg) {
        // Only null is ignored here; any non-null string, including an empty one, is appended and
        // sent.
        if (msg != null) {
            initMessageAdapter(null);
            List<DataItem> dataItems = new ArrayList<DataItem>();
            DataItem item = new DataItem();
            item.setId(currentMessageId);
            item.setUid(currentUid == null ? "" : currentUid);
            // Unlike the image path, no message type is set on a text item.
            item.setContent(msg);
            item.setCreate_time(MessageAdapter.CREATE_TIME_FORMAT.format(new Date()));
            item.setIs_customer(0);
            dataItems.add(item);

            messageAdapter.appendDataSource(dataItems);
            messageAdapter.notifyDataSetChanged();
            messageContainer.getContainer().scrollToPosition(messageAdapter.getItemCount() - 1);

            sendMessage(messageAdapter.getItemCount() - 1);
        }
    }

    /**
     * Uploads the file at the item's content path to the peer; the item's failed flag is cleared
     * only when the reply passes onBaseInfoIntercept and is set on a transport failure, letting
     * the adapter offer a retry through onSendImageFailedClick.
     */
    private void sendImage(final int position) {
        getIxlanixApi().sendImageMessage(AppContext.getUser_2().getTokenkey(),
                String.valueOf(AppContext.getUser_2().getUid()), currentUid,
                new File(messageAdapter.getItem(position).getContent()),
                new ApiHttpClientCallBack<String>() {

                    @Override
                    public void onSuccess(String json) {
                        BaseInfo dataInfo = BaseActivity.parseObject(json, BaseInfo.class);
                        if (onBaseInfoIntercept(dataInfo)) {
                            // A no-op when the adapter already exists; it only guards against a
                            // missing adapter.
                            initMessageAdapter(null);
                            messageAdapter.getItem(position).setFailed(false);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        initMessageAdapter(null);
                        messageAdapter.getItem(position).setFailed(true);
                        messageAdapter.notifyDataSetChanged();

                        // Image failures are reported through onFailureShow, while text failures
                        // below use a plain toast.
                        onFailureShow(message);
                    }
                });
    }

    /**
     * Sends the item's text content to the peer and updates that item's failed flag the same way
     * sendImage does.
     */
    private void sendMessage(final int position) {
        getIxlanixApi().sendMessage(AppContext.getUser_2().getTokenkey(), currentUid,
                messageAdapter.getItem(position).getContent(), new ApiHttpClientCallBack<String>() {

                    @Override
                    public void onSuccess(String json) {
                        BaseInfo dataInfo = BaseActivity.parseObject(json, BaseInfo.class);
                        if (onBaseInfoIntercept(dataInfo)) {
                            initMessageAdapter(null);
                            messageAdapter.getItem(position).setFailed(false);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        initMessageAdapter(null);
                        messageAdapter.getItem(position).setFailed(true);
                        messageAdapter.notifyDataSetChanged();

                        showToast(message);
                    }
                });
    }

    /**
     * With no adapter yet, creates one from the given list or an empty list and wires it to this
     * activity; with an adapter, appends only a non-null, non-empty list, so null or empty input
     * changes nothing.
     */
    private void initMessageAdapter(List<DataItem> dataItems) {
        if (messageAdapter == null) {
            if (dataItems == null) {
                dataItems = new ArrayList<DataItem>();
            }
            messageAdapter = new MessageAdapter(this, dataItems);
            messageAdapter.setOnItemClickListener(this);
            messageAdapter.setOnActionListener(this);
            messageContainer.getContainer().setAdapter(messageAdapter);
        } else {
            if (dataItems != null && dataItems.size() > 0) {
                messageAdapter.appendDataSource(dataItems);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initEmotionMainFragment() {
        Bundle bundle = new Bundle();
        // Keeps the fragment on its own input field rather than one belonging to this activity.
        bundle.putBoolean("bind_other_edittext", false);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Binds the fragment to the message list view.
        emotionMainFragment.bindToContentView(messageContainer);
        emotionMainFragment.setOnImageSendClickListener(this);
        emotionMainFragment.setOnMessageSendClickListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.emotion_fragment_container, emotionMainFragment);
        // 把fragment添加到back栈中
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onBackPressIntercept() {
        // Back press is consumed if the base class or the emotion fragment wants it, for example
        // to close an open panel.
        return super.onBackPressIntercept() || emotionMainFragment.isInterceptBackPress();
    }

}
