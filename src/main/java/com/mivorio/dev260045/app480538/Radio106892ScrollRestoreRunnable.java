package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

/**
 * Scrolls the track info dialog back to its saved offset; the x offset stays 0.
 */
final class Radio106892ScrollRestoreRunnable implements Runnable {

    final Radio106892 radio;

    final ScrollView view;

    Radio106892ScrollRestoreRunnable(Radio106892 r, ScrollView v) {
        radio = r;
        view = v;
    }

    @Override
    public final void run() {
        // scrollY is read when this runs, not when it is posted.
        view.scrollTo(0, radio.scrollY);
    }
}
