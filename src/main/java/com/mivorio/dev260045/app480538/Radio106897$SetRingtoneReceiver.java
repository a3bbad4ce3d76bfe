/*
 * Receives the ringtone service's result broadcasts for the radio activity. onReceive only
 * compares the action with the ringtone-set and error actions; it changes no state and updates no
 * view.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106897$SetRingtoneReceiver extends BroadcastReceiver {
   final Radio106897 radio;

   public Radio106897$SetRingtoneReceiver(Radio106897 radio) {
      super();
      this.radio = radio;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if(!"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
         "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action);
      }

   }
}
