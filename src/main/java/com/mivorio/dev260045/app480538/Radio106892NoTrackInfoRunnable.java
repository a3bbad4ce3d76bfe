package com.mivorio.dev260045.app480538;

import android.widget.Toast;

/**
 * With no item to show track info for, the progress dialog closes and a toast says so.
 */
final class Radio106892NoTrackInfoRunnable implements Runnable {

    final Radio106892 radio;

    Radio106892NoTrackInfoRunnable(Radio106892 r) {
        radio = r;
    }

    @Override
    public final void run() {
        // Progress dialog.
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
