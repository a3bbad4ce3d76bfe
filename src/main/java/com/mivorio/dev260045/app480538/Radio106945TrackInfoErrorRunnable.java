/*
 * Removes dialog 3 from Radio106945 and shows a long toast saying the track information could not
 * be retrieved.
 */
package com.mivorio.dev260045.app480538;

import android.widget.Toast;

final class Radio106945TrackInfoErrorRunnable implements Runnable {
    private final Radio106945 radio;

    Radio106945TrackInfoErrorRunnable(Radio106945 radio) {
        this.radio = radio;
    }

    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
