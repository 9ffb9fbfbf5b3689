/*
 * Runs a live-streaming screen: a camera preview, a start form where the user names the stream and
 * picks one share target, a settings panel, and a chat WebView shown once the stream is connected.
 * The start button or the keyboard's Done action calls shareAndStartPublish. That either opens a
 * share flow, which calls back into onShareResult, or goes straight to the countdown and
 * startPublish. startPublish asks the API for a push URL and hands it to LivePublisher, whose RTMP
 * callbacks drive onLiveConnected and onLiveDisconnected. Lifecycle callbacks, phone and network
 * receivers, RTMP exceptions and the process-wide uncaught-exception hook all stop and restart
 * publishing. They coordinate through the shared fields publishStateTemp, publishStateOnException,
 * isRestarting, isFinishPublish and currentReconnectionTime.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseWebViewActivity;
import com.ixlanix.live.bean.LiveUrlInfo;
import com.ixlanix.live.bean.PlayStateInfo;
import com.ixlanix.live.bean.PublishParam;
import com.ixlanix.live.bean.ShareInfo;
import com.ixlanix.live.receiver.OnHomePressedListener;
import com.ixlanix.live.receiver.OnPhoneIncomingListener;
import com.ixlanix.live.receiver.OnPowerKeyListener;
import com.ixlanix.live.util.LogUtils;
import com.ixlanix.live.widget.LivePublisher;
import com.ixlanix.live.widget.PeopleLimitDialog;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.dialog.SharePickerDialog;
import com.velvilia.chunk.live.gpuimage.widget.YCPreviewView;

/**
 * The activity is its own listener for clicks, editor actions, focus, share results, phone, home
 * and power events and uncaught exceptions, so every callback lands on this one instance and reads
 * the same state fields.
 */
public class LiveActivity extends BaseWebViewActivity implements
        View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        SharePickerDialog.OnShareResultListener, OnPhoneIncomingListener,
        OnHomePressedListener, OnPowerKeyListener, Thread.UncaughtExceptionHandler {

    public static final String TAG = "LiveActivity";

    /**
     * 直播倒计时初始值
     */
    private static final int COUNT_DOWN_INIT = 3;

    /**
     * 分享后倒计时延迟值
     */
    private static final int SHARE_START_DELAYED = 1000;

    /**
     * Milliseconds restartPublish waits between stopping the publisher and starting it again.
     */
    private static final int RESTART_PUBLISH_DELAYED = 2000;

    /**
     * Milliseconds to wait after an RTMP exception or a regained connection before checking the
     * network and starting again.
     */
    private static final int RTMP_EXCEPTION_NETWORK_CHECK_DELAYED = 2000;

    /**
     * 重连最大次数
     */
    private static final int RECONNECTION_TIME_MAX = 3;

    /**
     * Background threshold in milliseconds checked in onResume: if more than 25000 ms have passed
     * since onPause, for example 30000, publishing is restarted; after 10000 ms only
     * pushLiveUrlChanged is sent.
     */
    private static final long NO_DATA_DISCONNECTED_INTERVAL = 25000;

    /**
     * 布局相关
     */
    private RelativeLayout liveTitleBar;
    private ImageView liveCloseButton;
    private ImageView liveSettingsButton;
    private ImageView liveShareButton;
    private LinearLayout liveSettingsView;
    private TextView peopleLimitButton;
    private TextView beautifulSwitchButton;
    private TextView cameraSwitchButton;
    private LinearLayout liveStartContainer;
    private EditText liveNameText;
    private ImageView shareWeixinButton;
    private ImageView shareWeixinCircleButton;
    private ImageView shareQQButton;
    private ImageView shareQzoneButton;
    private Button liveStartButton;
    private RelativeLayout countDownContainer;
    private TextView countDownText;

    /**
     * 推流相关
     */
    private LivePublisher publisher;

    /**
     * 用户TokenKey
     */
    private String tokenKey;

    /**
     * 聊天界面URL
     */
    private String chatUrl;

    /**
     * 分享信息
     */
    private ShareInfo shareInfo;

    /**
     * 推流退到后台时间（毫秒）
     */
    private long timestamp;

    /**
     * 开始推流倒计时
     */
    private int currentCountDown = COUNT_DOWN_INIT;

    /**
     * 重连次数
     */
    private int currentReconnectionTime = 0;

    /**
     * 当前摄像头
     */
    private int currentCamera;

    /**
     * 推流状态，暂停恢复需要用到
     */
    private int publishStateTemp;

    /**
     * 断网、电话导致的推流断开状态,连接直播服务器为3,原先状态为0, 不做任何处理
     */
    private int publishStateOnException;

    /**
     * 重启推流标志
     */
    private boolean isRestarting;

    /**
     * 主动结束推流标志
     */
    private boolean isFinishPublish;

    /**
     * 当前页面是否为本站网页
     */
    private boolean isShowIxlanixWebView;

    /**
     * 分享类型
     *
     * <p/>0:无分享
     * <p/>2：朋友圈
     * <p/>3：微信
     * <p/>4：QQ
     * <p/>5：QQ空间
     */
    private int shareType;

    /**
     * Default uncaught exception handler in place before this activity replaced it.
     */
    private Thread.UncaughtExceptionHandler previousExceptionHandler;

    @Override
    protected void onInitialize() {
        super.onInitialize();

        // requestWindowFeature only takes effect before setContentView, which onCreate calls after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keeps the display awake so the screen timeout does not interrupt the preview and the
        // stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live);

        // The token and chat URL are read once here; every API call in this class uses tokenKey,
        // and chatUrl feeds both the share URL and the WebView opened after connecting.
        tokenKey = AppContext.getUser_2().getTokenkey();
        chatUrl = AppContext.getUser_2().getIm_url();
        // Gives onResume's elapsed-time check a baseline even before the first onPause.
        timestamp = System.currentTimeMillis();

        // This replaces the process-wide default handler for every thread. The previous one is
        // kept, passed each exception, and restored in onDestroy.
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    protected void initView() {
        // Looks up every view, wires the listeners, sets the initial selection and state flags,
        // and builds the ShareInfo used by the share dialog and by the start flow.
        super.initView();

        liveTitleBar = findViewById(R.id.live_title_bar);

        liveCloseButton = findViewById(R.id.live_close_button);
        liveSettingsButton = findViewById(R.id.live_settings_button);
        liveShareButton = findViewById(R.id.live_share_button);

        liveSettingsView = findViewById(R.id.live_settings_view);

        peopleLimitButton = findViewById(R.id.live_people_limit_button);
        beautifulSwitchButton = findViewById(R.id.live_beautiful_switch_button);
        cameraSwitchButton = findViewById(R.id.live_camera_switch_button);

        liveStartContainer = findViewById(R.id.live_start_container);

        liveNameText = findViewById(R.id.live_name_text);

        shareWeixinButton = findViewById(R.id.choose_share_weixin_button);
        shareWeixinCircleButton = findViewById(R.id.choose_share_weixin_circle_button);
        shareQQButton = findViewById(R.id.choose_share_qq_button);
        shareQzoneButton = findViewById(R.id.choose_share_qzone_button);

        liveStartButton = findViewById(R.id.live_start_button);

        countDownContainer = findViewById(R.id.count_down_container);
        countDownText = findViewById(R.id.count_down_text);

        liveNameText.setOnEditorActionListener(this);
        liveNameText.setOnFocusChangeListener(this);

        liveCloseButton.setOnClickListener(this);
        liveSettingsButton.setOnClickListener(this);
        liveShareButton.setOnClickListener(this);
        peopleLimitButton.setOnClickListener(this);
        beautifulSwitchButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        shareWeixinButton.setOnClickListener(this);
        shareWeixinCircleButton.setOnClickListener(this);
        shareQQButton.setOnClickListener(this);
        shareQzoneButton.setOnClickListener(this);
        liveStartButton.setOnClickListener(this);


        // The share buttons keep their selected state as a Boolean tag, which the chooseShareTo
        // methods unbox with a (boolean) cast; the tags must be set before any click, or the cast
        // of a null tag throws.
        shareWeixinButton.setTag(false);
        shareWeixinCircleButton.setTag(false);
        shareQQButton.setTag(false);
        shareQzoneButton.setTag(false);

        addWebViewLayoutChangeListener();

        // 如果安装，默认选中微信分享
        if (SharePickerDialog.isInstall(this, 1)) {
            // performClick goes through onClick to chooseShareToWeixin, which passes the same
            // install check, marks the button selected and sets shareType to 3.
            shareWeixinButton.performClick();
        }

        // Passed to PublishParam in initLivePublisher and replaced by turnCameraFace, so a
        // publisher re-created by startPublish keeps the camera the user picked.
        currentCamera = 1;

        // Zero in both fields means onResume has nothing to restore and no network or phone
        // interruption has been recorded.
        publishStateTemp = 0;
        publishStateOnException = 0;

        isRestarting = false;
        isFinishPublish = false;
        isShowIxlanixWebView = true;

        shareInfo = new ShareInfo();
        // Cuts chatUrl at its last '?', so "a/b?x=1" becomes "a/b"; chatUrl must contain '?',
        // because lastIndexOf returns -1 otherwise and substring then throws.
        shareInfo.setUrl(chatUrl.substring(0, chatUrl.lastIndexOf("?")));
        shareInfo.setTitle(formatString(R.string.live_share_title, AppContext.getUser_2().getName()));
        shareInfo.setDescription(getString(R.string.live_share_description));
        // The thumbnail is a square crop of the user's cached avatar or the bundled head image
        // (see getShareImage).
        shareInfo.setThumbImage(getShareImage());
        shareInfo.setThumbCoverIcon(R.drawable.share_play_icon);
    }

    @Override
    protected void onCreated() {
        super.onCreated();

        // Registers the receivers whose callbacks are onPhoneIncoming, onHomePressed and the
        // screen callbacks further down.
        registerPhoneBroadcastReceiver(this);
        registerHomePressedReceiver(this);
        registerPowerKeyReceiver(this);

        // Runs after initView because initLivePublisher sets the beauty button's tag and looks up
        // the preview view.
        initLivePublisher();

        showSoftInput(liveNameText);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When offline the camera is not reopened here; onNetworkConnectChanged reopens it and
        // restarts once the network returns.
        if (publisher != null && isNetworkConnected()) {

            publisher.openCamera();

            // Starts again if publishing had reached state 3 before the pause or before a network
            // or phone interruption, and the publisher is no longer connected.
            if ((publishStateTemp == 3 || publishStateOnException == 3) && !publisher.isConnected()) {
                startPublish();
            } else if (publisher.getState() > 1) {
                // 直播暂停超过一定时间后再次打开时, 重启推流
                if (System.currentTimeMillis() - timestamp > NO_DATA_DISCONNECTED_INTERVAL) {
                    restartPublish();
                } else {
                    // After a short pause only the server is notified; the null callback means the
                    // result is ignored.
                    getIxlanixApi().pushLiveUrlChanged(tokenKey, null);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.flush();

        // Compared with the current time in onResume to decide between a full restart and a simple
        // notification.
        timestamp = System.currentTimeMillis();

        if (publisher != null) {
            // Snapshot of the publisher state taken before the camera is closed; onResume reads it
            // to decide whether to start again.
            publishStateTemp = publisher.getState();
            publisher.closeCamera();

            // 推流异常断开或主动结束推流时, 进入后台不推送暂停
            if (publishStateTemp > 1 && publishStateOnException == 0 && !isFinishPublish) {
                getIxlanixApi().pushPauseLive(tokenKey, null);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Restores the earlier handler only while this activity is still the default, so a handler
        // installed later by other code is not overwritten.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
        }

        SharePickerDialog.release(this);

        LogUtils.flush();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share flows started from this activity return their results here and are handed to
        // SharePickerDialog.
        SharePickerDialog.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            View preview = findViewById(R.id.live_preview);
            ViewGroup.LayoutParams param = preview.getLayoutParams();
            // Pins the preview's layout params to its current pixel size, so later window resizes,
            // such as the soft keyboard opening, no longer resize the preview; this is redone each
            // time the window regains focus.
            param.width = preview.getWidth();
            param.height = preview.getHeight();
            preview.setLayoutParams(param);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_close_button:
                close();
                break;

            case R.id.live_settings_button:
                switchSettings();
                break;

            case R.id.live_share_button:
                // The dialog shares shareInfo as it is now; its description only follows the name
                // field after that field loses focus.
                new SharePickerDialog.Builder(this, shareInfo)
                        .setShareWeixinToMiniProgram(true)
                        .create()
                        .show();
                break;

            case R.id.live_people_limit_button:
                // Each settings action first hides the settings panel.
                showSettings(false);
                showPeopleLimitDialog();
                break;

            case R.id.live_beautiful_switch_button:
                showSettings(false);
                switchBeautiful();
                break;

            case R.id.live_camera_switch_button:
                showSettings(false);
                // turnCameraFace returns the camera now in use; it is stored so a re-created
                // publisher starts with it.
                currentCamera = publisher.turnCameraFace();
                break;

            case R.id.choose_share_weixin_button:
                chooseShareToWeixin();
                break;

            case R.id.choose_share_weixin_circle_button:
                chooseShareToWeixinCircle();
                break;

            case R.id.choose_share_qq_button:
                chooseShareToQQ();
                break;

            case R.id.choose_share_qzone_button:
                chooseShareToQzone();
                break;

            case R.id.live_start_button:
                shareAndStartPublish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The Done key starts the same flow as the start button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            shareAndStartPublish();
        }

        // Returning false leaves the action unconsumed, so the input method still does its default
        // handling.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.live_name_text:
                if (!hasFocus) {
                    // The share description takes the trimmed stream name only when the field
                    // loses focus, so text typed while focused is not in shareInfo yet.
                    shareInfo.setDescription(liveNameText.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void close() {
        // A confirmation is asked only once the publisher state is 2 or higher; below that the
        // screen closes at once.
        if (publisher != null && publisher.getState() >= 2) {
            new CustomDialog
                    .Builder(this)
                    .setMessage(R.string.live_finish_hint)
                    .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // The flag is set first so that onLiveDisconnected sends the stop
                            // calls instead of a pause, and the RTMP disconnect callback that
                            // follows stopPublish is ignored.
                            isFinishPublish = true;
                            onLiveDisconnected();
                            stopPublish();
                            LiveActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        } else {
            isFinishPublish = true;
            onLiveDisconnected();
            stopPublish();
            LiveActivity.this.finish();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // level为TRIM_MEMORY_UI_HIDDEN时, 表示app UI不可见时回调

        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // The forced stop skips stopPublish's state check and stops the stream whenever the UI
            // is hidden.
            stopPublish(true);
        }
    }

    /**********************************************************************
     // 推流相关
     **********************************************************************/

    private void initLivePublisher() {
        // The tag marks beauty as on, matching level 2 set below; switchBeautiful reads and flips
        // it.
        beautifulSwitchButton.setTag(true);

        PublishParam param = new PublishParam(currentCamera);
        param.setCameraBeautyLevel(2);

        // Each call builds a new publisher on the same preview view with the current camera;
        // startPublish calls this again whenever the state is not 1.
        publisher = new LivePublisher((YCPreviewView) findViewById(R.id.live_preview), param);
        publisher.setOnRtmpEventListener(new LivePublisher.OnRtmpEventListener() {
            @Override
            public void onRtmpConnecting(String msg) {
            }

            @Override
            public void onRtmpConnected(String msg) {
                // The body touches views and shared flags, so it is posted to the UI thread.
                LiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the counter to 0 before onLiveConnected makes its first
                        // attempt count as 1, and clearing the exception state stops onResume and
                        // network changes from restarting a live stream.
                        isRestarting = false;
                        currentReconnectionTime = 0;
                        publishStateOnException = 0;
                        onLiveConnected();
                    }
                });
            }

            @Override
            public void onRtmpDisconnected(String msg) {
                // Disconnects after a user-initiated close are ignored, because close has already
                // called onLiveDisconnected.
                if (!isFinishPublish) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLiveDisconnected();
                        }
                    });
                }
            }

            @Override
            public void onRtmpException(String msg) {
                LogUtils.e(TAG + " - onRtmpException: " + msg);
                // Clearing the flag lets the delayed restartPublish below run even if an earlier
                // restart is still marked as pending.
                isRestarting = false;
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no network the restart is skipped here; onNetworkConnectChanged
                        // starts again when the connection returns.
                        if (isNetworkConnected()) {
                            restartPublish();
                        }
                    }
                }, RTMP_EXCEPTION_NETWORK_CHECK_DELAYED);
            }
        });
    }

    /**
     * The synchronized guard keeps only one restart pending: a second call before onRtmpConnected
     * or onRtmpException clears isRestarting does nothing, for example onResume and
     * uncaughtException firing within the same two seconds.
     */
    private synchronized void restartPublish() {
        if (!isRestarting) {
            isRestarting = true;
            dismissLoadingDialog();
            // The old stream is stopped first; the new one starts RESTART_PUBLISH_DELAYED ms later
            // on the handler.
            stopPublish();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e(TAG + " - Restart Publish...");
                    startPublish();
                }
            }, RESTART_PUBLISH_DELAYED);
        }
    }

    /**********************************************************************
     // 分享相关
     **********************************************************************/

    private void chooseShareToWeixin() {
        // Tapping a selected button clears all four share buttons through dismissShareHint and
        // sets shareType to 0. Tapping an unselected one selects it and sets shareType only when
        // the isInstall check passes; otherwise nothing changes.
        if ((boolean) shareWeixinButton.getTag()) {
            dismissShareHint();
            shareWeixinButton.setImageResource(R.drawable.share_weixin_gray);
            shareWeixinButton.setTag(false);
            shareType = 0;
        } else {
            if (SharePickerDialog.isInstall(this, 1)) {
                shareWeixinButton.setImageResource(R.drawable.share_weixin);
                shareWeixinButton.setTag(true);
                shareType = 3;
            }
        }
    }

    /**
     * Same toggle as chooseShareToWeixin, with shareType 2 when selected.
     */
    private void chooseShareToWeixinCircle() {
        if ((boolean) shareWeixinCircleButton.getTag()) {
            dismissShareHint();
            shareWeixinCircleButton.setImageResource(R.drawable.share_weixin_circle_gray);
            shareWeixinCircleButton.setTag(false);
            shareType = 0;
        } else {
            if (SharePickerDialog.isInstall(this, 2)) {
                shareWeixinCircleButton.setImageResource(R.drawable.share_weixin_circle);
                shareWeixinCircleButton.setTag(true);
                shareType = 2;
            }
        }
    }

    /**
     * Same toggle as chooseShareToWeixin, with shareType 4 when selected.
     */
    private void chooseShareToQQ() {
        if ((boolean) shareQQButton.getTag()) {
            dismissShareHint();
            shareQQButton.setImageResource(R.drawable.share_qq_gray);
            shareQQButton.setTag(false);
            shareType = 0;
        } else {
            if (SharePickerDialog.isInstall(this, 4)) {
                shareQQButton.setImageResource(R.drawable.share_qq);
                shareQQButton.setTag(true);
                shareType = 4;
            }
        }
    }

    /**
     * Same toggle as chooseShareToWeixin, with shareType 5 when selected.
     */
    private void chooseShareToQzone() {
        if ((boolean) shareQzoneButton.getTag()) {
            dismissShareHint();
            shareQzoneButton.setImageResource(R.drawable.share_qzone_gray);
            shareQzoneButton.setTag(false);
            shareType = 0;
        } else {
            if (SharePickerDialog.isInstall(this, 4)) {
                shareQzoneButton.setImageResource(R.drawable.share_qzone);
                shareQzoneButton.setTag(true);
                shareType = 5;
            }
        }
    }

    private void shareAndStartPublish() {

        // 有分享开始推流，不分享直接推流
        if (shareType != 0) {
            // With a target chosen, publishing waits for the share flow; onShareResult starts the
            // countdown and the stream.
            new SharePickerDialog(LiveActivity.this, LiveActivity.this)
                    .shareTo(shareInfo, shareType);
        } else {
            // The countdown is only visual and runs alongside startPublish; it does not delay the
            // connection.
            showCountDown();
            startPublish();
        }
    }

    private void showCountDown() {
        // Resets to 3 so each start shows a full countdown.
        currentCountDown = COUNT_DOWN_INIT;
        countDownContainer.setVisibility(View.VISIBLE);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself each second: it shows 3, 2 and then 1, and on the
                // fourth run, about three seconds in, finds 0, hides the container and stops
                // reposting.
                if (currentCountDown > 0) { // 3 2 1
                    countDownText.setText(String.valueOf(currentCountDown));
                    getHandler().postDelayed(this, 1000);
                } else { // 0
                    countDownContainer.setVisibility(View.GONE);
                }
                currentCountDown--;
            }
        });
    }

    /**********************************************************************
     // RTMP服务器通信
     **********************************************************************/

    /**
     * 开启直播
     */
    private void startPublish() {
        LogUtils.e(TAG + " - startPublish...");
        showLoadingDialog();

        // A publisher in any state other than 1 is replaced before a new URL is requested.
        if (publisher == null || publisher.getState() != 1) {
            LogUtils.e(TAG + " - initLivePublisher...");
            initLivePublisher();
        }
        // The start form is hidden at once; showStartView brings it back if the URL request fails
        // or reconnection gives up.
        liveStartContainer.setVisibility(View.INVISIBLE);
        getIxlanixApi().getLiveUrl(tokenKey, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();

                LiveUrlInfo info = parseObject(response, LiveUrlInfo.class);
                // onBaseInfoIntercept decides whether the response is usable; when it returns
                // false nothing is started and the loading dialog is already gone.
                if (onBaseInfoIntercept(info)) {
                    LogUtils.e(TAG + " - getLiveUrl onSuccess");
                    LogUtils.e(TAG + " - getLiveUrl = " + info.getData().getLive_url());
                    // The publisher is set up with the server-provided parameters and then pushes
                    // to the returned URL; success arrives later through onRtmpConnected.
                    publisher.initPublisher(new PublishParam(info.getData()));
                    publisher.startPublish(info.getData().getLive_url());
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtils.e(TAG + " - getLiveUrl onFailure message = " + message);
                dismissLoadingDialog();
                onFailureShow(message);
                // On failure the start form and the camera preview come back so the user can try
                // again.
                showStartView();
            }
        });
    }

    /**
     * 结束直播
     */
    private void stopPublish() {
        stopPublish(false);
    }

    private void stopPublish(boolean isForce) {
        // A normal stop happens only while the state is below 5; forced stops always run. Either
        // way the chat WebView is dismissed and the camera closed before the stream stops.
        if (isForce || publisher.getState() < 5) {
            dismissWebView();

            publisher.closeCamera();
            publisher.stopPublish();
        }
    }

    /**********************************************************************
     // 其他
     **********************************************************************/

    private void switchSettings() {
        // Shows the settings panel when it is hidden and hides it otherwise.
        showSettings(liveSettingsView.getVisibility() != View.VISIBLE);
    }

    private void showSettings(boolean isShow) {
        if (isShow) {
            liveSettingsView.setVisibility(View.VISIBLE);
        } else {
            liveSettingsView.setVisibility(View.GONE);
        }
    }

    private void showPeopleLimitDialog() {
        new PeopleLimitDialog(this)
                .setTitle(R.string.people_limit_text)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .create().show();
    }

    private void switchBeautiful() {
        // A true tag means beauty is on, so the tap turns it off and the button offers to turn it
        // back on; the else branch does the reverse.
        if ((boolean) beautifulSwitchButton.getTag()) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.beautiful_on_black);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first or it would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            beautifulSwitchButton.setCompoundDrawables(drawable, null, null, null);
            beautifulSwitchButton.setText(R.string.beautiful_switch_open_text);
            beautifulSwitchButton.setTag(false);

            publisher.closeBeautyEffect();
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.beautiful_off_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            beautifulSwitchButton.setCompoundDrawables(drawable, null, null, null);
            beautifulSwitchButton.setText(R.string.beautiful_switch_close_text);
            beautifulSwitchButton.setTag(true);

            publisher.openBeautyEffect();
        }
    }

    private void showStartView() {
        // Returns to the start form, hides the share button that onLiveConnected showed, and
        // reopens the camera for the preview.
        liveStartContainer.setVisibility(View.VISIBLE);
        liveShareButton.setVisibility(View.INVISIBLE);
        countDownContainer.setVisibility(View.GONE);

        publisher.openCamera();
    }

    private void dismissShareHint() {
        // Greys and deselects all four share buttons; shareType is left to the caller.
        shareWeixinButton.setImageResource(R.drawable.share_weixin_gray);
        shareWeixinCircleButton.setImageResource(R.drawable.share_weixin_circle_gray);
        shareQQButton.setImageResource(R.drawable.share_qq_gray);
        shareQzoneButton.setImageResource(R.drawable.share_qzone_gray);
        shareWeixinButton.setTag(false);
        shareWeixinCircleButton.setTag(false);
        shareQQButton.setTag(false);
        shareQzoneButton.setTag(false);
    }

    @Override
    public void onShareResult(int status) {

        // Only statuses 0 and 2 start publishing, one second later; on any other status the start
        // form stays as it is and no stream starts.
        if (status == 2 || status == 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCountDown();
                    startPublish();
                }
            }, SHARE_START_DELAYED);
        }
    }

    private Bitmap getShareImage() {

        Bitmap shareBitmap;

        // A non-empty avatar path loads the locally cached copy; decodeFile returns null if that
        // file cannot be decoded.
        if (AppContext.getUser_2().getHead_pic() != null
                && !"".equals(AppContext.getUser_2().getHead_pic())) {

            // 利用缓存图片
            shareBitmap = BitmapFactory.decodeFile(getImageSavedPath(AppContext.getUser_2().getHead_pic()));
        } else {

            // 图片不存在
            shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head);
        }

        // 得到正方形图片，不拉伸
        int size = getResources().getDimensionPixelOffset(R.dimen.head_image_width);
        // extractThumbnail centre-crops to a square of head_image_width pixels instead of
        // stretching the image.
        return ThumbnailUtils.extractThumbnail(shareBitmap, size, size);
    }

    /**********************************************************************
     // WebView相关
     **********************************************************************/

    @Override
    protected void onWebViewUrlIntercept(String url) {
        super.onWebViewUrlIntercept(url);

        // Pages on the app's own site show the title bar and set the flag the keyboard layout
        // listener checks; any other page hides the bar.
        if (url.startsWith("http://www.live-site.example")) {
            isShowIxlanixWebView = true;
            liveTitleBar.setVisibility(View.VISIBLE);
        } else {
            isShowIxlanixWebView = false;
            liveTitleBar.setVisibility(View.GONE);
        }
    }

    private void onLiveConnected() {
        // Each call counts one attempt to report the connection; the success path with a rejected
        // response and the failure path both call this method again, so after a fresh connect the
        // attempts run 1, 2, 3, and the fourth call (4 > 3) stops publishing and shows the start
        // form.
        currentReconnectionTime++;
        LogUtils.e(TAG + " - onLiveConnected currentReconnectionTime = " + currentReconnectionTime);
        if (currentReconnectionTime <= RECONNECTION_TIME_MAX) {
            showLoadingDialog();
            liveStartContainer.setVisibility(View.GONE);
            // Sends the trimmed stream name along with the connected notice; only an accepted
            // response reveals the share button and opens the chat WebView.
            getIxlanixApi().sendLiveConnected(tokenKey, liveNameText.getText().toString().trim(),
                    new ApiHttpClientCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            dismissLoadingDialog();

                            PlayStateInfo info = parseObject(response, PlayStateInfo.class);
                            if (onBaseInfoIntercept(info)) {
                                LogUtils.e(TAG + " - sendLiveConnected onSuccess openWebView " + currentReconnectionTime);
                                liveShareButton.setVisibility(View.VISIBLE);
                                openWebView(chatUrl);
                            } else {
                                onLiveConnected();
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            LogUtils.e(TAG + " - sendLiveConnected onFailure message = " + message + ", currentReconnectionTime = " + currentReconnectionTime);
                            dismissLoadingDialog();
                            onFailureShow(message);
                            onLiveConnected();
                        }
                    });
            // The URL-change notice is sent on every attempt without waiting for the connected
            // call's result.
            getIxlanixApi().pushLiveUrlChanged(tokenKey, null);
        } else {
            LogUtils.e(TAG + " - reconnection time out, stop publish and show start view");
            stopPublish();
            showStartView();
        }
    }

    private void onLiveDisconnected() {
        LogUtils.e(TAG + " - onLiveDisconnected");

        // A user-initiated finish reports the disconnection and a stop; any other disconnect only
        // sends a pause notice.
        if (isFinishPublish) {
            getIxlanixApi().sendLiveDisconnected(tokenKey, new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    PlayStateInfo info = parseObject(response, PlayStateInfo.class);
                    onBaseInfoIntercept(info);
                }

                @Override
                public void onFailure(String message) {
                    onFailureShow(message);
                }
            });
            getIxlanixApi().pushStopLive(tokenKey, null);
        } else {
            getIxlanixApi().pushPauseLive(tokenKey, null);
        }
    }

    public void addWebViewLayoutChangeListener() {
        getWebViewContainer().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The check only runs on the app's own pages while the publisher state is 3.
                if (isShowIxlanixWebView && publisher.getState() == 3) {

                    // The difference between the root view and the WebView container is taken as
                    // the keyboard height; for example 1920 - 1100 = 820 > 100 hides the title bar
                    // and the settings panel. The settings panel is not shown again when the
                    // keyboard closes.
                    int heightDifference = getWebViewContainer().getRootView().getHeight() - getWebViewContainer().getHeight();

                    // 键盘弹出、隐藏时，UI的显示变化
                    if (heightDifference > 100) {
                        liveTitleBar.setVisibility(View.GONE);
                        liveSettingsView.setVisibility(View.GONE);
                    } else {
                        liveTitleBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**********************************************************************
     // 监听手机来电/屏幕解锁
     **********************************************************************/

    @Override
    public void onPhoneIncoming() {
        LogUtils.e(TAG + " - onPhoneIncoming...");
        // The state at the call is kept in publishStateOnException; if it was 3, onResume or a
        // later network change starts publishing again.
        publishStateOnException = publisher.getState();
        if (publishStateOnException != 0) {
            stopPublish();
        }
    }

    @Override
    public void onHomePressed() {
    }

    @Override
    public void onHomeLongPressed() {
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {
    }

    /**********************************************************************
     // 监听网络改变
     **********************************************************************/

    @Override
    public void onNetworkConnectChanged(int type, boolean isConnected) {
        super.onNetworkConnectChanged(type, isConnected);
        LogUtils.e(TAG + " - onNetworkConnectChanged type = " + type + ", isConnected = " + isConnected + ", publisher.getState() = " + publisher.getState());

        // 断网时, 若已连接直播服务器, 记录异常状态
        if (!isConnected && publisher.getState() >= 3) {
            publishStateOnException = 3;
        }

        // 连接到WIFI时, 若正在推流, 断开原RTMP连接
        if (isConnected && type == ConnectivityManager.TYPE_WIFI && publisher.getState() == 3) {
            publishStateOnException = 3;
            // The forced stop drops the old connection; the block below then reopens the camera
            // and starts again two seconds later.
            stopPublish(true);
        }

        // Example: state 3 and Wi-Fi arrives, so the field becomes 3, the stream is force-stopped,
        // the camera reopens and startPublish runs after 2000 ms. The field returns to 0 only in
        // onRtmpConnected.
        if (publishStateOnException == 3) {
            if (isConnected) {
                publisher.openCamera();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPublish();
                    }
                }, RTMP_EXCEPTION_NETWORK_CHECK_DELAYED);
            } else {
                stopPublish(true);
            }
        }
    }

    /**********************************************************************
     // 监听未捕获异常
     **********************************************************************/

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is flushed at once because the process may end right after this handler returns.
        LogUtils.e(TAG + " - uncaughtException on " + thread.getName() + ": " + Log.getStackTraceString(ex));
        LogUtils.flush();

        // This may run on any thread, so the restart is posted to the UI thread. It happens only
        // when the network is up and the UI thread is alive; otherwise the previous handler gets it.
        if (isNetworkConnected() && thread != getMainLooper().getThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    restartPublish();
                }
            });
        } else if (previousExceptionHandler != null) {
            // Exceptions on the UI thread, or any exception while offline, go to the earlier
            // handler; if there is none the exception is only logged.
            previousExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
