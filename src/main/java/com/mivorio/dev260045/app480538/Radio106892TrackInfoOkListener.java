package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * The OK button of the track info dialog: the dialog is no longer showing.
 */
final class Radio106892TrackInfoOkListener implements DialogInterface.OnClickListener {

    final Radio106892 radio;

    Radio106892TrackInfoOkListener(Radio106892 r) {
        radio = r;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
