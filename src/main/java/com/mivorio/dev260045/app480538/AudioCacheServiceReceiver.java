package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles broadcasts from the audio cache service
 */
public class AudioCacheServiceReceiver extends BroadcastReceiver {
	/* package */Radio106836 radio;

	/**
	 * Reads only the attached activity and changes no activity state.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Radio106836 activity = radio;
	}

}
