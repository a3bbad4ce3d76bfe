/*
 * Broadcast receiver holding a Radio106927 reference; onReceive copies that field into a local and
 * takes no other action.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106927$AudioCacheServiceReceiver extends BroadcastReceiver {
    
    Radio106927 activity;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Radio106927 activity = this.activity;
    }
}
