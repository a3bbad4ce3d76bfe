/*
 * Keeps the playback position shown by Radio106932 current, rerunning once per second while the
 * audio service is playing. Each run reads getPosition once. Any value other than -1 is formatted
 * by TimeFormatter; -1 is shown as 0:00, and in the full UI the bar is given that same -1. The
 * loop ends by itself once isPlaying is false, so progressRunnable has to be posted again from
 * elsewhere to resume the updates.
 */
package com.mivorio.dev260045.app480538;

final class Radio106932ProgressUpdateRunnable implements Runnable {
    final Radio106932 radio;

    Radio106932ProgressUpdateRunnable(Radio106932 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        if (this.radio.audioService != null) {
            if (this.radio.seekBar != null) {
                // Full UI: update seekBar and timeCurrent
                int pos = this.radio.audioService.getPosition();
                if (pos != -1) {
                    this.radio.seekBar.setProgress(pos);
                    this.radio.setTimeText(TimeFormatter.formatTime(pos));
                } else {
                    this.radio.seekBar.setProgress(pos);
                    this.radio.setTimeText("0:00");
                }
                if (this.radio.audioService.isPlaying()) {
                    this.radio.seekBar.postDelayed(this.radio.progressRunnable, 1000);
                }
            } else {
                // Compact UI: only update timeCurrent
                int pos2 = this.radio.audioService.getPosition();
                if (pos2 != -1) {
                    this.radio.setTimeText(TimeFormatter.formatTime(pos2));
                } else {
                    this.radio.setTimeText("0:00");
                }
                if (this.radio.audioService.isPlaying()) {
                    // In compact mode, timeCurrentView carries the repost, so it must exist
                    // whenever the service is playing.
                    this.radio.timeCurrentView.postDelayed(this.radio.progressRunnable, 1000);
                }
            }
        }
    }
}
