package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver type for cache broadcasts; onStart registers only the other three receivers.
 */
public class Radio106947$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio106947 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling on this screen.
    }
}
