package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Dialog cancel listener for the track info dialog.
 * Resets the showingTrackInfo flag.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Radio106902 radio;

    DialogCancelListener(Radio106902 r) { this.radio = r; }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling clears the flag, as the OK button does in DialogOkListener; keep both in
        // step.
        radio.showingTrackInfo = false;
    }
}
