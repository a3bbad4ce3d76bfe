/*
 * Shows the playback position of a Radio106852 as text, and on the seek bar when there is one.
 * While playback continues it reposts itself every 1000 ms, so the loop ends once playback stops.
 * With no audio service it does nothing.
 */
package com.mivorio.dev260045.app480538;

final class Radio106852ProgressUpdater implements Runnable {
  final Radio106852 radio;

  Radio106852ProgressUpdater(Radio106852 radio) {
    this.radio = radio;
  }

  @Override
  public void run() {
    if (radio.audioService == null) return;

    if (radio.seekBar != null) {
      int millisCurrent = radio.audioService.getPosition();
      // -1 means there is no position. The seek bar is still set to -1, but the text reads 0:00.
      if (millisCurrent != -1) {
        radio.seekBar.setProgress(millisCurrent);
        radio.setTimeText(TimeFormatter.formatTime(millisCurrent));
      } else {
        radio.seekBar.setProgress(millisCurrent);
        radio.setTimeText("0:00");
      }
      if (radio.audioService.isPlaying()) {
        radio.seekBar.postDelayed(radio.positionUpdater, 1000);
      }
    } else {
      // Without a seek bar, the next tick is posted on timeCurrentView instead.
      Radio106852.access$3800();
      int millisCurrent = radio.audioService.getPosition();
      if (millisCurrent != -1) {
        radio.setTimeText(TimeFormatter.formatTime(millisCurrent));
      } else {
        radio.setTimeText("0:00");
      }
      if (radio.audioService.isPlaying()) {
        radio.timeCurrentView.postDelayed(radio.positionUpdater, 1000);
      }
    }
  }
}
