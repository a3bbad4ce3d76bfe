package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {
    final Radio106887 radio;
    final ScrollView view;
    ScrollRunnable2(Radio106887 r, ScrollView v) { radio = r; view = v; }

    @Override
    public final void run() {
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
