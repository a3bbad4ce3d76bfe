/*
 * Sets showingTrackInfo to false on any click in the attached dialog; which is ignored, so all
 * buttons act the same.
 */
package com.mivorio.dev260045.app480538;

import android.content.DialogInterface;

final class Radio106943ClickListener implements DialogInterface.OnClickListener {
    private final Radio106943 radio;
    Radio106943ClickListener(final Radio106943 r) {
        radio = r;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        radio.showingTrackInfo = false;
    }
}
