/*
 * Cancel listener that stops a running track-info lookup. It cancels infoTask with interruption,
 * clears the pending item and removes dialog 3.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106922CancelTaskListener implements DialogInterface.OnCancelListener {
    Radio106922CancelTaskListener(Radio106922 radio106922) {
        radio = radio106922;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // With no task pending, a cancel does nothing and dialog 3 is left as is.
        if(radio.infoTask != null) {
            radio.infoTask.cancel(true);
            radio.infoTask = null;
            radio.pendingTrackItem = null;
            radio.removeDialog(3);
        }
    }

    final Radio106922 radio;
}
