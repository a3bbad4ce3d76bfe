package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * The OK button of the track info dialog: the dialog is no longer showing.
 */
final class TrackInfoOkListener implements DialogInterface.OnClickListener {

    final Radio106836 activity;

    TrackInfoOkListener(Radio106836 a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
