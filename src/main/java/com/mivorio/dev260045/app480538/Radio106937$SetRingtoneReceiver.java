/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts on behalf of the
 * Radio106937 activity. Its handler compares the action with both names but changes nothing on the
 * activity.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106937$SetRingtoneReceiver extends BroadcastReceiver {

    final Radio106937 activity;

    public Radio106937$SetRingtoneReceiver(Radio106937 radio1106937)
    {
        super();
        activity = radio1106937;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(!"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(s))
        {
            "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(s);
        }
    }
}
