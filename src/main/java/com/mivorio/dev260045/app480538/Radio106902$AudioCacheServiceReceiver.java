package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver type for audio cache broadcasts; it holds a Radio106902 reference.
 */
public class Radio106902$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio106902 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling in this screen.
    }
}
