/*
 * Ticker that copies the player's position into Radio106862's seek bar and time text, then posts
 * radio.timeUpdater again after 1000 ms while the player is playing. When playback stops, no
 * further post is made and the updates end. With no player bound, a run does nothing.
 */
package com.mivorio.dev260045.app480538;

final class RadioProgressTaskTwo implements Runnable {
    final Radio106862 radio;
    
    RadioProgressTaskTwo(Radio106862 r) {
        radio = r;
    }
    
    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                final int position = radio.audioService.getPosition();

                // A position of -1 shows 0:00 instead of a formatted time.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }
                // Reposted only while playing, so pausing or stopping ends the loop after this
                // update.
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.timeUpdater,
                            1000);
                }
            } else {
                Radio106862.getLogTag();
                // Without a seek bar only the time text changes, and the repost is scheduled on
                // timeCurrentView.
                final int position = radio.audioService.getPosition();

                if (position != -1) {
                    radio.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.timeCurrentView.postDelayed(
                            radio.timeUpdater, 1000);
                }
            }
        }
    }
}
