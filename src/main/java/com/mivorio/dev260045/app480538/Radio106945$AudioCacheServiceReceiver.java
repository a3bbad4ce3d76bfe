/*
 * Broadcast receiver that accepts any intent and does nothing with it; the activity field it
 * declares is not assigned here.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106945$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio106945 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here.
    }

}
