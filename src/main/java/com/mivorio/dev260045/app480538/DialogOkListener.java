package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Dialog click listener for the track info dialog button.
 * Resets the showingTrackInfo flag.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
    final Radio106902 radio;

    DialogOkListener(Radio106902 r) { this.radio = r; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button clears the flag; which is ignored.
        radio.showingTrackInfo = false;
    }
}
