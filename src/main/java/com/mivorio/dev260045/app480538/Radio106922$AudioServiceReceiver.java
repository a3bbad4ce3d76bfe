/*
 * Turns audio service broadcasts into updates of the radio list activity's controls: the play and
 * pause buttons, seek bar, elapsed time, track title and list rows. It reads and writes the
 * activity's package-private fields (seekBar, refreshTimer, timeCurrentView, statusText,
 * audioService) directly and calls its helper methods. A broadcast is acted on only while the
 * service is playing the activity's own playlist, so events about any other playlist leave the
 * screen as it is. The activity registers this receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio106922$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Activity whose views and state this receiver updates, set once by the constructor.
     */
    final Radio106922 activity;

    public Radio106922$AudioServiceReceiver(Radio106922 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only broadcasts about our own playlist are of interest
        if (activity.isPlayingOurPlaylist()) {

            if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws IllegalArgumentException for a name that is not a
                // PlaybackState constant, and NullPointerException when the STATE extra is
                // missing.
                PlaybackState state = PlaybackState.valueOf(stateName);
                switch (state) {
                    case Playing: {
                        // Pulls title, time and button state from the service, then stops the
                        // blink timer and forces the time view visible, so the time is not left
                        // hidden partway through a blink.
                        activity.syncPlaybackUi();
                        activity.updatePlayPauseButtons(true);
                        if (activity.refreshTimer != null && activity.timeCurrentView != null) {
                            activity.refreshTimer.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case Paused: {
                        // Shows the play button and starts the blink timer, which flashes the
                        // frozen time while playback is paused.
                        activity.updatePlayPauseButtons(false);
                        if (activity.refreshTimer != null) {
                            activity.refreshTimer.start();
                        }
                        break;
                    }
                    case Preparing: {
                        // A new track is being prepared: the title comes straight from the
                        // service, the pause button is shown ahead of playback, the blink is
                        // stopped, and the seek bar and time are zeroed.
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        if (activity.refreshTimer != null && activity.timeCurrentView != null) {
                            activity.refreshTimer.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeText("0:00");
                        break;
                    }
                    case Stopped: {
                        // onStop sets seekBar to null, so it is looked up again here; the reset
                        // still reaches it after a restart.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeText("0:00");
                        activity.updatePlayPauseButtons(false);
                        if (activity.refreshTimer != null && activity.timeCurrentView != null) {
                            activity.refreshTimer.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }

                        // The title is cleared unless it already shows the no-track text, which is
                        // left in place.
                        if (activity.statusText != null) {
                            if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
                                activity.setTrackTitle("");
                            }
                        }
                       break;
                    }
                    default:
                        // Do nothing
                        break;
                }

                // Runs after the switch for every state, including those it does not handle,
                // because a state change can alter how the rows are drawn.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
                // The seek bar moves only when it exists, but the time text is updated in both
                // branches; setTimeText finds the time view itself. A missing position extra
                // counts as 0.
                if (activity.seekBar != null) {
                    int pos = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(pos);
                    activity.setTimeText(TimeFormatter.formatTime(pos));
                } else {
                    int pos = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.setTimeText(TimeFormatter.formatTime(pos));
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlaying = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                // A missing or empty text becomes the no-track string. A non-empty text is blanked
                // while the service is stopped and the title is not the no-track text, which
                // matches how the Stopped case above clears the title.
                if (nowPlaying == null || nowPlaying.length() == 0) {
                    nowPlaying = activity.getString(R.string.no_track);
                } else {
                    if (activity.audioService != null) {
                        if (activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
                            if (activity.statusText != null) {
                                if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
                                    nowPlaying = "";
                                }
                            }
                        }
                    }
                }
                activity.setTrackTitle(nowPlaying);
            } else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to do
            } else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                // Show the error message in place of the track title
                String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                // A broadcast without a message leaves the current title untouched.
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
