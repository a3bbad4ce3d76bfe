/*
 * Scrolls the given view vertically to the activity's trackInfoScrollY, with x fixed at 0, each
 * time it is run.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class Radio106937ScrollTask implements Runnable {
    private final Radio106937 radio;
    private final ScrollView scrollView;
    Radio106937ScrollTask(final Radio106937 r, final ScrollView s) {
        radio = r;
        scrollView = s;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
