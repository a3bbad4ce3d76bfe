/*
 * Receives the SetRingtoneService RINGTONE_SET and ERROR broadcasts that Radio106932.onStart
 * registers it for. onReceive only compares the action with those names and leaves the activity
 * unchanged either way.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106932$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio106932 activity;
    
    public Radio106932$SetRingtoneReceiver(Radio106932 rnbActivity) {
        super();
        activity = rnbActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action);
        }
    }
 
}
