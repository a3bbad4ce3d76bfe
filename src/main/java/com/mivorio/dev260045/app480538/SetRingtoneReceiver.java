/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for Radio106836, which
 * registers it in onStart and unregisters it in onStop. Neither branch changes any state.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles broadcasts from the service that is setting ringtones
 */
public class SetRingtoneReceiver extends BroadcastReceiver {

	final Radio106836 radio;

	public SetRingtoneReceiver(Radio106836 radio) {
		super();
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {

		} else if ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action)) {

		}
	}
}
