/*
 * Clears the radio's showingTrackInfo flag when any button of the attached dialog is pressed,
 * because the which argument is never checked.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

/**
 * Dialog click listener
 */
final class DialogClickListenerA implements DialogInterface.OnClickListener {
    final Radio106872 radio;

    DialogClickListenerA(final Radio106872 parent) {
        radio = parent;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        // Mark showing as false
        radio.showingTrackInfo = false;
    }
}
