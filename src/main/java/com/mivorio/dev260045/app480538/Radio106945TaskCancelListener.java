/*
 * When the dialog is cancelled, cancels a running track-info task with interruption, forgets it
 * and the pending item, and removes dialog 3. With no task running, nothing happens.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106945TaskCancelListener implements DialogInterface.OnCancelListener {
    private final Radio106945 radio;

    Radio106945TaskCancelListener(Radio106945 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        if (radio.infoTask != null) {
            radio.infoTask.cancel(true);
            radio.infoTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
