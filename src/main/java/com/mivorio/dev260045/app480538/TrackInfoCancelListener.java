package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * The track info dialog was cancelled: it is no longer showing.
 */
final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {

    final Radio106836 activity;

    TrackInfoCancelListener(Radio106836 a) {
        activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
