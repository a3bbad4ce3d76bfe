/*
 * Registered by Radio106841.onStart for the ringtone service's RINGTONE_SET and ERROR broadcasts;
 * onReceive compares the action with both names and changes no state.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106841$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio106841 activity;

	public Radio106841$SetRingtoneReceiver(Radio106841 radio) {
		this.activity = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action);
		}
	}
}
