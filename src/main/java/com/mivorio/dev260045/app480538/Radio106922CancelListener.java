/*
 * Cancel listener for the track-info dialog; it clears showingTrackInfo so the screen no longer
 * treats that dialog as shown.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106922CancelListener implements DialogInterface.OnCancelListener {
     Radio106922CancelListener(Radio106922 radio106922) {
        radio = radio106922;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        radio.showingTrackInfo = false;
    }

    final Radio106922 radio;
}
