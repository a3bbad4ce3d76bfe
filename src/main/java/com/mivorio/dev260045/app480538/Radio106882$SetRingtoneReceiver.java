/*
 * Listens for SetRingtoneService's result and error broadcasts for Radio106882, which registers it
 * in onStart and unregisters it in onStop; both actions are accepted and nothing is done with
 * them.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106882$SetRingtoneReceiver extends BroadcastReceiver {

	// Reference back to the enclosing instance.
	final Radio106882 radio;

	public Radio106882$SetRingtoneReceiver(Radio106882 source) {
		radio = source;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Nothing to do.
		} else if ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action)) {
			// Nothing to do.
		}
	}
}
