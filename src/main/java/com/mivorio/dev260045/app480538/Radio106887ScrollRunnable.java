/*
 * Restores the track info dialog's saved vertical scroll offset. trackInfoScrollY is read when
 * this runs, not when it is posted.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class Radio106887ScrollRunnable implements Runnable {
    final Radio106887 radio;
    final ScrollView view;
    Radio106887ScrollRunnable(Radio106887 r, ScrollView v) { radio = r; view = v; }

    @Override
    public final void run() {
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
