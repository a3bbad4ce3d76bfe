package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Cancel listener for the track-info dialog; it clears showingTrackInfo so the screen stops
 * treating that dialog as open.
 */
final class Radio106927CancelListener implements DialogInterface.OnCancelListener {
     Radio106927CancelListener(Radio106927 radio106927) {
        radio = radio106927;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        radio.showingTrackInfo = false;
    }

    final Radio106927 radio;
}
