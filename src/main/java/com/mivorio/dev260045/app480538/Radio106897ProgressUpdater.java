/*
 * Reads the playback position from the service and shows it on the seek bar, when there is one,
 * and as time text. While the service is playing it reposts itself one second later, so the loop
 * ends on its own once playback stops or pauses.
 */
package com.mivorio.dev260045.app480538;

/**
 * Runnable that updates the seek bar and time view with current playback position.
 * Posted to the handler every second while playing.
 */
final class Radio106897ProgressUpdater implements Runnable {
    final Radio106897 radio;

    Radio106897ProgressUpdater(Radio106897 r) {
        radio = r;
    }

    @Override
    public void run() {
        if (radio.audioService == null) {
            return;
        }

        if (radio.seekBar != null) {
            int position = radio.audioService.getPosition();
            // A position of -1 is still passed to the seek bar unchanged, but it is shown as
            // "0:00" instead of being formatted.
            if (position != -1) {
                radio.seekBar.setProgress(position);
                radio.setTimeText(TimeFormatter.formatTime(position));
            } else {
                radio.seekBar.setProgress(position);
                radio.setTimeText("0:00");
            }
            if (radio.audioService.isPlaying()) {
                // The repost goes through the view's message queue using radio.timeUpdater; no
                // repost happens when the service is not playing.
                radio.seekBar.postDelayed(radio.timeUpdater, 1000L);
            }
        } else {
            int position = radio.audioService.getPosition();
            if (position != -1) {
                radio.setTimeText(TimeFormatter.formatTime(position));
            } else {
                radio.setTimeText("0:00");
            }
            if (radio.audioService.isPlaying()) {
                radio.timeCurrentView.postDelayed(radio.timeUpdater, 1000L);
            }
        }
    }
}
