/*
 * Keeps the playlist screen's playback controls, elapsed-time text and track title in step with
 * broadcasts from the audio service, but only while the service is playing this activity's own
 * playlist. onReceive branches on the intent action. A state change sets the seek bar, time text,
 * play/pause buttons and the repeating updater, then redraws the list. Position changes move the
 * seek bar and time text, and now-playing text or error messages replace the title. The receiver
 * keeps no state of its own; it reads and writes the owning activity's package-visible fields and
 * methods directly.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio106917$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor; every branch of onReceive acts on this activity's views and
     * fields.
     */
    final Radio106917 activity;

    public Radio106917$AudioServiceReceiver
            (Radio106917 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // While the service plays some other playlist, every broadcast is dropped here, so events
        // from other playback leave this screen unchanged.
        if (activity.isPlayingFromPlaylist()) {
            if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                // PlaybackState.valueOf throws if the STATE extra is missing or names no constant,
                // so senders of STATE_CHANGED must always include a valid state name.
                PlaybackState status = PlaybackState.valueOf(state);
                switch (status) {
                    case Stopped:
                        // onStop clears the cached seek bar, so it is looked up again before it is
                        // reset to 0.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeText("0:00");
                        activity.updateControls(false);

                        // Stopped, Preparing and Playing all stop the updater that Paused starts,
                        // and force the time view visible. This step needs both the updater and
                        // the view to be non-null.
                        if (activity.updater != null && activity.timeCurrentView != null) {
                            activity.updater.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }

                        // A title that is already the no-track string is kept; any other title is
                        // blanked when playback stops.
                        if (activity.statusText != null && !activity.statusText.equals(activity
                                .getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;

                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updateControls(true);

                        if (activity.updater != null && activity.timeCurrentView != null) {
                            activity.updater.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }

                        activity.setTimeText("0:00");

                        break;

                    case Playing:
                        activity.updatePlaybackUi();

                        activity.updateControls(true);

                        if (activity.updater != null && activity.timeCurrentView != null) {
                            activity.updater.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        break;

                    // Paused only shows the play button and starts the updater; the time text and
                    // seek bar keep their last values.
                    case Paused:
                        activity.updateControls(false);

                        if (activity.updater != null) {
                            activity.updater.start();
                        }
                        break;

                    default:
                        break;
                }

                // The list is redrawn after every state change so that rows marking the current
                // track reflect the new state.
                BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
                // A missing SEEK_POSITION extra counts as 0. Without a seek bar only the time text
                // changes.
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.setTimeText(TimeFormatter.formatTime(position));
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                // Null or empty text shows the no-track string. Otherwise, when the service is
                // stopped and a real title is showing, the new text is blanked so a stopped player
                // does not show a stale title.
                if (text == null || text.length() == 0) {
                    text = activity.getString(R.string.no_track);
                } else {
                    if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(
                                R.string.no_track))) {
                            text = "";
                        }
                    }
                }

                activity.setTrackTitle(text);
            } else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
                // A track change needs no handling here.
            } else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                // A null error message leaves the current title in place.
                String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
