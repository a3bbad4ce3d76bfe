/*
 * Receives the ringtone service's success and error broadcasts for the activity, which registers
 * it in onStart and unregisters it in onStop; both actions are accepted and have no effect.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106917$SetRingtoneReceiver extends BroadcastReceiver
{
    final Radio106917 activity;

    public Radio106917$SetRingtoneReceiver
            (Radio106917 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();

        // Neither result needs handling in this list.
        if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        }
        else if ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action))
        {
        }
    }
}
