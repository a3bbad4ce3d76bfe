/*
 * Runnable that scrolls the given ScrollView to Radio106857's trackInfoScrollY, restoring the
 * saved vertical position with the horizontal offset at 0.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class RadioScrollTaskTwo implements Runnable {
    final Radio106857 radio;
    final ScrollView scrollView;
    
    RadioScrollTaskTwo(Radio106857 r, ScrollView s) {
        radio = r;
        scrollView = s;
    }
    
    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
