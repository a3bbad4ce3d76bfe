package com.mivorio.dev260045.app480538;

import android.os.Handler;

/**
 * Runs a task on the main thread at a fixed period while started: the paused time's blink.
 */
final class RepeatingTask implements Runnable {

    static final long PERIOD_MILLIS = 500L;

    private final Handler handler = new Handler();
    private final Runnable task;
    private boolean started;

    RepeatingTask(Runnable task) {
        this.task = task;
    }

    /**
     * Starting a started task changes nothing.
     */
    void start() {
        if (!started) {
            started = true;
            handler.postDelayed(this, PERIOD_MILLIS);
        }
    }

    void stop() {
        started = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (started) {
            task.run();
            handler.postDelayed(this, PERIOD_MILLIS);
        }
    }
}
