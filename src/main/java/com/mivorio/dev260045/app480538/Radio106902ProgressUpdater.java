package com.mivorio.dev260045.app480538;

/**
 * Runnable that updates the seek bar and time view with current playback position.
 * Posted to the handler every second while playing.
 *
 * Supports two modes: with a SeekBar, and time-only TextView when there is none.
 */
final class Radio106902ProgressUpdater implements Runnable {
    final Radio106902 radio;

    Radio106902ProgressUpdater(Radio106902 r) { this.radio = r; }

    @Override
    public void run() {
        // While the service is null nothing is drawn and nothing is rescheduled, so the update
        // chain stops.
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                // Seekable mode: update both seek bar and time text
                int position = radio.audioService.getPosition();
                // A position of -1 means none is available. The seek bar still receives -1 and the
                // text shows 0:00.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }

                // Reschedule if still playing
                if (radio.audioService.isPlaying()) {
                    // Reschedules itself only while playing. After pause or stop the runnable must
                    // be posted again to resume updates.
                    radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
                }
            } else {
                // Non-seekable mode: update time text only
                int position = radio.audioService.getPosition();
                if (position != -1) {
                    radio.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    radio.setTimeText("0:00");
                }

                // Reschedule if still playing
                if (radio.audioService.isPlaying()) {
                    // In time-only mode the repost goes through timeCurrentView, so that view must
                    // be non-null here.
                    radio.timeCurrentView.postDelayed(radio.progressUpdater, 1000L);
                }
            }
        }
    }
}
