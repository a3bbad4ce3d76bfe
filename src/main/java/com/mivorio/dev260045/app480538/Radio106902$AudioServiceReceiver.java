/*
 * Turns the audio service's playback broadcasts into updates on the Radio106902 screen that
 * created it. State changes drive the play and pause buttons, the blinking elapsed time, the seek
 * bar and the title; position ticks move the seek bar and the time text; now-playing text and
 * error messages replace the title. Every broadcast is dropped unless the service is playing the
 * screen's own playlist, so playback started from another list never repaints this one. The
 * receiver keeps no state of its own and works only through fields and helpers of the activity it
 * holds.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106902$AudioServiceReceiver extends BroadcastReceiver {
    final Radio106902 activity;

    public Radio106902$AudioServiceReceiver(Radio106902 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // isPlayingThisPlaylist is false when the service is unbound, when the screen has no
        // playlist yet, or when the service holds a different playlist, and every action below is
        // skipped in those cases.
        if (activity.isPlayingThisPlaylist()) {
            if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
                final String state = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                // PlaybackState.valueOf throws IllegalArgumentException for a name the enum does
                // not define and NullPointerException when the STATE extra is missing, so the
                // sender must always include a valid state name.
                switch (PlaybackState.valueOf(state)) {
                    case Preparing:
                        if (activity.audioService != null) {
                            // Preparing starts a track from zero: the title takes the service's
                            // now-playing text, pause is shown, blinking stops, and the seek bar
                            // and time go back to the start.
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        activity.stopBlinking();

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeText("0:00");

                        break;

                    case Playing:
                        activity.refreshPlaybackUi();
                        activity.updatePlayPauseButtons(true);
                        activity.stopBlinking();
                        break;

                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startBlinking();
                        break;

                    case Stopped:
                        // Stopped rewinds the progress display, then clears the title unless it
                        // already reads as no-track, so a stopped player shows an empty title
                        // rather than the last track name.
                        activity.resetProgress();

                        activity.updatePlayPauseButtons(false);
                        activity.stopBlinking();
                        if (activity.statusText != null &&
                                !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;

                    default:
                        break;
                }
                // The rows are redrawn after each state change so the list reflects the new state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter
                        != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
                // The position extra feeds both the seek bar and the time label through
                // TimeFormatter; the time label is updated even when no seek bar has been found
                // yet.
                final int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                if (activity.seekBar != null) {
                    activity.seekBar.setProgress(position);
                    activity.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    activity.setTimeText(TimeFormatter.formatTime(position));
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                // Missing or empty text falls back to the no-track string. Non-empty text is
                // replaced by an empty title when the service is stopped and the title currently
                // shows something other than no-track, which matches the Stopped case above.
                if (text == null || text.length() == 0) {
                    text = activity.getString(R.string.no_track);
                } else {
                    if (activity.audioService != null) {
                        if (activity.audioService.getPlaybackState() == PlaybackState.Stopped && activity.statusText != null &&
                                !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            text = "";
                        }
                    }
                }
                activity.setTrackTitle(text);
            } else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
                // Track changes are shown through the other broadcasts.
            } else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                // The error text replaces the title; a broadcast without a message leaves the
                // title as it was.
                final String msg = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                if (msg != null) {
                    activity.setTrackTitle(msg);
                }
            }
        }
    }
}
