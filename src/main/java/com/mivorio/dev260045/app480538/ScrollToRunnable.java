/*
 * Scrolls the given view to the vertical offset in the screen's scrollY field, reading that field
 * when run rather than when created.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
    final Radio106932 radio;
    final ScrollView scrollView;

    ScrollToRunnable(Radio106932 r, ScrollView sv) {
        this.radio = r;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.radio.scrollY);
    }
}
