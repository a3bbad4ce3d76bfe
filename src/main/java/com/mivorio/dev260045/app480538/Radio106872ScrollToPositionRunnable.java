/*
 * Restores a ScrollView's vertical offset from Radio106872's trackInfoScrollY, read when the task
 * runs rather than when it is posted. The horizontal offset stays at 0.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

/**
 * Scrolls the view to the saved position
 */
final class Radio106872ScrollToPositionRunnable implements Runnable {
    final ScrollView scrollView;

    final Radio106872 radio;

    Radio106872ScrollToPositionRunnable(final Radio106872 parent, final ScrollView scrollViewLocal) {
        // Init views
        radio = parent;
        scrollView = scrollViewLocal;
    }

    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
