/*
 * Each run flips timeCurrentView's visibility: the view is shown when extraEnabled is true and
 * hidden otherwise, then the flag is inverted. Repeated runs therefore alternate, and with no view
 * the flag is left unchanged.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;

final class Radio106947BlinkRunnable implements Runnable {
    Radio106947BlinkRunnable(Radio106947 radio) {
        this.radio = radio;
    }

    public final void run() {
        if(radio.timeCurrentView != null) {
            if(radio.extraEnabled) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            }
            else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.extraEnabled = !radio.extraEnabled;
        }
    }

    final Radio106947 radio;
}
