/*
 * Receiver the radio screen registers for the ringtone service's RINGTONE_SET and ERROR
 * broadcasts; it reads each intent's action and leaves the screen's state and views unchanged.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106867$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio106867 activity;

    public Radio106867$SetRingtoneReceiver(Radio106867 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action);
        }
    }
}
