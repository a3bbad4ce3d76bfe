/*
 * Turns audio service broadcasts into updates of the radio screen's controls, and acts only while
 * the service holds the screen's playlist. State changes switch the play and pause buttons, start
 * or stop the blinking time updater and reset the seek bar and time text. Position changes move
 * the seek bar and time, and text and error broadcasts set the title line. It reads and writes the
 * screen's package-visible fields directly, looking the seek bar up again by view id after the
 * screen has cleared it. The screen registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio106867$AudioServiceReceiver extends BroadcastReceiver {
    final Radio106867 activity;

    public Radio106867$AudioServiceReceiver(Radio106867 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // isPlaylistActive is false while no service is bound or while the service holds a
        // different playlist, and in both cases the broadcast is dropped and the controls keep
        // their state.
        if (activity.isPlaylistActive()) {
            if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                // Enum valueOf throws IllegalArgumentException for a name that is not a
                // PlaybackState constant and NullPointerException when the STATE extra is missing.
                switch (PlaybackState.valueOf(state)) {
                    case Playing:
                        activity.refreshPlaybackUi();
                        activity.updatePlayButtons(true);
                        // Outside Paused the time updater is stopped and the time view is made
                        // visible again, so the time stays shown once the blinking ends.
                        if ((activity.timeUpdater != null) &&
                            (activity.timeView != null)) {
                            activity.timeUpdater.stop();
                            activity.timeView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Paused:
                        activity.updatePlayButtons(false);
                        // Paused is the only state that starts the time updater, which blinks the
                        // time view.
                        if (activity.timeUpdater != null) {
                            activity.timeUpdater.start();
                        }
                        break;
                    case Preparing:
                        // A track is being prepared, so the title comes from the service's
                        // now-playing text, and the seek bar and time go back to zero before any
                        // position broadcast arrives.
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayButtons(true);
                        if ((activity.timeUpdater != null) &&
                            (activity.timeView != null)) {
                            activity.timeUpdater.stop();
                            activity.timeView.setVisibility(View.VISIBLE);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeText("0:00");
                        break;
                    case Stopped:
                        // onStop clears seekBar, so it is looked up again by id before being
                        // reset.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeText("0:00");
                        activity.updatePlayButtons(false);
                        if ((activity.timeUpdater != null) &&
                            (activity.timeView != null)) {
                            activity.timeUpdater.stop();
                            activity.timeView.setVisibility(View.VISIBLE);
                        }
                        // Only a title other than the no-track string is blanked when playback
                        // stops; the no-track text itself stays on screen.
                        if ((activity.statusText != null) &&
                            !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            // Clear old message
                            activity.setTrackTitle("");
                        }
                        break;
                    default:
                        break;
                }

                // After any state change the adapter is told its data changed, so the rows are
                // redrawn with the new playback state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
                // The position comes from the SEEK_POSITION extra, 0 when absent, and
                // TimeFormatter turns it into the time text; the seek bar moves only when the
                // screen still holds it.
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.setTimeText(TimeFormatter.formatTime(position));
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String track = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                // A missing or empty text becomes the no-track string. A non-empty text is blanked
                // instead when the service is stopped and the title shows something other than
                // no-track; for example "Song" arriving while stopped with "Buffering" on screen
                // leaves the title empty.
                if ((track == null) ||
                    (track.length() == 0)) {
                    track = activity.getString(R.string.no_track);
                } else if ((activity.audioService != null) &&
                           (activity.audioService.getPlaybackState() == PlaybackState.Stopped) &&
                           (activity.statusText != null) &&
                           !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    // Clear old message
                    track = "";
                }
                activity.setTrackTitle(track);
            } else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                // An error broadcast without a message leaves the title unchanged.
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
