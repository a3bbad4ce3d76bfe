/*
 * Each run flips timeView between visible and invisible, using autoplay as the toggle and then
 * inverting it; with no timeView nothing changes, autoplay included.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106943BlinkTask implements Runnable {
    private final Radio106943 radio;
    Radio106943BlinkTask(final Radio106943 r) {
        radio = r;
    }

    @Override
    public void run() {
        if(radio.timeView != null) {
            if(radio.autoplay) {
                radio.timeView.setVisibility(View.VISIBLE);
            } else {
                radio.timeView.setVisibility(View.INVISIBLE);
            }
            radio.autoplay = !radio.autoplay;
        }
    }
}
