/*
 * Scrolls the given view vertically to the activity's scrollY, keeping x at 0, whenever the
 * runnable is run.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class Radio106943ScrollTask implements Runnable {
    private final Radio106943 radio;
    private final ScrollView scrollView;
    Radio106943ScrollTask(final Radio106943 r, final ScrollView s) {
        radio = r;
        scrollView = s;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.scrollY);
    }
}
