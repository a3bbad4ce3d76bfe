package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Cancel handler for a pending track-info request.
 */
final class RadioCancelTrackListenerTwo implements DialogInterface.OnCancelListener {
    final Radio106857 radio;
    
    RadioCancelTrackListenerTwo(Radio106857 r) {
        radio = r;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Does nothing unless trackInfoTask is set. Otherwise it cancels it, clears the task
        // and its item and closes dialog 3.
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            Radio106857.clearTrackInfoTask(radio);
            Radio106857.clearTrackInfoItem(radio);
            radio.removeDialog(3);
        }
    }
}
