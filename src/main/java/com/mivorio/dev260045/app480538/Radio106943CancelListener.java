/*
 * Sets the activity's showingTrackInfo flag back to false whenever the attached dialog is
 * cancelled.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106943CancelListener implements DialogInterface.OnCancelListener {
    private final Radio106943 radio;
    Radio106943CancelListener(final Radio106943 r) {
        radio = r;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
