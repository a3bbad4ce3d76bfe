/*
 * Updates the seek bar and elapsed-time text once per tick. It reposts itself every 1000 ms, but
 * only while the service reports playing, so pausing or stopping ends the loop without removing
 * callbacks.
 */
package com.mivorio.dev260045.app480538;

final class Radio106887ProgressUpdateRunnable implements Runnable {
    final Radio106887 radio;
    Radio106887ProgressUpdateRunnable(Radio106887 r) { radio = r; }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int pos = radio.audioService.getPosition();
                // A position of -1 is shown as "0:00", although the seek bar still receives -1.
                if (pos != -1) {
                    radio.seekBar.setProgress(pos);
                    radio.setTimeText(TimeFormatter.formatTime(pos));
                } else {
                    radio.seekBar.setProgress(pos);
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
                }
            } else {
                // With no seek bar, the next tick is posted on timeView instead.
                Radio106887.checkSession();
                int pos = radio.audioService.getPosition();
                if (pos != -1) {
                    radio.setTimeText(TimeFormatter.formatTime(pos));
                } else {
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.timeView.postDelayed(radio.progressUpdater, 1000L);
                }
            }
        }
    }
}
