/*
 * Click listener for the track-info dialog's button; any button index clears showingTrackInfo, the
 * same as cancelling the dialog.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106922ClickListener implements android.content.DialogInterface.OnClickListener {
    Radio106922ClickListener(Radio106922 radio106922) {
        radio = radio106922;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        radio.showingTrackInfo = false;
    }

    final Radio106922 radio;
}
