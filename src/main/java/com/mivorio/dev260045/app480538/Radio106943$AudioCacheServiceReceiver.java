/*
 * A broadcast receiver whose onReceive ignores every intent it gets. It holds a package-visible
 * Radio106943 reference that other code in the package may set.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106943$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio106943 radio;

    /*
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Cache broadcasts need no handling here.
    }

}
