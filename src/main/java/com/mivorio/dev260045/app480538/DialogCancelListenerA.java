/*
 * Clears the radio's showingTrackInfo flag when the attached dialog is cancelled, so the radio no
 * longer treats the track info as shown.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Setup dialog cancel listener
 */
final class DialogCancelListenerA implements DialogInterface.OnCancelListener{
    final Radio106872 radio;

    DialogCancelListenerA(final Radio106872 parent) {
        radio = parent;
    }

    public void onCancel(final DialogInterface dialog) {
        // Mark showing as false
        radio.showingTrackInfo = false;
    }
}
