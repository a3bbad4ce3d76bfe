/*
 * Turns the audio service's broadcasts into screen updates on the owning activity, but only while
 * the service is playing the activity's own playlist; otherwise every broadcast is dropped. State
 * changes set the title, the play/pause buttons, the seek bar and the playback timer, and then
 * refresh the list so row highlighting follows the service. Position broadcasts move the seek bar
 * and time text. Now-playing text and error broadcasts replace the title line, and track changes
 * need no work here.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106852$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor. The activity registers this receiver in onStart and unregisters
     * it in onStop, so these updates run only while the screen is started.
     */
    final Radio106852 activity;

    public Radio106852$AudioServiceReceiver(Radio106852 player) {
        super();
        activity = player;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // A service playing some other list must not overwrite this screen, so the match is
        // checked before any action is looked at.
        if (activity.isPlayingFromPlaylist()) {
            if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
                final String stateName = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws NullPointerException if the state extra is missing and
                // IllegalArgumentException for a name the enum lacks, so the service must always
                // send a valid state name.
                switch (PlaybackState.valueOf(stateName)) {
                    // A new track is loading: the title comes from the service, the pause button
                    // shows, and the time restarts at 0:00 with the seek bar at zero.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        activity.stopPlaybackTimer();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeText("0:00");
                        break;

                    // The title is blanked unless it already shows the no_track message, so that
                    // message survives a stop while any track title is cleared.
                    case Stopped:
                        activity.resetProgress();
                        activity.updatePlayPauseButtons(false);
                        activity.stopPlaybackTimer();
                        if (activity.statusText != null && !activity.statusText.equals(
                                activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;

                    case Playing:
                        activity.updatePlaybackUi();
                        activity.updatePlayPauseButtons(true);
                        activity.stopPlaybackTimer();
                        break;

                    // Paused is the only state that starts the playback timer; Preparing, Stopped
                    // and Playing each stop it.
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startPlaybackTimer();
                        break;

                    default:
                        break;
                }
                // The list is refreshed after every state change, including the default case, so
                // the row marking the current track stays in step with the service.
                BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    final int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setTimeText(TimeFormatter.formatTime(seekPosition));
                } else {
                    final int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.setTimeText(TimeFormatter.formatTime(seekPosition));
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text1 = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                // An empty or missing text becomes the no_track message. Example: the service is
                // stopped and the title shows "Song A"; a non-empty text arrives and is replaced
                // by "", which blanks the title. If the title already shows no_track, the incoming
                // text is shown unchanged.
                if (text1 == null || text1.length() == 0) {
                    text1 = activity.getString(R.string.no_track);
                } else if (activity.audioService != null
                        && activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
                    // are we stopped?
                    if (activity.statusText != null && !activity.statusText.equals(
                            activity.getString(R.string.no_track))) {
                        text1 = "";
                    }
                }
                activity.setTrackTitle(text1);
            } else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
                // nothing to do on a track change
            } else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                // A null message leaves the current title in place.
                String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
