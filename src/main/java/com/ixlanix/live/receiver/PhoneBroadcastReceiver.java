/*
 * Tells its listener about an incoming call when the phone starts ringing, and logs other call
 * activity. Outgoing-call broadcasts only log the dialed number. For any other broadcast, the call
 * state is read from TelephonyManager rather than from the intent, and only the RINGING state
 * calls the listener.
 */
package com.ixlanix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
    public final static String TAG = PhoneBroadcastReceiver.class.getSimpleName();

    private boolean isOutgoingCall = false;
    /**
     * Kept across broadcasts so the OFFHOOK log can show the number captured at the earlier
     * RINGING broadcast. It is null if no ringing broadcast has been seen.
     */
    private String incomingNumber = null;
    private OnPhoneIncomingListener onPhoneIncomingListener;

    public void setOnPhoneIncomingListener(OnPhoneIncomingListener onPhoneIncomingListener) {
        this.onPhoneIncomingListener = onPhoneIncomingListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        isOutgoingCall = intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL);

        // With no listener set, nothing happens, not even logging, for either call direction.
        if(onPhoneIncomingListener != null) {
            if (isOutgoingCall) {
                String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Log.i(TAG, "Call OUT:" + phoneNumber);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // Each broadcast reads the live call state, so the result reflects the device at
                // the moment the broadcast is handled.
                switch (telephonyManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        onPhoneIncomingListener.onPhoneIncoming();
                        Log.i(TAG, "Ringing :" + incomingNumber);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.i(TAG, "Incoming IDLE");
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.i(TAG, "Incoming Accept :" + incomingNumber);
                        break;
                }
            }
        }
    }
}
