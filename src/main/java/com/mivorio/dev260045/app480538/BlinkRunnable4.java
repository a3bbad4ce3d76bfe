package com.mivorio.dev260045.app480538;

import android.view.View;

final class BlinkRunnable4 implements Runnable {
    final Radio106887 radio;
    BlinkRunnable4(Radio106887 r) { radio = r; }

    @Override
    public final void run() {
        if (radio.timeCurrentView != null) {
            if (radio.blinkOn) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.blinkOn = !radio.blinkOn;
        }
    }
}
