/*
 * Refreshes the playback time from the audio service and reposts the activity's timeTicker one
 * second later while playing. With a seek bar it also sets the seek bar's progress; without one it
 * updates the playback timer and posts on timeView.
 */
package com.mivorio.dev260045.app480538;

final class ProgressUpdateTask
  implements Runnable
{
  final Radio106867 radio;

  ProgressUpdateTask(Radio106867 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void run()
  {
    // With no service there is no update and no repost, which ends the tick loop.
    if (null == this.radio.audioService) {
      return;
    }

    if (null != this.radio.seekBar) {
      int playPos = this.radio.audioService.getPosition();
      // A position of -1 shows 0:00, and the seek bar is given -1 as its progress.
      if (playPos != -1) {
        this.radio.seekBar.setProgress(playPos);
        this.radio.setTimeText(TimeFormatter.formatTime(playPos));
      } else {
        this.radio.seekBar.setProgress(playPos);
        this.radio.setTimeText("0:00");
      }

      if (this.radio.audioService.isPlaying())
        this.radio.seekBar.postDelayed(this.radio.timeTicker, 1000L);
    }
    else {
      Radio106867.updatePlaybackTimer();
      int playPos = this.radio.audioService.getPosition();
      if (playPos != -1)
        this.radio.setTimeText(TimeFormatter.formatTime(playPos));
      else {
        this.radio.setTimeText("0:00");
      }
      if (this.radio.audioService.isPlaying())
        this.radio.timeView.postDelayed(this.radio.timeTicker, 1000L);
    }
  }
}
