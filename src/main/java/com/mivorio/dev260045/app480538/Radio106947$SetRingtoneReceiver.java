/*
 * Listens for the ringtone service's success and error broadcasts for the screen that registers it
 * in onStart. Both actions are matched, and neither changes any state.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106947$SetRingtoneReceiver extends BroadcastReceiver {

    final Radio106947 activity;

    public Radio106947$SetRingtoneReceiver(Radio106947 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
        }
        else if ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
