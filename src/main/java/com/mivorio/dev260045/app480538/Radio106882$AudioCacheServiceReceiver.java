/*
 * Broadcast receiver whose onReceive ignores the intent and only calls the static
 * Radio106882.isAutoResume, discarding its false result.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106882$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio106882 radio;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio106882.isAutoResume();
	}
}
