/*
 * Responds to every broadcast it receives only by calling Radio106857.isCacheEnabled(), which
 * returns the constant false.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106857$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio106857 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio106857.isCacheEnabled();
	}
}
