package com.mivorio.dev260045.app480538;

/**
 * Update the UI with the elapsed time, and run again while playing
 */
final class ProgressUpdateRunnableA implements Runnable {
    // Radio being ran on
    final Radio106872 radio;

    ProgressUpdateRunnableA(final Radio106872 parent) {
        // Save radio
        radio = parent;
    }

    /**
     * Reschedules itself every 1000 ms only while the service reports playing. Once playback
     * stops, the loop ends until it is posted again.
     */
    public void run() {
        // Without a service, nothing is updated and nothing is rescheduled.
        if (radio.audioService != null) {
            // If the seek bar is active, update it
            if (radio.seekBar != null) {
                // Update the time
                final int pos = radio.audioService.getPosition();
                // A position of -1 means no position is known and shows as "0:00" instead of being
                // formatted.
                if (pos != -1) {
                    // Set seek bar with current position
                    radio.seekBar.setProgress(pos);
                    // Format and display elapsed time (e.g. "1:13")
                    Radio106872.showTime(radio, Radio106872.formatTime(pos));
                }
                else {
                    // Reset the seek bar with current position
                    radio.seekBar.setProgress(pos);
                    // Format and display elapsed time
                    Radio106872.showTime(radio, "0:00");
                }

                // Check if playing
                if (radio.audioService.isPlaying()) {
                    // Run again
                    radio.seekBar.postDelayed(radio.updateRunnable, 1000);
                }
            }
            // Else, just update the elapsed time area
            else {
                // Debug log
                Radio106872.hasElapsedTimeView();

                // Update the time
                final int pos = radio.audioService.getPosition();
                // Without a seek bar, only the time text is updated, and the next run is posted on
                // the time view.
                if (pos != -1) {
                    // Format and display elapsed time (e.g. "1:13")
                    Radio106872.showTime(radio, Radio106872.formatTime(pos));
                }
                else {
                    // Format and display elapsed time
                    Radio106872.showTime(radio, "0:00");
                }

                // Check if playing
                if (radio.audioService.isPlaying()) {
                    // Run again
                    radio.timeCurrentView.postDelayed(radio.updateRunnable, 1000);
                }
            }
        }
    }
}
