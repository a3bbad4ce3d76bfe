/*
 * Receives broadcasts and handles none of them: onReceive has an empty body, so a delivered intent
 * leaves the activity unchanged.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106932$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio106932 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here.
    }
    
}
