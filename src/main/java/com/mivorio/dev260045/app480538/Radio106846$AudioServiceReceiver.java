/*
 * Turns broadcasts from the audio service into updates of the radio screen's controls, title, time
 * text and list. Every broadcast is dropped unless the activity's isPlayingPlaylist() reports that
 * the service holds this screen's playlist. State changes set the play and pause buttons, start or
 * stop the activity's repeating controlsView task, reset the seek bar and time, and then redraw
 * the list; position changes update the time text. Now-playing text and error messages go to the
 * track title. The receiver reads and writes the activity's package-visible fields directly, so it
 * relies on running on the main thread, which is where a receiver registered without a handler is
 * called.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio106846$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor. The activity creates this receiver and registers it in onStart,
     * then unregisters it in onStop.
     */
    final Radio106846 activity;

    public Radio106846$AudioServiceReceiver(final Radio106846 radio) {
      activity = radio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
      final String action = intent.getAction();
      // The check repeats on every broadcast because the service may be playing another screen's
      // playlist; then this screen stays as it is.
      if (activity.isPlayingPlaylist()) {
        if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
          final String value = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
          final int playerType = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
          // The STATE extra must hold the exact name of a PlaybackState constant; a null or
          // unknown value makes valueOf throw here.
          switch (PlaybackState.valueOf(value)) {
          case Preparing:
            // Preparing takes the title straight from the service, then zeroes the seek bar and
            // the time for the track that is about to start.
            if (activity.audioService != null) {
              activity.setTrackTitle(activity.audioService.getNowPlayingText());
            }
            Radio106846.updatePlayPause(activity, true);
            // The repeating task is stopped only when the time view exists as well, and the time
            // view is made visible again at the same point.
            if (activity.controlsView != null && activity.currentTimeView != null) {
              activity.controlsView.stop();
              activity.currentTimeView.setVisibility(View.VISIBLE);
            }
            if (activity.seekBar != null) {
              activity.seekBar.setProgress(0);
            }
            Radio106846.updateTimeText(activity, "0:00");
            break;
          case Playing:
            // updateProgress re-reads the position from the service and, while it plays, schedules
            // the one-second progress updater.
            activity.updateProgress();
            Radio106846.updatePlayPause(activity, true);
            if (activity.controlsView != null && activity.currentTimeView != null) {
              activity.controlsView.stop();
              activity.currentTimeView.setVisibility(View.VISIBLE);
            }
            break;
          case Paused:
            Radio106846.updatePlayPause(activity, false);
            // A pause is the only state that starts the repeating controlsView task; every other
            // handled state stops it.
            if (activity.controlsView != null) {
              activity.controlsView.start();
            }
            break;
          case Stopped:
            // onStop sets seekBar to null, so the view is looked up again before it is reset.
            if (activity.seekBar == null) {
              activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
            }
            if (activity.seekBar != null) {
              activity.seekBar.setProgress(0);
            }
            Radio106846.updateTimeText(activity, "0:00");
            Radio106846.updatePlayPause(activity, false);
            if (activity.controlsView != null && activity.currentTimeView != null) {
              activity.controlsView.stop();
              activity.currentTimeView.setVisibility(View.VISIBLE);
            }
            // Blanks the title unless it already shows the no-track text.
            if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
              activity.setTrackTitle("");
            }
            break;
          default:
            break;
          }
          // Runs after every state change, including unhandled ones, so the rows can redraw with
          // the new playback state.
          final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
          // The position extra defaults to 0 and is passed unchanged to the seek bar and to
          // TimeFormatter. The time text updates even when there is no seek bar.
          if (activity.seekBar != null) {
            final int pos = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
            activity.seekBar.setProgress(pos);
            Radio106846.updateTimeText(activity, TimeFormatter.formatTime(pos));
          } else {
            final int pos = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
            Radio106846.updateTimeText(activity, TimeFormatter.formatTime(pos));
          }
        } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
          String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
          // An empty or missing text becomes the no-track string. While the service is stopped, a
          // real text is replaced by "" unless the title already shows no-track. For example, with
          // the service stopped and statusText "Song A", a broadcast of "Song B" sets the title to
          // "". If statusText is the no-track string, the title becomes "Song B".
          if (nowPlayingText == null || nowPlayingText.length() == 0) {
            nowPlayingText = activity.getString(R.string.no_track);
          } else if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
            if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
              nowPlayingText = "";
            }
          }
          activity.setTrackTitle(nowPlayingText);
        } else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
          // the title follows the now-playing text broadcast instead
        } else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
          // A broadcast without a message leaves the current title as it is.
          final String msg = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
          if (msg != null) {
            activity.setTrackTitle(msg);
          }
        }
      }
    }
  }
