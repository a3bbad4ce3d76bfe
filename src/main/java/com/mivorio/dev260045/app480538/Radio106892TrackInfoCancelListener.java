package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * The track info dialog was cancelled: it is no longer showing.
 */
final class Radio106892TrackInfoCancelListener implements DialogInterface.OnCancelListener {

    final Radio106892 radio;

    Radio106892TrackInfoCancelListener(Radio106892 r) {
        radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
