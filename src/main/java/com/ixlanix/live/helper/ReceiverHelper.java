/*
 * Registers broadcast receivers at runtime on one Context: APK install, phone calls, network
 * changes, Home key, screen power and push messages. Each register method builds its receiver,
 * attaches the caller's listener and registers it with an IntentFilter for that event. A
 * SecurityException during this is printed and otherwise ignored. The receiver is kept in a field
 * so that unregisterAllReceiver can unregister it later.
 */
package com.ixlanix.live.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixlanix.live.download.ApkInstallReceiver;
import com.ixlanix.live.receiver.HomePressedReceiver;
import com.ixlanix.live.receiver.NetworkConnectChangedReceiver;
import com.ixlanix.live.receiver.OnHomePressedListener;
import com.ixlanix.live.receiver.OnNetworkConnectChangedListener;
import com.ixlanix.live.receiver.OnPhoneIncomingListener;
import com.ixlanix.live.receiver.OnPowerKeyListener;
import com.ixlanix.live.receiver.OnPushMessageReceiveListener;
import com.ixlanix.live.receiver.PhoneBroadcastReceiver;
import com.ixlanix.live.receiver.PowerKeyReceiver;
import com.ixlanix.live.receiver.PushMessageReceiver;
import com.ixlanix.live.receiver.RegisterReceiverListener;

public class ReceiverHelper implements RegisterReceiverListener {

    /**
     * Receivers must be unregistered on the same Context they were registered on, so this one
     * Context is used for both.
     */
    private Context context;

    private ApkInstallReceiver installReceiver;//安装器
    private PhoneBroadcastReceiver phoneBroadcastReceiver;//电话监听器
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;//网络监听器
    private HomePressedReceiver homePressedReceiver;//Home键监听器
    private PowerKeyReceiver powerKeyReceiver;//电源键监听器
    private PushMessageReceiver pushMessageReceiver;//推送消息监听器

    public ReceiverHelper(Context context) {
        this.context = context;
    }

    @Override
    public void registerApkInstallReceiver() {
        try {
            installReceiver = new ApkInstallReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Fires when a DownloadManager download finishes; the receiver is not given a
            // listener.
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(installReceiver, intentFilter);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerPhoneBroadcastReceiver(OnPhoneIncomingListener onPhoneIncomingListener) {
        try {
            phoneBroadcastReceiver = new PhoneBroadcastReceiver();
            phoneBroadcastReceiver.setOnPhoneIncomingListener(onPhoneIncomingListener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);    // 去电广播
            // The receiver gets both outgoing-call and phone-state intents and has to tell them
            // apart by action.
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            context.registerReceiver(phoneBroadcastReceiver, intentFilter);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerNetworkConnectChangedReceiver(OnNetworkConnectChangedListener onNetworkConnectChangedListener) {
        try {
            networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
            networkConnectChangedReceiver.setOnNetworkConnectChangedListener(onNetworkConnectChangedListener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // A single network change can arrive as more than one of these three broadcasts.
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkConnectChangedReceiver, intentFilter);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerHomePressedReceiver(OnHomePressedListener onHomePressedListener) {
        try {
            homePressedReceiver = new HomePressedReceiver();
            homePressedReceiver.setOnHomePressedListener(onHomePressedListener);
            // Home presses are detected through the close-system-dialogs broadcast.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homePressedReceiver, intentFilter);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerPowerKeyReceiver(OnPowerKeyListener onPowerKeyListener) {
        try {
            powerKeyReceiver = new PowerKeyReceiver();
            powerKeyReceiver.setOnPowerKeyListener(onPowerKeyListener);
            IntentFilter intentFilter = new IntentFilter();
            // Screen on and off broadcasts are delivered only to receivers registered in code, not
            // to manifest ones.
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(powerKeyReceiver, intentFilter);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerPushMessageReceiver(OnPushMessageReceiveListener onPushMessageReceiveListener) {
        try {
            pushMessageReceiver = new PushMessageReceiver();
            pushMessageReceiver.setOnPushMessageReceiveListener(onPushMessageReceiveListener);
            IntentFilter intentFilter = new IntentFilter();
            // Custom action; a sender has to use exactly this string for the intent to match.
            intentFilter.addAction("push_message_action");
            // RECEIVER_NOT_EXPORTED exists from Android 13. It keeps other apps from delivering
            // this action; older versions take no flag, so there only senders holding the app's
            // signature permission (the app itself) can deliver it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(pushMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // The null scheduler makes onReceive run on the main thread.
                context.registerReceiver(pushMessageReceiver, intentFilter, "com.ixlanix.live.permission.PUSH_MESSAGE", null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each registered receiver is unregistered and its field nulled, so calling this twice does
     * nothing the second time, and receivers can be registered again afterwards.
     */
    public void unregisterAllReceiver(){
        if(installReceiver != null){
            context.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        if(phoneBroadcastReceiver != null){
            context.unregisterReceiver(phoneBroadcastReceiver);
            phoneBroadcastReceiver = null;
        }
        if(networkConnectChangedReceiver != null){
            context.unregisterReceiver(networkConnectChangedReceiver);
            networkConnectChangedReceiver = null;
        }
        if(homePressedReceiver != null){
            context.unregisterReceiver(homePressedReceiver);
            homePressedReceiver = null;
        }
        if(powerKeyReceiver != null){
            context.unregisterReceiver(powerKeyReceiver);
            powerKeyReceiver = null;
        }
        if(pushMessageReceiver != null){
            context.unregisterReceiver(pushMessageReceiver);
            pushMessageReceiver = null;
        }
    }

}
