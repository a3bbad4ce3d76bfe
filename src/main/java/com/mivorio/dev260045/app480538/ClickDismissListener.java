/*
 * Clears the radio's showingTrackInfo flag when any button of the dialog this listener is attached
 * to is clicked; the button index is ignored.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class ClickDismissListener implements DialogInterface.OnClickListener {
    private final Radio106945 radio;

    ClickDismissListener(Radio106945 radio) {
        this.radio = radio;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        radio.showingTrackInfo = false;
    }
}
