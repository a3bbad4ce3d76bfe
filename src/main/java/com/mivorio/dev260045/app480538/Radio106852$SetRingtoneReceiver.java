/*
 * Holds the activity passed to its constructor and receives the ringtone service's RINGTONE_SET
 * and ERROR broadcasts. The activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106852$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio106852 activity;

    public Radio106852$SetRingtoneReceiver(Radio106852 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action);
        }
    }
}
