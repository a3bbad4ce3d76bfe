package com.mivorio.dev260045.app480538;

import android.view.View;

/**
 * Blinks the elapsed time while playback is paused: each run shows or hides it in turn.
 */
final class Radio106836BlinkRunnable implements Runnable {

    final Radio106836 activity;

    Radio106836BlinkRunnable(Radio106836 a) {
        activity = a;
    }

    @Override
    public final void run() {
        if (activity.timeText != null) {
            // INVISIBLE keeps the view's room, so nothing beside it moves.
            activity.timeText.setVisibility(activity.playPending ? View.VISIBLE : View.INVISIBLE);
            activity.playPending = !activity.playPending;
        }
    }
}
