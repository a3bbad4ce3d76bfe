/*
 * Receives the RINGTONE_SET and ERROR results that SetRingtoneService broadcasts after
 * setRingtoneForItem starts it. The activity registers the receiver in onStart and unregisters it
 * in onStop, and it never reads its activity reference.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106846$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio106846 activity;

    public Radio106846$SetRingtoneReceiver(final Radio106846 radio) {
      activity = radio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
      final String action = intent.getAction();
      // No feedback is shown for either result.
      if ("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
      } else if ("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action)) {
      }
    }
  }
