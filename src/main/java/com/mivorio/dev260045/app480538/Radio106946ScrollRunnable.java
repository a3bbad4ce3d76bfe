/*
 * Scrolls the given ScrollView to x 0 and Radio106882's trackInfoScrollY, reading that offset when
 * it runs rather than when it is built.
 */
package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class Radio106946ScrollRunnable implements Runnable
{

    Radio106946ScrollRunnable(Radio106882 radio, ScrollView view)
    {
        this.radio = radio;
        this.view = view;
    }

    public final void run()
    {
        view.scrollTo(0, radio.trackInfoScrollY);
    }

    final Radio106882 radio;
    final ScrollView view;
}
