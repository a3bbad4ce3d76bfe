/*
 * Runnable that scrolls the given ScrollView to radio.trackInfoScrollY, restoring the saved
 * vertical position with the horizontal offset at 0.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class RadioScrollTask implements Runnable {
    final Radio106852 radio;
    final ScrollView scrollView;
    
    RadioScrollTask(Radio106852 r, ScrollView s) {
        radio = r;
        scrollView = s;
    }
    
    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
