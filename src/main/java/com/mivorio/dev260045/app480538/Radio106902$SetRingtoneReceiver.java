/*
 * Registered by Radio106902 between onStart and onStop for SetRingtoneService's RINGTONE_SET and
 * ERROR actions; it reads the action and takes no further step for either one.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106902$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio106902 activity;

    public Radio106902$SetRingtoneReceiver(Radio106902 activity) {
        this.activity = activity;
    }

    // Ringtone results are received but not shown to the user.
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
