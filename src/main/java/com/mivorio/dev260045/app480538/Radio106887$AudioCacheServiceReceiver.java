/*
 * Broadcast receiver holding a radio activity in its radio field; onReceive only copies that
 * reference into a local and changes no state.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106887$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio106887 radio;

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final Radio106887 activity = radio;
	}
}
