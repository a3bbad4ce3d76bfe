/*
 * Resets showingTrackInfo to false on any button click of the attached dialog; the which argument
 * is ignored, so every button behaves alike.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106937ClickListener implements DialogInterface.OnClickListener {
    private final Radio106937 radio;
    Radio106937ClickListener(final Radio106937 r) {
        radio = r;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        radio.showingTrackInfo = false;
    }
}
