/*
 * Refreshes the playback position display and re-posts itself every 1000 ms while the service
 * reports playing, so the loop stops by itself on pause or stop. When a seek bar exists, it drives
 * the seek bar and the time text and posts on the seek bar. Otherwise it updates only the time
 * text and posts on currentTimeView.
 */
package com.mivorio.dev260045.app480538;

final class ProgressUpdater implements Runnable {
  final Radio106846 radio;

  ProgressUpdater(Radio106846 radio) {
    this.radio = radio;
  }

  @Override
  public void run() {
    if (radio.audioService == null) return;

    if (radio.seekBar != null) {
      int millisCurrent = radio.audioService.getPosition();
      // A position of -1 is shown as "0:00" rather than being formatted.
      if (millisCurrent != -1) {
        radio.seekBar.setProgress(millisCurrent);
        Radio106846.updateTimeText(radio, TimeFormatter.formatTime(millisCurrent));
      } else {
        radio.seekBar.setProgress(millisCurrent);
        Radio106846.updateTimeText(radio, "0:00");
      }
      if (radio.audioService.isPlaying()) {
        radio.seekBar.postDelayed(radio.progressUpdater, 1000);
      }
    } else {
      Radio106846.access$3800();
      int millisCurrent = radio.audioService.getPosition();
      if (millisCurrent != -1) {
        Radio106846.updateTimeText(radio, TimeFormatter.formatTime(millisCurrent));
      } else {
        Radio106846.updateTimeText(radio, "0:00");
      }
      if (radio.audioService.isPlaying()) {
        radio.currentTimeView.postDelayed(radio.progressUpdater, 1000);
      }
    }
  }
}
