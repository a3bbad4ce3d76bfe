package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * "Getting track info" was cancelled: the running lookup stops and no track info dialog follows.
 * With no lookup running, nothing happens.
 */
final class Radio106892TrackInfoProgressCancelListener implements DialogInterface.OnCancelListener {

    final Radio106892 radio;

    Radio106892TrackInfoProgressCancelListener(Radio106892 r) {
        radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.trackLoadTask != null) {
            radio.trackLoadTask.cancel(true);
            radio.trackLoadTask = null;
            radio.currentItem = null;
            // Progress dialog.
            radio.removeDialog(3);
        }
    }
}
