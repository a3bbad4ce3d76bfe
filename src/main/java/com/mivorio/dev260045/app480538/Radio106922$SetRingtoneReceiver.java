/*
 * Listens for the ringtone service's success and error actions; both branches are empty, so
 * neither result changes the activity.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106922$SetRingtoneReceiver extends BroadcastReceiver {

    final Radio106922 activity;

    public Radio106922$SetRingtoneReceiver(Radio106922 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Results of setting a ringtone need no handling here
        if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {

        } else if ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action)) {

        }
    }
}
