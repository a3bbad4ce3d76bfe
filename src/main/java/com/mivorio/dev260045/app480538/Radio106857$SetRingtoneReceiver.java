/*
 * Listens for the ringtone service's success and error actions, but both branches are empty, so
 * neither broadcast changes anything in the activity.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106857$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Radio106857 activity;

	public Radio106857$SetRingtoneReceiver(Radio106857 activity) {
		super();
		this.activity = activity;
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

		if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action) )
        {
        }
        else if ( "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action) )
        {
        }
	}

}
