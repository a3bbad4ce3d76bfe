/*
 * Broadcast receiver registered for ringtone-set and ringtone-error actions from
 * SetRingtoneService. onReceive only compares the action with those two names and changes no state
 * on the activity it holds.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * This receiver receives broadcasts from SetRingtoneService
*/
public class Radio106892$SetRingtoneReceiver extends BroadcastReceiver
{
  final Radio106892 activity;
  
  public Radio106892$SetRingtoneReceiver(Radio106892 activity) {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent data)
  { String action=data.getAction();
    if (!"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
      "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action);
    }
  }
}
