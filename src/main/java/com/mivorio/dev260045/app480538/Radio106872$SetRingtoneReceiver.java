/*
 * Receives ringtone-service result broadcasts for the radio activity; the action is compared with
 * the RINGTONE_SET and ERROR actions, and neither outcome changes activity state or shows
 * feedback.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106872$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio106872 activity;

	public Radio106872$SetRingtoneReceiver(Radio106872 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (!"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET"
				.equals(action)) {
			"com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action);
		}
	}
}
