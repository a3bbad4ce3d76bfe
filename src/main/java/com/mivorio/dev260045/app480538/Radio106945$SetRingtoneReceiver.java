/*
 * Receiver registered by Radio106945 for the ringtone service's success and error broadcasts; it
 * recognizes both actions but takes no action on either, and keeps the activity it was created
 * with.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106945$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio106945 activity;

    public Radio106945$SetRingtoneReceiver(Radio106945 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
            // Nothing to do once the ringtone is set.
        } else if ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action)) {
            // Errors need no handling here.
        }
    }
}
