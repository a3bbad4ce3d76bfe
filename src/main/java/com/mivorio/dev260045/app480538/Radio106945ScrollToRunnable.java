/*
 * Scrolls the track-info view to the host's saved vertical offset. trackInfoScrollY is read when
 * the runnable runs rather than when it is built, so the latest saved value is used.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class Radio106945ScrollToRunnable implements Runnable {
    private final ScrollView scrollView;
    private final Radio106945 radio;

    Radio106945ScrollToRunnable(Radio106945 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    public final void run() {
        int offset = radio.trackInfoScrollY;
        scrollView.scrollTo(0, offset);
    }
}
