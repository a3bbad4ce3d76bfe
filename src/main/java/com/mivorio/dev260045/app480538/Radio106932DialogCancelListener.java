/*
 * Clears the host's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled, for example by the back key.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106932DialogCancelListener implements DialogInterface.OnCancelListener {
    final Radio106932 radio;

    Radio106932DialogCancelListener(Radio106932 r) {
        this.radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }
}
