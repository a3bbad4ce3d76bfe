/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for Radio106943; onReceive
 * compares the action but changes no state and shows nothing.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106943$SetRingtoneReceiver extends BroadcastReceiver {

    final Radio106943 radio;

    public Radio106943$SetRingtoneReceiver(final Radio106943 radio) {
        super();

        this.radio = radio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action);
        }
    }

}
