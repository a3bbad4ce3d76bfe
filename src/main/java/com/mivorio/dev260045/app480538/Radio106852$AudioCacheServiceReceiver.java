/*
 * A broadcast receiver that keeps a reference to the activity and does nothing with any intent it
 * receives.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106852$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio106852 activity;

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
