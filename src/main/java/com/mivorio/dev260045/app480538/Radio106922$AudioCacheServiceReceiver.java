/*
 * Broadcast receiver tied to the radio list activity; its onReceive is empty, so any broadcast it
 * receives changes nothing.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106922$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio106922 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here
    }
}
