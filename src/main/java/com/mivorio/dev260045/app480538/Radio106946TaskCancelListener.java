/*
 * When its dialog is cancelled, cancels Radio106882's running track info task, clears the task and
 * item fields and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106946TaskCancelListener implements android.content.DialogInterface.OnCancelListener
{

    public final void onCancel(DialogInterface dialog)
    {
        if(radio.trackInfoTask != null)
        {
            radio.trackInfoTask.cancel(true);
            Radio106882.clearTrackInfoTask(radio);
            Radio106882.clearTrackInfoItem(radio);
            radio.removeDialog(3);
        }
    }

    Radio106946TaskCancelListener(Radio106882 radio)
    {
        this.radio = radio;
    }

    final Radio106882 radio;
}
