/*
 * Receives the ringtone service's result broadcasts while the activity is started. onReceive only
 * compares the action with the RINGTONE_SET and ERROR names and discards the comparison, so
 * neither outcome changes the screen.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106927$SetRingtoneReceiver extends BroadcastReceiver {
    
    final Radio106927 activity;
    
    public Radio106927$SetRingtoneReceiver(Radio106927 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if ( !"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action) ) {
                "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action);
            }
    }
}
