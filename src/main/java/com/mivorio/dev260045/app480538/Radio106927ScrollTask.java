package com.mivorio.dev260045.app480538;

import android.widget.ScrollView;

final class Radio106927ScrollTask implements Runnable {
    Radio106927ScrollTask(Radio106927 radio106927, ScrollView scrollview) {
        radio = radio106927;
        view = scrollview;
    }

    @Override
    public final void run() {
        // Scrolls to the dialog's stored scroll offset, listOffset, at horizontal position 0.
        view.scrollTo(0, radio.listOffset);
    }

    final Radio106927 radio;
    final ScrollView view;
}
