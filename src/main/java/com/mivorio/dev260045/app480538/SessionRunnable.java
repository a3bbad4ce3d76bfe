/*
 * Trims history and notifies the chooser while holding the radio's mLock. Other code locking mLock
 * never runs between the two steps.
 */
package com.mivorio.dev260045.app480538;

final class SessionRunnable implements Runnable {
    final LoadHistoryTask holder;
    SessionRunnable(LoadHistoryTask h) { holder = h; }

    @Override
    public final void run() {
        synchronized (holder.radio.mLock) {
            holder.radio.trimHistory();
            holder.radio.notifyChooser();
        }
    }
}
