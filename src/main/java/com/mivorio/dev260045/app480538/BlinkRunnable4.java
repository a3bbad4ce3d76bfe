package com.mivorio.dev260045.app480538;

import android.view.View;

final class BlinkRunnable4 implements Runnable {
    final Radio106887 radio;
    BlinkRunnable4(Radio106887 r) { radio = r; }

    @Override
    public final void run() {
        if (radio.timeView != null) {
            if (radio.pendingStart) {
                radio.timeView.setVisibility(View.VISIBLE);
            } else {
                radio.timeView.setVisibility(View.INVISIBLE);
            }
            radio.pendingStart = !radio.pendingStart;
        }
    }
}
