/*
 * Removes the host's dialog with id 3 and shows a long toast saying the track information could
 * not be retrieved.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class Radio106932TrackInfoErrorRunnable implements Runnable {
    final Radio106932 radio;

    Radio106932TrackInfoErrorRunnable(Radio106932 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Toast.makeText(this.radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
