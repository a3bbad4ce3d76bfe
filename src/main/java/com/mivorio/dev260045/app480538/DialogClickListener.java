/*
 * Dialog button handler that clears the screen's track-info-showing flag for any button pressed.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final Radio106932 radio;

    DialogClickListener(Radio106932 r) {
        this.radio = r;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.radio.showingTrackInfo = false;
    }
}
