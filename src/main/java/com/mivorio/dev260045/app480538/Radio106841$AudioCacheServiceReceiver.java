/*
 * Reacts to each broadcast by calling Radio106841.showsDownloadStatus, a constant switch that
 * returns false, and discards the result.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106841$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio106841 activity;

    @Override
    public void onReceive(Context context, Intent aIntent) {
        Radio106841.showsDownloadStatus();
    }
}
