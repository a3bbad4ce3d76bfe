/*
 * Refreshes the seek bar and time text from the service's position and re-posts progressUpdater
 * every 1000 ms while playing, so polling stops by itself once playback ends.
 */
package com.mivorio.dev260045.app480538;

final class Radio106943ProgressTask implements Runnable {
    private final Radio106943 radio;
    Radio106943ProgressTask(final Radio106943 r) {
        radio = r;
    }

    @Override
    public void run() {
        // Nothing is updated, and no repost is scheduled, until audioService is set.
        if(radio.audioService != null) {
            if(radio.seekBar != null) {
                final int position = radio.audioService.getPosition();
                // A position of -1 shows 0:00 as the time, while the seek bar still receives -1.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    final int delay = 1000;
                    radio.seekBar.postDelayed(radio.progressUpdater, delay);
                }
            } else {
                final int position = radio.audioService.getPosition();
                if (position != -1) {
                    radio.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    final int delay = 1000;
                    radio.timeView.postDelayed(radio.progressUpdater, delay);
                }
            }
        }
    }
}
