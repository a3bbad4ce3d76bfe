/*
 * Broadcast receiver that keeps a reference to the radio screen and takes no action on any event.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106867$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio106867 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache events need no handling here
    }
}
