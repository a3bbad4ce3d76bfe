/*
 * A broadcast receiver that holds a reference to the radio activity; its onReceive only copies
 * that reference into a local and does nothing else.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106897$AudioCacheServiceReceiver extends BroadcastReceiver {
   Radio106897 radio;

   @Override
   public void onReceive(Context context, Intent intent) {
      Radio106897 activity = this.radio;
   }
}
