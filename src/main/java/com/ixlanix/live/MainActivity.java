/*
 * Home screen after login: it shows the signed-in user, yesterday's order figures, unread and
 * pending-ship counts, and a grid of shortcuts that open the other screens. The grid starts with a
 * fixed set of entries in initView and is rebuilt in onLoadUserPermissionsSuccess, where the
 * profit, agency, proxy and store-receipt entries appear only for matching user permissions. Each
 * onResume reloads permissions and statistics. The parsed statistics are kept in one field and
 * passed as extras to the order, after-sale and profit screens. Network changes and push messages
 * also refresh the statistics, and an update prompt is offered once the stored update flag and app
 * info are set.
 */
package com.ixlanix.live;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.app.AgencyManageActivity;
import com.ixlanix.live.app.CancelAfterVerificationActivity;
import com.ixlanix.live.app.GoodsListActivity;
import com.ixlanix.live.app.LiveActivity;
import com.ixlanix.live.app.LiveHistoryActivity;
import com.ixlanix.live.app.MessageListActivity;
import com.ixlanix.live.app.OrderAfterSaleListActivity;
import com.ixlanix.live.app.OrderListActivity;
import com.ixlanix.live.app.ProfitActivity;
import com.ixlanix.live.app.ProxyManageActivity;
import com.ixlanix.live.app.RecordActivity;
import com.ixlanix.live.app.RecordDraftsActivity;
import com.ixlanix.live.app.RecordHistoryActivity;
import com.ixlanix.live.app.SettingsActivity;
import com.ixlanix.live.app.StoreReceiptListActivity;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.MainItem;
import com.ixlanix.live.bean.StatisticsInfo;
import com.ixlanix.live.receiver.OnPushMessageReceiveListener;
import com.ixlanix.live.util.ApkUpdateUtils;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.view.FitHeightGridView;
import com.ixlanix.live.widget.MainAdapter;
import com.ixlanix.live.widget.PublisherPickerDialog;
import com.ixlanix.live.widget.dialog.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        OnPushMessageReceiveListener {

    /**
     * Shared by every instance and used only in the statistics callback to print the report date
     * as year/month/day.
     */
    private static final SimpleDateFormat dateFormat;
    static {
        dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE);
    }

    public static final String TAG = "MainActivity";

    private ImageView headImage;
    private TextView nicknameText;
    private ImageView settingsButton;
    private TextView todayText;
    private TextView orderPaymentAmountText;
    private TextView orderPaymentCountText;
    private LinearLayout messageListButton;
    private TextView messageListUnreadText;
    private LinearLayout orderPendingShipButton;
    private TextView pendingShipCountText;
    private FitHeightGridView mainContainer;
    private LinearLayout publisherButton;

    private MainAdapter mainAdapter;
    /**
     * The list handed to MainAdapter; onLoadUserPermissionsSuccess refills this same instance and
     * then calls notifyDataSetChanged instead of building a new adapter.
     */
    private List<MainItem> mainDataSource;

    /**
     * Last statistics response that passed onBaseInfoIntercept, or null before the first load or
     * after a rejected one; the navigation helpers add count extras only when it is non-null.
     */
    private StatisticsInfo statisticsInfo;

    /**
     * Besides layout and status bar setup, asks for the user's permissions to be updated remotely
     * and marks the app as logged in through AppContext.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setStatusBarColorBlack();
        setUpdateUserPermissionsRemote();
        AppContext.setLogin(true);
    }

    /**
     * Looks up views, wires click listeners and fills the grid with the entries every user gets;
     * permission-gated entries are added only when onLoadUserPermissionsSuccess rebuilds the list.
     */
    @Override
    protected void initView() {
        super.initView();

        headImage = findViewById(R.id.main_head_image);
        nicknameText = findViewById(R.id.main_nickname_text);
        settingsButton = findViewById(R.id.settings_button);

        todayText = findViewById(R.id.today_text);
        orderPaymentAmountText = findViewById(R.id.order_payment_amount_text);
        orderPaymentCountText = findViewById(R.id.order_payment_count_text);
        messageListButton = findViewById(R.id.message_list_button);
        messageListUnreadText = findViewById(R.id.message_list_unread_text);
        orderPendingShipButton = findViewById(R.id.order_pending_ship_button);
        pendingShipCountText = findViewById(R.id.main_pending_ship_count_text);

        mainContainer = findViewById(R.id.main_container);

        publisherButton = findViewById(R.id.publisher_button);

        headImage.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        messageListButton.setOnClickListener(this);
        orderPendingShipButton.setOnClickListener(this);
        publisherButton.setOnClickListener(this);

        // The default order (cancel-after-verification, goods, orders, record playback, live
        // playback, drafts, after-sale) matches the fixed part of the rebuilt list, so items do
        // not move when permissions arrive without extra rights.
        mainDataSource = new ArrayList<>();
        mainDataSource.add(new MainItem(R.string.order_cancel_after_verification_text, R.drawable.ic_cancel_after_verification));
        mainDataSource.add(new MainItem(R.string.goods_list_text, R.drawable.ic_market));
        mainDataSource.add(new MainItem(R.string.order_list_text, R.drawable.ic_list));

        mainDataSource.add(new MainItem(R.string.record_playback_text, R.drawable.ic_video));
        mainDataSource.add(new MainItem(R.string.live_playback_text, R.drawable.ic_live_video));
        mainDataSource.add(new MainItem(R.string.record_drafts_text, R.drawable.ic_drafts));
        mainDataSource.add(new MainItem(R.string.order_after_sale_list_text, R.drawable.ic_after_sale));
        mainAdapter = new MainAdapter(this, mainDataSource);
        mainContainer.setAdapter(mainAdapter);
        mainContainer.setOnItemClickListener(this);

        // The test button from the layout is always hidden on this screen.
        TextView testButton = findViewById(R.id.test_button);
        testButton.setVisibility(View.GONE);
    }

    /**
     * Registers for APK install and push message broadcasts, with this activity as the push
     * listener so onPushMessageReceive refreshes statistics, then checks whether an update prompt
     * is due.
     */
    @Override
    protected void onCreated() {
        super.onCreated();
        registerApkInstallReceiver();
        registerPushMessageReceiver(this);
        checkUpdateApp();
    }

    /**
     * Refreshes permissions and statistics every time the screen returns to the foreground, then
     * fills the header from the cached user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserPermissions();
        getStatisticsInfo();
        if (AppContext.getUser_2() != null) {
            // A null or empty head_pic skips the download and leaves the view's current image;
            // otherwise R.drawable.head is passed as the default image.
            if (AppContext.getUser_2().getHead_pic() != null && !"".equals(AppContext.getUser_2().getHead_pic())) {
                downloadAndSetImage(headImage, AppContext.getUser_2().getHead_pic(), R.drawable.head);
            }
            nicknameText.setText(AppContext.getUser_2().getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Head image and settings button both open SettingsActivity; the pending-ship banner opens
        // the order list on its pending-ship tab.
        switch (v.getId()) {
            case R.id.main_head_image:
                Intent intent1 = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent1);
                break;
            case R.id.settings_button:
                Intent intent2 = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent2);
                break;
            case R.id.message_list_button: {
                Intent intent = new Intent(MainActivity.this, MessageListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.order_pending_ship_button: {
                openOrderList(OrderListActivity.PENDING_SHIP_TAB_INDEX);
                break;
            }
            // record_button and live_button are not wired in initView; the PublisherPickerDialog
            // built below receives this activity as its OnClickListener, so clicks it forwards
            // arrive in this same switch.
            case R.id.record_button: {
                Intent intent = new Intent(this, RecordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.live_button: {
                Intent intent = new Intent(this, LiveActivity.class);
                startActivity(intent);
                break;
            }
            // The picker is built inside the Runnable handed to requestPermissions along with
            // camera, microphone and storage permissions, so it is not shown directly on tap.
            case R.id.publisher_button: {
                requestPermissions(
                        new Runnable() {
                            @Override
                            public void run() {
                                new PublisherPickerDialog.Builder(MainActivity.this)
                                        .setOnClickListener(MainActivity.this).create().show();
                            }
                        },
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                );
                break;
            }
        }
    }

    /**
     * Items are matched by their id cast to int against the string resources used to build each
     * MainItem, not by position, so the grid order can change when permissions reload without
     * breaking navigation.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch ((int) id) {
            case R.string.order_cancel_after_verification_text: {
                Intent intent = new Intent(this, CancelAfterVerificationActivity.class);
                startActivity(intent);
                break;
            }
            case R.string.goods_list_text: {
                Intent intent = new Intent(MainActivity.this, GoodsListActivity.class);
                startActivity(intent);
                break;
            }
            case R.string.order_list_text: {
                openOrderList(OrderListActivity.PENDING_PAY_TAB_INDEX);
                break;
            }
            // Profit opens with today's earnings, pending settlement and balance when statistics
            // are loaded; without them it opens with no extras.
            case R.string.profit_text: {
                if (statisticsInfo != null) {
                    Intent intent = new Intent(this, ProfitActivity.class);
                    intent.putExtra("profit_today", statisticsInfo.getData().getToday_earnings());
                    intent.putExtra("pending_settlement", statisticsInfo.getData().getAwait_settlement());
                    intent.putExtra("cash_withdrawal", statisticsInfo.getData().getBalance());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ProfitActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.string.proxy_manage_text: {
                Intent intent = new Intent(this, ProxyManageActivity.class);
                startActivity(intent);
                break;
            }
            case R.string.agency_manage_text: {
                Intent intent = new Intent(this, AgencyManageActivity.class);
                startActivity(intent);
                break;
            }
            case R.string.store_receipt_text: {
                Intent intent = new Intent(this, StoreReceiptListActivity.class);
                startActivity(intent);
                break;
            }
            case R.string.record_playback_text: {
                Intent intent = new Intent(this, RecordHistoryActivity.class);
                startActivity(intent);
                break;
            }
            case R.string.live_playback_text: {
                Intent intent = new Intent(this, LiveHistoryActivity.class);
                startActivity(intent);
                break;
            }
            case R.string.record_drafts_text: {
                Intent intent = new Intent(this, RecordDraftsActivity.class);
                startActivity(intent);
                break;
            }
            case R.string.order_after_sale_list_text: {
                openOrderAfterSaleList(OrderAfterSaleListActivity.REFUNDING_TAB_INDEX);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called when an intent reaches this existing instance with a start_activity extra naming a
     * target screen's TAG: RecordHistoryActivity also gets start_activity_extra forwarded,
     * RecordDraftsActivity gets no extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String startActivity = intent.getStringExtra("start_activity");
        if (startActivity != null) {
            Intent newIntent = new Intent();
            if (RecordHistoryActivity.TAG.equals(startActivity)) {
                newIntent.setClass(this, RecordHistoryActivity.class);
                newIntent.putExtra("start_activity_extra",
                        intent.getStringExtra("start_activity_extra"));
            } else if (RecordDraftsActivity.TAG.equals(startActivity)) {
                newIntent.setClass(this, RecordDraftsActivity.class);
            }
            startActivity(newIntent);
        }
    }

    /**
     * After the base handling, the push agent is initialised again and the statistics are
     * refetched from the Runnable passed to initPushAgent.
     */
    @Override
    public void onNetworkConnectChanged(int networkType, boolean networkIsAvailable) {
        super.onNetworkConnectChanged(networkType, networkIsAvailable);
        AppContext.getInstance().initPushAgent(new Runnable() {
            @Override
            public void run() {
                getStatisticsInfo();
            }
        });
    }

    /**
     * Rebuilds the grid in full, clearing first so repeated calls do not duplicate entries. The
     * fixed entries keep their default order. Profit, agency and proxy are inserted after the
     * order list when permitted, and store receipt is appended last when permission 4 is held. For
     * example, a user with only the proxy permission sees eight items, with proxy in fourth place.
     */
    @Override
    public void onLoadUserPermissionsSuccess() {
        mainDataSource.clear();
        mainDataSource.add(new MainItem(R.string.order_cancel_after_verification_text, R.drawable.ic_cancel_after_verification));
        mainDataSource.add(new MainItem(R.string.goods_list_text, R.drawable.ic_market));
        mainDataSource.add(new MainItem(R.string.order_list_text, R.drawable.ic_list));

        if (AppContext.isContainUserPermission(IxlanixApi.USER_PERMISSION_PROFIT)) {
            mainDataSource.add(new MainItem(R.string.profit_text, R.drawable.ic_profit));
        }
        if (AppContext.isContainUserPermission(IxlanixApi.USER_PERMISSION_AGENCY)) {
            mainDataSource.add(new MainItem(R.string.agency_manage_text, R.drawable.ic_partner));
        }
        if (AppContext.isContainUserPermission(IxlanixApi.USER_PERMISSION_PROXY)) {
            mainDataSource.add(new MainItem(R.string.proxy_manage_text, R.drawable.ic_proxy));
        }

        mainDataSource.add(new MainItem(R.string.record_playback_text, R.drawable.ic_video));
        mainDataSource.add(new MainItem(R.string.live_playback_text, R.drawable.ic_live_video));
        mainDataSource.add(new MainItem(R.string.record_drafts_text, R.drawable.ic_drafts));
        mainDataSource.add(new MainItem(R.string.order_after_sale_list_text, R.drawable.ic_after_sale));

        if (AppContext.isContainUserPermission(4)) {
            mainDataSource.add(new MainItem(R.string.store_receipt_text, R.drawable.ic_receipt));
        }

        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the prompt only when the stored update flag is set and AppContext holds app info, both
     * of which SplashActivity sets when the server reports a newer version code. The button
     * labelled with the positive text requests storage permission and runs updateApp from the
     * Runnable. The other button clears the flag, so this check fails on later launches until the
     * flag is set again.
     */
    private void checkUpdateApp() {
        if (ConfigUtils.isUpdateApp(this) && AppContext.getAppInfo() != null) {
            CustomDialog customDialog = new CustomDialog.Builder(this)
                    .setTitle(R.string.update_app_title)
                    .setMessage(R.string.update_app_message)
                    .setNegativeButton(R.string.update_app_positive_button_text,
                            new CustomDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    requestPermissions(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateApp();
                                                }
                                            },
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    );
                                }
                            }
                    )
                    .setPositiveButton(R.string.update_app_neutral_button_text,
                            new CustomDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    ConfigUtils.saveUserIsUpdateApp(MainActivity.this, false);
                                }
                            }
                    ).create();
            customDialog.show();
        }
    }

    public void updateApp() {
        if (!canDownloadState()) {
            showToast(R.string.open_download_settings_text);
            showDownloadSettings();
        } else if (AppContext.getAppInfo().getApp_url() != null && (AppContext.getAppInfo().getApp_url().toLowerCase().startsWith("http://")
                || AppContext.getAppInfo().getApp_url().toLowerCase().startsWith("https://"))) {
            showToast(R.string.start_download_text);
            ApkUpdateUtils.download(MainActivity.this, AppContext.getAppInfo().getApp_url(), getResources().getString(R.string.app_name));
        } else {
            showToast(R.string.http_error_unknown);
        }
    }

    /**
     * 判断DownloadState是否可用
     */
    private boolean canDownloadState() {
        // Disabled, disabled-until-used and disabled-by-user states return false, and so does any
        // exception from the lookup, such as for a package that is not installed; enabled and
        // default states return true.
        try {
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 打开“应用信息”界面
     */
    private void showDownloadSettings() {
        // Opens the system app-details page for the download provider so the user can re-enable
        // it; the intent is started only when some activity resolves it, so devices without that
        // screen do not crash.
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        if (intentAvailable(intent)) {
            startActivity(intent);
        }
    }

    /**
     * 判断是否有效的Intent
     */
    private boolean intentAvailable(Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities accepting CATEGORY_DEFAULT, the same
        // set startActivity can launch for this implicit intent.
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 获取统计数据
     */
    private void getStatisticsInfo() {
        // Without a cached user or token key no request is made, and the previous statisticsInfo
        // and header values stay as they are.
        if (AppContext.getUser_2() == null || AppContext.getUser_2().getTokenkey() == null) {
            return;
        }
        getIxlanixApi().getStatisticsInfo(
                AppContext.getUser_2().getTokenkey(),
                AppContext.getDeviceToken(),
                new ApiHttpClientCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        // statisticsInfo is replaced before validation; a reply rejected by
                        // onBaseInfoIntercept resets it to null so later navigation never passes
                        // figures from an invalid response.
                        statisticsInfo = parseObject(t, StatisticsInfo.class);
                        if (onBaseInfoIntercept(statisticsInfo)) {
                            // The figures are yesterday's, so the header date is the current day
                            // moved back one with Calendar.add, which also rolls over month and
                            // year boundaries.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date());
                            calendar.add(Calendar.DATE, -1);

                            todayText.setText(dateFormat.format(calendar.getTime()) + " " + getString(R.string.report_date_hint));
                            // getDimensionPixelOffset already returns pixels, so the size is
                            // applied with COMPLEX_UNIT_PX to avoid scaling it a second time.
                            orderPaymentAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimensionPixelOffset(R.dimen.text_medium));
                            orderPaymentAmountText.setText(getString(R.string.unit_money_text)
                                    + statisticsInfo.getData().getYesterday_order_amount());
                            orderPaymentCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimensionPixelOffset(R.dimen.text_medium));
                            orderPaymentCountText.setText(statisticsInfo.getData().getYesterday_order_num());
                            messageListUnreadText.setText(statisticsInfo.getData().getUnread_num());
                            pendingShipCountText.setText(statisticsInfo.getData().getPaid());
                        } else {
                            statisticsInfo = null;
                        }
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        // A failed request leaves statisticsInfo and the header unchanged and only
                        // reports the message through onFailureShow.
                        onFailureShow(strMsg);
                    }
                }
        );
    }

    /**
     * 打开订单列表
     */
    private void openOrderList(int index) {
        // The tab index is always passed; the per-tab order counts are added only when statistics
        // have loaded, otherwise the order list receives just the index.
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("order_tab_index", index);
        if (statisticsInfo != null) {
            intent.putExtra("order_all", statisticsInfo.getData().getAll_order());
            intent.putExtra("order_pending_pay", statisticsInfo.getData().getAwait_pay());
            intent.putExtra("order_pending_ship", statisticsInfo.getData().getPaid());
            intent.putExtra("order_shipped", statisticsInfo.getData().getDelivered());
            intent.putExtra("order_finished", statisticsInfo.getData().getReceived());
        }
        startActivity(intent);
    }

    /**
     * 打开售后列表
     */
    private void openOrderAfterSaleList(int index) {
        // Same pattern for the after-sale list: the tab index always, the refund counts only when
        // statistics exist.
        Intent intent = new Intent(this, OrderAfterSaleListActivity.class);
        intent.putExtra("order_tab_index", index);
        if (statisticsInfo != null) {
            intent.putExtra("order_after_sale_all", statisticsInfo.getData().getRefund());
            intent.putExtra("order_after_sale_refunding", statisticsInfo.getData().getRefunding());
            intent.putExtra("order_after_sale_refunded", statisticsInfo.getData().getRefunded());
            intent.putExtra("order_after_sale_refund_fail", statisticsInfo.getData().getRefund_fail());
        }
        startActivity(intent);
    }

    @Override
    public void onPushMessageReceive(int type) {
        // Every push message refreshes the statistics, whatever its type.
        getStatisticsInfo();
    }

}
