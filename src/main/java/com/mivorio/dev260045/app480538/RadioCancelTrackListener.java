package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Cancel handler for a pending track-info request.
 */
final class RadioCancelTrackListener implements DialogInterface.OnCancelListener {
    final Radio106852 radio;
    
    RadioCancelTrackListener(Radio106852 r) {
        radio = r;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Does nothing unless a request is running. Otherwise it cancels the request, clears the
        // request and its item and closes dialog 3.
        if (radio.activeTask != null) {
            radio.activeTask.cancel(true);
            radio.activeTask = null;
            radio.pendingTrackItem = null;
            radio.removeDialog(3);
        }
    }
}
