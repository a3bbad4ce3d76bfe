/*
 * Broadcast receiver tied to the radio activity through its activity field; each broadcast it
 * receives only queries the static share-menu flag.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106872$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio106872 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio106872 activity = this.activity;
		Radio106872.hasShareMenuItem();
	}
}
