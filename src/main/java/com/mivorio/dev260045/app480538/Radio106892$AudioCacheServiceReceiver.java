/*
 * Broadcast receiver whose onReceive ignores the context and intent it is given.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106892$AudioCacheServiceReceiver extends BroadcastReceiver {
  
  Radio106892 activity;
  
  @Override
  public void onReceive(Context context, Intent intent) 
  { }
}
