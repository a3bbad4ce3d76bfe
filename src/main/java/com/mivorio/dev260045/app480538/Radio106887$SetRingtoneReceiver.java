/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts for the radio activity,
 * which registers it in onStart and unregisters it in onStop; both actions arrive without any
 * effect.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106887$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio106887 radio;

	public Radio106887$SetRingtoneReceiver(Radio106887 activity)
	{
		radio= activity;
	}


	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final String action = intent.getAction();

		// Neither broadcast needs any handling here
		if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action))
		{
		}
		else if ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action))
		{
		}
	}

}
