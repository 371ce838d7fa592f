/*
 * Turns phone broadcasts into one call/no-call flag for a single listener: an outgoing-call
 * broadcast reports true, and a phone-state broadcast reports true for any state except idle.
 */
package com.eldatia.shangshufang.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/** Tells the listener when a call starts (ringing, dialling, talking) and when the line is idle again. */
public class PhoneReceiver extends BroadcastReceiver {
    private PausePhoneListener listener;

    public interface PausePhoneListener {
        void isCallState(boolean call);
    }

    public void setPausePhoneListener(PausePhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are dropped.
        if (listener == null) return;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            listener.isCallState(true);
        } else if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
            // Ringing or offhook gives true and idle gives false; a broadcast with neither the
            // action nor the state extra reports nothing.
            listener.isCallState(!TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)));
        }
    }
}
