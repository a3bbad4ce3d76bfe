package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for audio cache broadcasts; every intent it gets is ignored.
 */
public class Radio106846$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio106846 activity;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Cache broadcasts need no handling on the radio screen.
	}
}
