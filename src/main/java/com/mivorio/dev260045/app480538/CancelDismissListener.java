/*
 * Clears the radio's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled, for example by the back key.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
    private final Radio106945 radio;

    CancelDismissListener(Radio106945 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface arg0) {
        radio.showingTrackInfo = false;
    }
}
