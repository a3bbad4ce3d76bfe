/*
 * Runnable that restores the track-info scroll view to trackInfoScrollY, at horizontal position 0,
 * after layout.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class Radio106922ScrollTask implements Runnable {
    Radio106922ScrollTask(Radio106922 radio106922, ScrollView scrollview) {
        radio = radio106922;
        view = scrollview;
    }

    @Override
    public final void run() {
        view.scrollTo(0, radio.trackInfoScrollY);
    }

    final Radio106922 radio;
    final ScrollView view;
}
