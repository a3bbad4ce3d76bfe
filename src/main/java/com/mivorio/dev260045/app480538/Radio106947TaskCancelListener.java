/*
 * When its dialog is cancelled, cancels Radio106947's running track info task, clears the task and
 * item fields and removes DIALOG_GETTING_TRACK_INFO; with no task it does nothing.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106947TaskCancelListener implements android.content.DialogInterface.OnCancelListener
{

    public final void onCancel(DialogInterface dialog)
    {
        if(radio.trackInfoTask != null)
        {
            radio.trackInfoTask.cancel(true);
            radio.trackInfoTask = null;
            radio.trackInfoItem = null;
            radio.removeDialog(Radio106947.DIALOG_GETTING_TRACK_INFO);
        }
    }

    Radio106947TaskCancelListener(Radio106947 radio)
    {
        this.radio = radio;
    }

    final Radio106947 radio;
}
