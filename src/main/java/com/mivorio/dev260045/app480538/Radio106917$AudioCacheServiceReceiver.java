package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ignores every broadcast it is given.
 */
public class Radio106917$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio106917 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling in this list.
    }
}
