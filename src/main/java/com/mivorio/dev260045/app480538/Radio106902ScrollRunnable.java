package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

/**
 * Runnable that scrolls the track info view to the previously saved scroll position.
 */
final class Radio106902ScrollRunnable implements Runnable {
    final Radio106902 radio;
    final ScrollView view;

    Radio106902ScrollRunnable(Radio106902 r, ScrollView view) {
        this.radio = r;
        this.view = view;
    }

    @Override
    public void run() {
        // Only the vertical offset from trackInfoScrollY is restored; x is always 0.
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
